/*
 * Fetches the current user's notifications and hands the raw JSON body to IMsgView unparsed, which
 * leaves field extraction to the view. The callback is built without mView and does nothing when
 * the view is gone or the body is null.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.mvp.view.msg.IMsgView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import org.json.JSONObject;

public class MsgPresenter extends BasePresenter<IMsgView> {
    /**
     * 消息通知
     */
    public void getUserNotification() {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/user/v106/userNotification");
        request.tag("userNotification");
        request.params("userId", Util.getUserId());
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    JSONObject body = response.body();
                    mView.getUserNotificationSuccess(body);
                }
            }
        });
    }
}

/*
 * Fetches the visitor, form and member counts for the stored user and hands the raw JSON body to
 * the view, which reads the individual count fields itself. The view is called only if it is still
 * attached and the body is present.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.mvp.view.client.IMain4FagmentView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import org.json.JSONObject;

public class Main4ClientFragmentPresenter extends BasePresenter<IMain4FagmentView> {

    /**
     * 访客、表单、会员的统计数
     */
    public void getVisitorMemTableNum() {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/user/v106/getVisitorMemTableNum");
        request.tag("getVisitorMemTableNum");
        request.params("userId", Util.getUserId());
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    mView.getVisitorMemTableNum(response.body());
                }
            }
        });
    }
}

/*
 * Sends user feedback. feedBack checks the text from the view, then posts it with the phone number
 * and user id, and calls success on the view when a body returns.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.mvp.view.my.IFeedBackView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONObject;

public class FeedBackPresenter extends BasePresenter<IFeedBackView> {

    public void feedBack() {
        // Feedback shorter than 5 characters after trimming is refused with a toast. For example,
        // "  abc " trims to 3 characters and nothing is sent. When the check passes, the untrimmed
        // text is what gets posted.
        if (mView.getfeed().trim().length() < 5) {
            ToastUtils.showShort("请输入至少5个字的反馈内容");
            return;
        }
        PostRequest<JSONObject> request = OkGo.post("http://api-server.example:7010/user/v100/feedBack");
        request.tag("feedBack");
        request.params("userId", Util.getUserId());
        request.params("content", mView.getfeed());
        // The phone number is sent as given, without a check.
        request.params("phone", mView.getPhone());
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    mView.success();
                }
            }
        });
    }
}

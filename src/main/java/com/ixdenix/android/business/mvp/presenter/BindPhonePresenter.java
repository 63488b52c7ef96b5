/*
 * Drives the phone-binding screen. checkTel first tests the number from the view against a simple
 * mobile-number regex and then asks the server whether it can be bound. getVerifyCode posts the
 * same number to request a verification code. Both read the number from mView when they are called
 * and report success through view callbacks, so the view must be attached before either runs.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.mvp.view.login_register.IBindPhoneView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONObject;

public class BindPhonePresenter extends BasePresenter<IBindPhoneView> {

    /**
     * 检查手机号是否可绑定
     */
    public void checkTel() {
        // An invalid number stops here with a toast and no request is sent, so checkTelSuccess
        // only ever follows a number that passed the regex.
        if (!RegexUtils.isMobileSimple(mView.getPhoneNumber())) {
            ToastUtils.showShort("请输入正确的手机号码");
            return;
        }
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/userLogin/v100/checkTel");
        request.tag("checkTel");
        request.params("userAccount", mView.getPhoneNumber());
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    mView.checkTelSuccess();
                }
            }
        });
    }

    /**
     * Unlike checkTel, this sends the number without a local format check.
     */
    public void getVerifyCode() {
        PostRequest<JSONObject> request = OkGo.post("http://api-server.example:7010/userLogin/v100/verificationCode");
        request.tag("getVerifyCode");
        request.params("userAccount", mView.getPhoneNumber());
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    // The toast appears before the view callback, and only when a body was
                    // received.
                    ToastUtils.showShort("获取成功");
                    mView.getVerifyCodeSuccess();
                }
            }
        });
    }
}

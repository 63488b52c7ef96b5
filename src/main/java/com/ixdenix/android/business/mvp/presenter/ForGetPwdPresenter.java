/*
 * Drives the password-reset screen in two steps: getVerifyCode requests an SMS code for the phone
 * number in the view, and getData submits that code with the new password. Each step checks the
 * view's input first and stops with a toast on the first failure, so no request is sent for bad
 * input. Success is reported to the view only while it is still attached.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.mvp.view.login_register.IForGetView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONObject;

public class ForGetPwdPresenter extends BasePresenter<IForGetView> {

    public void getVerifyCode() {
        // Only a phone number passing blankj's simple mobile pattern reaches the code request; the
        // view's startTime runs only after the server accepts.
        if (!RegexUtils.isMobileSimple(mView.getPhoneNumber())) {
            ToastUtils.showShort("请输入正确的手机号码");
            return;
        }
        PostRequest<JSONObject> request = OkGo.post("http://api-server.example:7010/userLogin/v100/verificationCode");
        request.tag("verificationCode");
        request.params("userAccount", mView.getPhoneNumber());
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    ToastUtils.showShort("获取成功");
                    mView.startTime();
                }
            }
        });
    }

    /**
     * 重置密码
     */
    public void getData() {
        // The checks run in this order: code at least 6 characters, password at least 6, and both
        // password entries equal. For example, code "12345" stops at the first check, even if the
        // passwords differ.
        if (mView.getVerifyCode().length() < 6) {
            ToastUtils.showShort("请输入正确验证码");
            return;
        }
        if (mView.getPwd().length() < 6) {
            ToastUtils.showShort("请输入至少6位新密码");
            return;
        }
        if (!mView.getPwd().equals(mView.getRePwd())) {
            ToastUtils.showShort("两次输入的密码不一致");
            return;
        }
        PostRequest<JSONObject> request = OkGo.post("http://api-server.example:7010/userLogin/v100/forgetpwd");
        request.tag("forgetpwd");
        request.params("userAccount", mView.getPhoneNumber());
        request.params("userNoteMsg", mView.getVerifyCode());
        request.params("userPassword", mView.getPwd());
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    ToastUtils.showShort("密码设置成功");
                    mView.forGetPwdSucceed();
                }
            }
        });
    }
}

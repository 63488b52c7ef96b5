/*
 * Changes the password with a verification code sent to the logged-in account, and both steps are
 * driven by IModifyPwdView. ModifyPwd checks its inputs locally and stops with a toast at the
 * first failed rule, while getVerifyCode makes no local checks. Both methods take the account from
 * the stored user bean rather than from the view.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.mvp.view.my.IModifyPwdView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONObject;

public class ModifyPwdPresenter extends BasePresenter<IModifyPwdView> {

    public void ModifyPwd() {
        // The code needs at least 6 characters, so a 7-character code passes; the phone screen
        // requires exactly 6.
        if (mView.getNoteMsg().length() < 6) {
            ToastUtils.showShort("请输入正确验证码");
            return;
        }
        if (mView.getNewPwd().length() < 6) {
            ToastUtils.showShort("请输入至少6位新密码");
            return;
        }
        // This runs after the length check, so a mismatch is reported only once the first entry
        // has 6 or more characters.
        if (!mView.getNewPwd().equals(mView.getNewPwd2())) {
            ToastUtils.showShort("两次输入的密码不一致");
            return;
        }
        PostRequest<JSONObject> request = OkGo.post("http://api-server.example:7010/userLogin/v100/forgetpwd");
        request.tag("revisepwd");
        request.params("userAccount", Util.getUserBean().getUserAccount());
        request.params("userNoteMsg", mView.getNoteMsg());
        request.params("userPassword", mView.getNewPwd());
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    mView.modifySucceed();
                }
            }
        });
    }

    public void getVerifyCode() {
        PostRequest<JSONObject> request = OkGo.post("http://api-server.example:7010/userLogin/v100/verificationCode");
        request.tag("verificationCode");
        request.params("userAccount", Util.getUserBean().getUserAccount());
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    ToastUtils.showShort("获取成功");
                    mView.getVerifyCodeSuccess();
                }
            }
        });
    }
}

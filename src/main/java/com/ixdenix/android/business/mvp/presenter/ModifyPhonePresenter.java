/*
 * Validates an old and a new phone number entered in IModifyPhoneView, requests a verification
 * code for the new number, and then submits the number change with that code. Both public methods
 * repeat the same format and sameness checks, showing a toast and returning at the first failure.
 * Because they read inputs from mView before any request, a view must be attached when they are
 * called. A successful code request starts the view's countdown through startTime, and a
 * successful change calls modifySucceed.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.mvp.view.my.IModifyPhoneView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONObject;

public class ModifyPhonePresenter extends BasePresenter<IModifyPhoneView> {
    /**
     * 获取验证码
     */
    public void getVerifyCode() {
        if (!RegexUtils.isMobileSimple(mView.getOldPhoneNumber())) {
            ToastUtils.showShort("请输入正确的旧手机号码");
            return;

        }
        if (!RegexUtils.isMobileSimple(mView.getNewPhoneNumber())) {
            ToastUtils.showShort("请输入正确的新手机号码");
            return;
        }
        // Equality is checked only after both numbers pass the format check, so the same valid
        // number in both fields shows the duplicate-number toast.
        if (mView.getNewPhoneNumber().equals(mView.getOldPhoneNumber())) {
            ToastUtils.showShort("手机号相同");
            return;
        }
        PostRequest<JSONObject> request = OkGo.post("http://api-server.example:7010/userLogin/v100/verificationCode");
        request.tag("verificationCode");
        // The code is requested for the new number, not the old one.
        request.params("userAccount", mView.getNewPhoneNumber());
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
     * <p>
     * 修改手机号
     */
    public void ModifyPhone() {
        if (!RegexUtils.isMobileSimple(mView.getOldPhoneNumber())) {
            ToastUtils.showShort("请输入正确的旧手机号码");
            return;

        }
        if (!RegexUtils.isMobileSimple(mView.getNewPhoneNumber())) {
            ToastUtils.showShort("请输入正确的新手机号码");
            return;
        }
        // The code must be exactly 6 characters long, so both a 5-character and a 7-character
        // entry are rejected.
        if (mView.getVerifyCode().length() != 6) {
            ToastUtils.showShort("请输入正确验证码");
            return;
        }
        // Here the duplicate check runs after the code-length check, so a bad code is reported
        // first.
        if (mView.getNewPhoneNumber().equals(mView.getOldPhoneNumber())) {
            ToastUtils.showShort("手机号相同");
            return;
        }
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/user/v100/updateTel");
        request.tag("revisetel");
        request.params("userId", Util.getUserId());
        // The account sent comes from the stored user bean, not from the old-number field typed
        // into the view.
        request.params("userAccount", Util.getUserBean().getUserAccount());
        request.params("newTel", mView.getNewPhoneNumber());
        request.params("userNoteMsg", mView.getVerifyCode());
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    mView.modifySucceed();
                }
            }
        });
    }

}

/*
 * Handles sign-in with a phone code and binding a phone number to an account. getVerifyCode
 * requests a code for the number in the view, and codeLogin or bindTel post that number with the
 * entered code. On success, both posts go through saveUser, which stores the returned user as JSON
 * in shared preferences and sends two broadcasts: one specific to the flow and the general
 * login-success one. Each post's view callback runs only when saveUser could parse a user.
 */
package com.ixdenix.android.business.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.User;
import com.ixdenix.android.business.mvp.view.login_register.IVerifyPhoneView;
import com.ixdenix.android.business.mvp.view.login_register.LoginActivity;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONObject;

public class VerifyPhonePresenter extends BasePresenter<IVerifyPhoneView> {

    public void getVerifyCode() {
        PostRequest<JSONObject> request = OkGo.post("http://api-server.example:7010/userLogin/v100/verificationCode");
        request.tag("verificationCode");
        request.params("userAccount", mView.getPhoneNumber());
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

    /**
     * 验证码登录
     */
    public void codeLogin(final Context context) {
        // Codes shorter than 6 characters are refused with a toast and nothing is sent. Longer
        // input is sent as entered.
        if (mView.getUserNoteMsg().length() < 6) {
            ToastUtils.showShort("请输入正确验证码");
            return;
        }
        PostRequest<JSONObject> request = OkGo.post("http://api-server.example:7010/userLogin/v100/codeLogin");
        request.tag("codeLogin");
        request.params("userAccount", mView.getPhoneNumber());
        request.params("userNoteMsg", mView.getUserNoteMsg());
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    // Code_Success_Receiver is this flow's specific broadcast. isNewer reads as
                    // false when the field is absent.
                    if (saveUser(response.body(), context, LoginActivity.Code_Success_Receiver)) {
                        mView.codeLoginSuccess(response.body().optBoolean("isNewer"));
                    }
                }
            }
        });
    }

    /**
     * 微信登录后绑定手机号
     */
    public void bindTel(User user, final Context context) {
        // Uses the same length rule as codeLogin. The caller supplies user, so it must not be
        // null.
        if (mView.getUserNoteMsg().length() < 6) {
            ToastUtils.showShort("请输入正确验证码");
            return;
        }
        PostRequest<JSONObject> request = OkGo.post("http://api-server.example:7010/userLogin/v100/bindTel");
        request.tag("bindTel");
        request.params("userId", user.getUserId());
        request.params("userAccount", mView.getPhoneNumber());
        request.params("userNoteMsg", mView.getUserNoteMsg());
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    // Third_Success_Receiver is the specific broadcast for finishing the phone
                    // binding that follows a third-party sign-in.
                    if (saveUser(response.body(), context, LoginActivity.Third_Success_Receiver)) {
                        mView.bindTelSuccess();
                    }
                }
            }
        });
    }

    /**
     * Returns false when "userInfo" does not parse into a User; nothing is then stored or
     * broadcast, and the caller skips its view callback.
     */
    private static boolean saveUser(JSONObject body, Context context, String action) {
        User user = JSON.parseObject(body.optString("userInfo"), User.class);
        if (user == null) {
            return false;
        }
        // The user is saved before the broadcasts go out, so receivers that read "LoginUserBean"
        // find the new user.
        SPStaticUtils.put("LoginUserBean", JSON.toJSONString(user));
        context.sendBroadcast(new Intent(action));
        // The general login broadcast follows the flow-specific one.
        context.sendBroadcast(new Intent(LoginActivity.Login_Success_Receiver));
        return true;
    }
}

/*
 * Checks the phone and password from the login view, posts them to the login endpoint, and on
 * success stores the returned user and announces the login. The user is saved as fastjson text
 * under the LoginUserBean key before two broadcasts go out and the view is told.
 */
package com.ixdenix.android.business.mvp.presenter;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.User;
import com.ixdenix.android.business.mvp.view.login_register.IAccountLoginView;
import com.ixdenix.android.business.mvp.view.login_register.LoginActivity;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONObject;

public class AccountLoginPresenter extends BasePresenter<IAccountLoginView> {

    public void login() {
        // RegexUtils.isMobileSimple does a loose mobile-number check. A failed check shows a toast
        // and sends nothing.
        if (!RegexUtils.isMobileSimple(mView.getPhone())) {
            ToastUtils.showShort("请输入正确的手机号码");
            return;
        }
        // A length below 6 is rejected, so a 5-character password stops here.
        if (mView.getPwd().length() < 6) {
            ToastUtils.showShort("请输入至少6位密码");
            return;
        }
        PostRequest<JSONObject> request = OkGo.post("http://api-server.example:7010/userLogin/v100/login");
        // The tag lets OkGo cancel this request by the name login.
        request.tag("login");
        request.params("userAccount", mView.getPhone());
        request.params("userPassword", mView.getPwd());
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    User user = JSON.parseObject(response.body().optString("userInfo"), User.class);
                    // If userInfo yields no User, nothing is saved, broadcast or reported to the
                    // view.
                    if (user == null) {
                        return;
                    }
                    SPStaticUtils.put("LoginUserBean", JSON.toJSONString(user));
                    Utils.getApp().sendBroadcast(new Intent(LoginActivity.Account_Success_Receiver));
                    Utils.getApp().sendBroadcast(new Intent(LoginActivity.Login_Success_Receiver));
                    mView.accountLoginSuccess();
                }
            }
        });
    }
}

/*
 * Signs in through a third-party account. login copies selected fields of the provider's data map
 * into a thirdLogin post and, on reply, parses "userInfo" into a User for the view. value() turns
 * a null map or a missing key into an empty string, so every parameter is still sent.
 * bindingAuroral forwards only the user's id to the inherited overload.
 */
package com.ixdenix.android.business.mvp.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.User;
import com.ixdenix.android.business.mvp.view.login_register.ILoginView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.Map;

import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<ILoginView> {

    /**
     * 第三方登录，loginType 4 = 微信，data 为友盟返回的用户资料
     */
    public void login(int loginType, Map<String, String> data) {
        PostRequest<JSONObject> request = OkGo.post("http://api-server.example:7010/userLogin/v100/thirdLogin");
        request.tag("login");
        request.params("loginType", loginType);
        // The map keys differ from the parameter names: "name" becomes nickName and "iconurl"
        // becomes headImgUrl.
        request.params("openid", value(data, "openid"));
        request.params("unionid", value(data, "unionid"));
        request.params("nickName", value(data, "name"));
        request.params("headImgUrl", value(data, "iconurl"));
        request.params("gender", value(data, "gender"));
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    User user = JSON.parseObject(response.body().optString("userInfo"), User.class);
                    if (user != null) {
                        mView.WeiXinLoginSuccess(user);
                    }
                }
            }
        });
    }

    private static String value(Map<String, String> data, String key) {
        // A null map and an absent key both give "". For example, value(null, "openid") returns
        // "".
        String s = data == null ? null : data.get(key);
        return s == null ? "" : s;
    }

    public void bindingAuroral(User user, Context context) {
        bindingAuroral(user.getUserId());
    }
}

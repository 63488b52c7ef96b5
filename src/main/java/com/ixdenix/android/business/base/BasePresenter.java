package com.ixdenix.android.business.base;

import android.content.Context;

import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONObject;

public class BasePresenter<V extends IBaseView> {
    protected V mView;

    /** Unchecked on purpose: some screens create a presenter whose view interface they do not implement. */
    @SuppressWarnings("unchecked")
    public void attachView(IBaseView view) {
        mView = (V) view;
    }

    public void detachView() {
        mView = null;
    }

    /**
     * 绑定推送别名 (JPush "Auroral"; no push service in the build: the backend keeps the alias, the user id)
     */
    public void bindingAuroral(Context context) {
        bindingAuroral(Util.getUserId());
    }

    protected void bindingAuroral(int userId) {
        PostRequest<JSONObject> request = OkGo.post("http://api-server.example:7010/userLogin/v100/bindingAuroral");
        request.tag("bindingAuroral");
        request.params("userId", userId);
        request.params("alias", String.valueOf(userId));
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
            }
        });
    }
}

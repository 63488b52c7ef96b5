/*
 * Turns OkGo HTTP responses into a JSONObject by unwrapping the server envelope: a success code
 * hands the inner data object to the subclass's onSuccess, and anything else toasts a message and
 * yields null. When built with a view, it shows that view's loading dialog on start and hides it
 * on failure paths and in onFinish. The no-arg constructor skips all dialog handling.
 */
package com.ixdenix.android.business.utils;

import com.ixdenix.android.business.base.IBaseView;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MyStringCallback extends AbsCallback<JSONObject> {

    /**
     * Null when the no-arg constructor is used, and every dialog call is then skipped.
     */
    private IBaseView mView;

    public MyStringCallback() {
    }

    public MyStringCallback(IBaseView view) {
        mView = view;
    }


    @Override
    public void onStart(Request<JSONObject, ? extends Request> request) {
        if (mView != null) {
            mView.showLoadingDialog();
        }
        super.onStart(request);
    }

    @Override
    public JSONObject convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            ToastUtils.showShort("服务器错误");
            response.close();
            if (mView != null) {
                mView.dismissLoadingDialog();
            }
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(body.string());
            int code = jsonObject.optInt("code");
            // Only the code value 100000 counts as success; a missing "code" reads as 0 and falls
            // into the else branch, which toasts "msg" (empty when absent).
            if (code == 100000) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data == null) {
                    // A success reply without "data" becomes an empty object, so onSuccess always
                    // receives a non-null body on success.
                    data = new JSONObject();
                }
                // The body was already read in full by string(), so the response is closed before
                // returning.
                response.close();
                return data;
            } else {
                response.close();
                ToastUtils.showShort(jsonObject.optString("msg"));
                if (mView != null) {
                    mView.dismissLoadingDialog();
                }
                return null;
            }
        } catch (JSONException e) {
            dismissDialog();
            response.close();
            ToastUtils.showShort("数据格式错误");
        }
        // Reached only after a JSONException; the null result tells onSuccess handlers that
        // parsing failed.
        return null;
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<JSONObject> response) {
        super.onError(response);
        dismissDialog();
        ToastUtils.showShort("服务器未响应");
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Dismissing here as well closes the dialog after a successful request, since the success
        // path above does not.
        dismissDialog();
    }


    private void dismissDialog() {
        if (mView != null) {
            mView.dismissLoadingDialog();
        }
    }
}

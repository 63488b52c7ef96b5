/* Stand-in for OkGo 3.0.x (com.lzy.okgo), which no registry serves: a small working replacement written from the app's calls. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {
    /** Main thread, before the request is sent. */
    void onStart(Request<T, ? extends Request> request);

    /** Background thread; the returned value becomes the body given to onSuccess. */
    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}

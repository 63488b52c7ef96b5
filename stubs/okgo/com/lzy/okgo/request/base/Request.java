/* Stand-in for OkGo 3.0.x (com.lzy.okgo), which no registry serves: a small working replacement written from the app's calls. */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final HttpParams httpParams = new HttpParams();
    protected Object tag;

    protected Request(String url) {
        this.url = url;
        httpParams.put(OkGo.getInstance().getCommonParams());
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        httpParams.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        httpParams.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, long value, boolean... isReplace) {
        httpParams.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, boolean value, boolean... isReplace) {
        httpParams.put(key, String.valueOf(value), isReplace);
        return (R) this;
    }

    /** Builds the okhttp request (url, method and body) from url and httpParams. */
    protected abstract okhttp3.Request.Builder generateRequest();

    /**
     * Enqueues the call. onStart runs on the main thread first; convertResponse runs on the okhttp thread;
     * onSuccess or onError, then onFinish, are posted to the main thread. Cancelled calls report nothing.
     */
    public void execute(Callback<T> callback) {
        Handler delivery = OkGo.getInstance().getDelivery();
        Runnable start = () -> {
            callback.onStart(this);
            Call call;
            try {
                call = OkGo.getInstance().getOkHttpClient().newCall(generateRequest().tag(tag).build());
            } catch (RuntimeException e) {
                deliver(callback, null, false);
                return;
            }
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    if (!c.isCanceled()) {
                        deliver(callback, null, false);
                    }
                }

                @Override
                public void onResponse(Call c, okhttp3.Response response) {
                    int code = response.code();
                    if (code == 404 || code >= 500) {
                        response.close();
                        deliver(callback, null, false);
                        return;
                    }
                    T body;
                    try {
                        body = callback.convertResponse(response);
                    } catch (Throwable t) {
                        response.close();
                        deliver(callback, null, false);
                        return;
                    }
                    deliver(callback, body, true);
                }
            });
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            delivery.post(start);
        }
    }

    private static <T> void deliver(Callback<T> callback, T body, boolean success) {
        OkGo.getInstance().getDelivery().post(() -> {
            if (success) {
                callback.onSuccess(new Response<>(body));
            } else {
                // The error response carries only a null body, whereas the library's error
                // response also carries the exception and the raw okhttp response.
                callback.onError(new Response<>(body));
            }
            callback.onFinish();
        });
    }
}

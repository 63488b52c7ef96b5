/*
 * The one- and two-argument constructors default to no callback and to showLoading on. The loading
 * dialog is used only when the Context itself implements IBaseView. The callback's onFinish runs
 * after every page finish, after the dialog is dismissed.
 */
package com.ixdenix.android.business.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdenix.android.business.base.IBaseView;

/** Keeps http(s) pages in the WebView, hands other schemes to the system and shows the loading dialog while a page loads. */
public class MyWebViewClient extends WebViewClient {
    private final Context context;
    private final MyWebViewInterface callback;
    private final boolean showLoading;

    public MyWebViewClient(Context context) {
        this(context, null);
    }

    public MyWebViewClient(Context context, MyWebViewInterface callback) {
        this(context, callback, true);
    }

    public MyWebViewClient(Context context, MyWebViewInterface callback, boolean showLoading) {
        this.context = context;
        this.callback = callback;
        this.showLoading = showLoading;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            // Returning false lets the WebView load http(s) itself, while true marks the URL as
            // taken by the app.
            return false;
        }
        try {
            // Other schemes open in whatever app handles them. When startActivity throws, for
            // example because no app handles the link, the link is dropped. The method still
            // returns true, so the WebView does not try the link itself.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception ignored) {
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (showLoading && context instanceof IBaseView) {
            ((IBaseView) context).showLoadingDialog();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (showLoading && context instanceof IBaseView) {
            ((IBaseView) context).dismissLoadingDialog();
        }
        if (callback != null) {
            callback.onFinish();
        }
    }

    public interface MyWebViewInterface {
        void onFinish();
    }
}

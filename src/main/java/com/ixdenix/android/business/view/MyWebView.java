/*
 * Sets up a WebView for script-driven pages with DOM storage, wide-viewport scaling and mixed
 * content blocked. It also shows a page's full-screen element by laying it over the whole root
 * view. The chrome client keeps the one shown view and its callback in two fields. hideCustomView
 * removes that view, clears both fields and notifies the callback; it runs when the page leaves
 * full screen and can also be called from outside.
 */
package com.ixdenix.android.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

/** WebView with JavaScript on and full-screen video (custom view) support. */
public class MyWebView extends WebView {
    /**
     * Non-null exactly while a full-screen view is attached, so callers can check it before
     * handling back or layout changes.
     */
    public View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Only one full-screen view at a time: a second request is answered at once as
                // hidden, so the page is not left waiting on it.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                customViewCallback = callback;
                ((ViewGroup) getRootView()).addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });
    }

    public void hideCustomView() {
        if (customView == null) {
            return;
        }
        // The view was added to the root view, so removing it from whatever parent it now has
        // detaches it from there.
        if (customView.getParent() instanceof ViewGroup) {
            ((ViewGroup) customView.getParent()).removeView(customView);
        }
        customView = null;
        // The callback is cleared after it fires, so a repeated hideCustomView neither notifies
        // twice nor touches a stale callback.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }
}

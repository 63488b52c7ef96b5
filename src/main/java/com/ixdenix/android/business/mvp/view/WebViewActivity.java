/*
 * Shows a web page in a MyWebView, choosing the page, its title and whether sharing is offered
 * from the integer "flag" intent extra. init resolves the url and title, shows the share icon only
 * for flags 0 and 5 to 8, and loads the page. Tapping the icon opens a CommonPopWindow, and
 * getChildView wires its buttons to shareX. shareX builds a link from url, the user id and intent
 * extras, then hands it to ShareAction. shareListener drives the loading dialog, and
 * onActivityResult forwards results back to UMShareAPI. The back key first leaves a custom view,
 * then walks the web history, and only then falls through to the default.
 */
package com.ixdenix.android.business.mvp.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.utils.Util;
import com.ixdenix.android.business.view.CommonPopWindow;
import com.ixdenix.android.business.view.MyWebView;
import com.ixdenix.android.business.view.MyWebViewClient;
import com.blankj.utilcode.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class WebViewActivity extends BaseActivity implements CommonPopWindow.ViewClickListener {
    private MyWebView myWebView;
    /**
     * Set once in init and read again by shareX as the base of the shared link.
     */
    private String url = "";


    @Override
    protected BasePresenter createPresenter() {
        // The screen needs no presenter, so none is created.
        return null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A loading dialog opened by shareListener.onStart is closed when the activity stops, for
        // example while the share target app is in front, even if no share callback arrived.
        dismissLoadingDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the external share app are passed to UMShareAPI so it can report the
        // outcome to shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initViews() {


    }

    @Override
    protected void init() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myWebView = findViewById(R.id.web_view);
        TextView title = findViewById(R.id.title);
        // The share icon starts hidden; only the branches that allow sharing show it again and
        // register this activity as its click listener.
        findViewById(R.id.tv).setVisibility(View.GONE);
        findViewById(R.id.iv_share).setVisibility(View.GONE);
        // The "flag" extra selects the page, its title and whether it can be shared
        int flag = getIntent().getIntExtra("flag", 0);
        // Flags 1 to 4 load fixed pages with no sharing, and flags 5, 6 and 8 load fixed tutorial
        // courses with sharing. Flag 7 takes both url and title from the extras. A missing flag
        // defaults to 0, which takes only url from the extras and uses a fixed title. Any other
        // value, such as 9, matches no branch, so url stays empty and the share icon stays hidden.
        if (flag == 1) {
            url = "http://app.webapp.example:81/statichtml/privacy_policy.html";
            title.setText("隐私政策");
        } else if (flag == 2) {
            url = "http://app.webapp.example:81/statichtml/user_agreement.html";
            title.setText("用户协议");
        } else if (flag == 3) {
            url = "http://app.webapp.example:81/statichtml/product_description.html";
            title.setText("使用说明");
        } else if (flag == 4) {
            url = "http://app.webapp.example:81/statichtml/promotion_agreement.html";
            title.setText("推广协议");
        } else if (flag == 5) {
            url = "http://app.webapp.example/useTutorial?courseId=10";
            title.setText("文章引流教程");
            findViewById(R.id.iv_share).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_share).setOnClickListener(this);
        } else if (flag == 6) {
            url = "http://app.webapp.example/useTutorial?courseId=11";
            title.setText("表单新增和运用");
            findViewById(R.id.iv_share).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_share).setOnClickListener(this);
        } else if (flag == 8) {
            url = "http://app.webapp.example/useTutorial?courseId=59";
            title.setText("短信群发");
            findViewById(R.id.iv_share).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_share).setOnClickListener(this);
        } else if (flag == 7) {
            url = getIntent().getStringExtra("url");
            title.setText(getIntent().getStringExtra("title"));
            findViewById(R.id.iv_share).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_share).setOnClickListener(this);
        } else if (getIntent().getIntExtra("flag", 0) == 0) {
            url = getIntent().getStringExtra("url");
            title.setText("傻瓜引流");
            findViewById(R.id.iv_share).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_share).setOnClickListener(this);

        }
        // The client is installed before loadUrl so the first navigation already goes through
        // MyWebViewClient.
        myWebView.setWebViewClient(new MyWebViewClient(this));
        myWebView.loadUrl(url);
    }


    @Override
    public void onClick(View v) {
        // The base class handling runs first; only the share icon is handled here.
        super.onClick(v);
        if (v.getId() == R.id.iv_share) {
            // A new popup is built on each tap. Passing this as the click listener is what makes
            // CommonPopWindow call getChildView with the inflated pop_share view.
            CommonPopWindow.newBuilder()
                    .setView(R.layout.pop_share)
                    .setAnimationStyle(R.style.popwin_anim_style)
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setViewOnClickListener(this)
                    .setBackgroundDarkEnable(true)
                    .setBackgroundAlpha(0.4f)
                    .build(this).showAsBottom(v);
        }

    }

    @Override
    public void getChildView(PopupWindow menuPopupWindow, View view, int layoutResId) {
        // Each of the four share buttons sends to one platform and then dismisses the popup;
        // tv_btn only dismisses it.
        if (layoutResId == R.layout.pop_share) {
            view.findViewById(R.id.share_1).setOnClickListener(view1 -> {
                shareX(SHARE_MEDIA.QQ);
            menuPopupWindow.dismiss();
        });

            view.findViewById(R.id.share_2).setOnClickListener(view1 -> {
                shareX(SHARE_MEDIA.WEIXIN_CIRCLE);
            menuPopupWindow.dismiss();
        });

            view.findViewById(R.id.share_3).setOnClickListener(view1 -> {
                shareX(SHARE_MEDIA.WEIXIN);
            menuPopupWindow.dismiss();
        });

            view.findViewById(R.id.share_4).setOnClickListener(view1 -> {
                shareX(SHARE_MEDIA.SINA);
            menuPopupWindow.dismiss();
        });

            view.findViewById(R.id.tv_btn).setOnClickListener(view1 -> menuPopupWindow.dismiss());

        }
    }

    private void shareX(SHARE_MEDIA share_type) {
        // The suffix is appended with "&", so it relies on url already having a query string. For
        // example, a course link ending in courseId=10 becomes courseId=10&share=1&userid=42 for
        // user id 42.
        UMWeb umWeb = new UMWeb(url + "&share=1&userid=" + Util.getUserId());
        // When no "title" extra is present, as for flags 5, 6, 8 and usually 0, a fixed tutorial
        // title is used instead.
        if (getIntent().getStringExtra("title") == null) {
            umWeb.setTitle("傻瓜引流使用教程");
        } else {
            umWeb.setTitle(getIntent().getStringExtra("title"));

        }
        // The app logo is the default thumbnail and is replaced only when the "imgUrl" extra
        // contains "http".
        umWeb.setThumb(new UMImage(this, R.mipmap.ic_logo_round));
        String imgUrl = getIntent().getStringExtra("imgUrl");
        if (imgUrl != null && imgUrl.contains("http")) {
            umWeb.setThumb(new UMImage(this, getIntent().getStringExtra("imgUrl")));

        }
        umWeb.setDescription(getIntent().getStringExtra("description"));
        new ShareAction(this).setPlatform(share_type).setCallback(shareListener).withMedia(umWeb).share();
    }

    /**
     * Every ending callback (result, error, cancel) closes the dialog opened in onStart; errors
     * also show the throwable's message as a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            showLoadingDialog();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            dismissLoadingDialog();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            dismissLoadingDialog();
            ToastUtils.showShort(t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            dismissLoadingDialog();
        }
    };


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back press is consumed (true) when it closes a full-screen custom view or steps back
        // in the web history. Otherwise it is left to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (myWebView.customView != null) {
                myWebView.hideCustomView();
            } else if (myWebView.canGoBack()) {
                myWebView.goBack();
            } else {
                return super.onKeyUp(keyCode, event);
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected int setContentView() {
        // Layout inflated by BaseActivity; it must contain the back, title, tv, iv_share and
        // web_view ids used in init.
        return R.layout.activity_web_view;
    }


}

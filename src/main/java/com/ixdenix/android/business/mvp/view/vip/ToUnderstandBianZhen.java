/*
 * Shows a membership introduction page in a web view and, as soon as the screen initialises, sends
 * two independent GET requests whose responses wire up its buttons. One response fills the friends
 * badge and opens the friends list, and the other attaches a promotion image URL to the button
 * that opens PopularizeActivity. A share popup, wired through CommonPopWindow's getChildView
 * callback, either renders its scroll view to a bitmap for image sharing or saving, or shares a
 * web link carrying the user id. Every share reports to one listener that shows and hides the
 * loading dialog.
 */
package com.ixdenix.android.business.mvp.view.vip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.ixdenix.android.business.view.CommonPopWindow;
import com.ixdenix.android.business.view.MyWebView;
import com.ixdenix.android.business.view.MyWebViewClient;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONObject;

public class ToUnderstandBianZhen extends BaseActivity implements CommonPopWindow.ViewClickListener {

    /**
     * Assigned only inside the friends-number response, so it stays null until that response
     * succeeds.
     */
    private TextView tv_friends_num;


    @Override
    protected int setContentView() {
        return R.layout.activity_to_understand;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; the network calls below go straight through OkGo from this
        // activity.
        return null;
    }

    @Override
    protected void init() {
        // Both requests are asynchronous, so their order here does not decide which response is
        // handled first; each callback checks isDestroyed before touching views.
        getUserFriendsNumber();
        getSpreadAppImage();
    }

    @Override
    protected void initViews() {
        MyWebView webView = findViewById(R.id.web_view);
        // MyWebViewClient receives this activity and handles page navigation for the intro page
        // loaded next.
        webView.setWebViewClient(new MyWebViewClient(this));
        webView.loadUrl("http://app.sample-host.example/memberIntroduction?type=3");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }


    /**
     * Shared by shareImg and shareText: the loading dialog appears when a share starts and is
     * dismissed on result, error or cancel, and an error also toasts the throwable's message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            showLoadingDialog();
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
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


    /**
     * 图片
     */
    private void shareImg(SHARE_MEDIA share_media, Bitmap bitmap) {
        // The same bitmap serves as both the shared image and its thumbnail.
        UMImage image = new UMImage(ToUnderstandBianZhen.this, bitmap);
        image.setThumb(new UMImage(ToUnderstandBianZhen.this, bitmap));
        image.setDescription("傻瓜引流");
        new ShareAction(ToUnderstandBianZhen.this)
                .setPlatform(share_media)
                .setCallback(shareListener)
                .withMedia(image)
                .share();
    }

    /**
     * 文字
     */
    private void shareText(SHARE_MEDIA share_media) {
        // The shared link carries the current user's id as a query parameter.
        String url = "http://app.sample-host.example/app-intro-transit?userId=" + Util.getUserId();
        UMWeb web = new UMWeb(url);
        web.setTitle("\"" + Util.getUserName() + "\"推荐你使用傻瓜引流！");//标题
        // The thumbnail defaults to the bundled round logo and switches to the user's head
        // portrait only when that URL is non-null and contains "http"; an empty or relative path
        // keeps the logo.
        UMImage image = new UMImage(ToUnderstandBianZhen.this, R.mipmap.ic_logo_round);
        String userHeadPortraitURL = Util.getUserBean().getUserHeadPortraitURL();
        if (userHeadPortraitURL != null && userHeadPortraitURL.contains("http")) {
            image = new UMImage(ToUnderstandBianZhen.this, userHeadPortraitURL);
        }
        web.setThumb(image);  //缩略图
        web.setDescription("百业引流神器帮您打造自有流量池，文库引流、朋友圈引流、活动引流、短信引流、话术裂变引流五大引流工具");//描述
        new ShareAction(ToUnderstandBianZhen.this)
                .setPlatform(share_media)
                .setCallback(shareListener)
                .withMedia(web)
                .share();
    }


    public void getSpreadAppImage() {
        OkGo.<JSONObject>get("http://app.sample-host.example:7010/user/v107/getSpreadAppImage")
                .tag("getSpreadAppImage")
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // The response can arrive after the screen is closed; returning here
                        // avoids looking up views of a destroyed activity.
                        if (isDestroyed()) {
                            return;
                        }
                        // MyStringCallback yields a null body for a non-success code or a
                        // malformed reply, so in those cases tv_btn gets no click listener.
                        if (response.body() != null) {
                            JSONObject data = response.body();
                            findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(ToUnderstandBianZhen.this, PopularizeActivity.class);
                                    intent.putExtra("flag", 3);
                                    // The URL is read from the captured data at click time;
                                    // optString gives an empty string when the key is missing.
                                    intent.putExtra("imgUrl", data.optString("spreadAppImage"));
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                });
    }


    public void getUserFriendsNumber() {
        OkGo.<JSONObject>get("http://app.sample-host.example:7010/user/v107/getUserFriendsNumber")
                .tag("getUserFriendsNumber")
                .params("userId", Util.getUserId())
                .params("readStatus", 0)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (isDestroyed()) {
                            return;
                        }
                        if (response.body() != null) {
                            JSONObject data = response.body();
                            // optInt returns 0 when the field is absent, so a reply without it
                            // hides the badge.
                            final int friendsNumber = data.optInt("friendsNumber");
                            tv_friends_num = findViewById(R.id.tv_friends_num);
                            // Zero or a negative count hides the badge; a count of 3 shows "3".
                            if (friendsNumber <= 0) {
                                tv_friends_num.setVisibility(View.GONE);
                            } else {
                                tv_friends_num.setText("" + friendsNumber);
                                tv_friends_num.setVisibility(View.VISIBLE);
                            }
                            findViewById(R.id.rl_my_friends).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(ToUnderstandBianZhen.this, MyFriendsActivity.class);
                                    // The count captured when the response arrived is passed on,
                                    // so a later change on the server is not reflected until this
                                    // screen reloads.
                                    intent.putExtra("friendsNumber", friendsNumber);
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void getChildView(PopupWindow mPopupWindow, View view, int layoutResId) {
        // Only the pop_share_tui_friends layout is wired; any other layout passed to this callback
        // is left untouched.
        if (layoutResId == R.layout.pop_share_tui_friends) {
            LinearLayout share_1 = view.findViewById(R.id.share_1);//好友微信
            NestedScrollView scroll_view = view.findViewById(R.id.scroll_view);

            share_1.setOnClickListener(v -> {
                // The bitmap is taken from the popup's scroll view at click time, so it captures
                // what the popup currently shows.
                Bitmap bitmap = Util.getBitmapByView(scroll_view);
                shareImg(SHARE_MEDIA.WEIXIN, bitmap);
                mPopupWindow.dismiss();
            });
            // share_1 is reused for other containers; each lambda is attached before the variable
            // is reassigned, so earlier listeners keep working.
            share_1 = view.findViewById(R.id.share_2);//朋友圈
            share_1.setOnClickListener(v -> {
                Bitmap bitmap = Util.getBitmapByView(scroll_view);
                shareImg(SHARE_MEDIA.WEIXIN_CIRCLE, bitmap);
                mPopupWindow.dismiss();
            });
            share_1 = view.findViewById(R.id.share_3);
            share_1.setOnClickListener(v -> {
                // The last four targets send the link built by shareText rather than an image.
                shareText(SHARE_MEDIA.WEIXIN);
                mPopupWindow.dismiss();
            });
            LinearLayout share_2 = view.findViewById(R.id.share_4);
            share_2.setOnClickListener(v -> {
                shareText(SHARE_MEDIA.WEIXIN_CIRCLE);
                mPopupWindow.dismiss();
            });
            share_1 = view.findViewById(R.id.share_5);
            share_1.setOnClickListener(v -> {
                shareText(SHARE_MEDIA.QQ);
                mPopupWindow.dismiss();
            });
            share_2 = view.findViewById(R.id.share_6);
            share_2.setOnClickListener(v -> {
                shareText(SHARE_MEDIA.SINA);
                mPopupWindow.dismiss();
            });
            share_1 = view.findViewById(R.id.share_7);
            share_1.setOnClickListener(v -> {
                // Renders the same scroll view and saves it, then toasts and closes the popup.
                Util.saveImageToSdCard(Util.getBitmapByView(scroll_view));
                ToastUtils.showShort("保存成功");
                mPopupWindow.dismiss();
            });
            // This tv_btn is looked up inside the popup view, not the activity's button wired in
            // getSpreadAppImage, and it only closes the popup.
            TextView tv_btn = view.findViewById(R.id.tv_btn);
            tv_btn.setOnClickListener(v -> {
                mPopupWindow.dismiss();
            });
        }
    }
}

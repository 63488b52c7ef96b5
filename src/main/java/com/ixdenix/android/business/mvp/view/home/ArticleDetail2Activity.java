/*
 * Shows one article's detail page. It loads the article by id through the presenter, renders its
 * URL in a web view, and sets a hint icon and bottom button by review status (0, 1 or 2). The
 * presenter answers through getDetailSuccess and getReminderSuccess; the first stores the article
 * that the click handler, dialogs and share methods read later, and onClick ignores taps until it
 * arrives. A share popup builds a poster with a QR code and sends each target through the share
 * SDK, whose listener reports a successful share back to the presenter.
 */
package com.ixdenix.android.business.mvp.view.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.bean.Article;
import com.ixdenix.android.business.bean.Reminder;
import com.ixdenix.android.business.mvp.presenter.ArticleDetailPresenter2;
import com.ixdenix.android.business.utils.Util;
import com.ixdenix.android.business.view.CommonPopWindow;
import com.ixdenix.android.business.view.LoadingDialog;
import com.ixdenix.android.business.view.MyWebView;
import com.ixdenix.android.business.view.MyWebViewClient;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import me.jessyan.autosize.AutoSizeCompat;

public class ArticleDetail2Activity extends BaseActivity<ArticleDetailPresenter2> implements IArticleDetailView2, CommonPopWindow.ViewClickListener {

    private MyWebView myWebView;
    /**
     * Null until getDetailSuccess runs; onClick returns early while it is null.
     */
    private Article article;
    private Dialog dialog;
    /**
     * Cached after the first fetch, so later hint taps reopen the dialog without asking the
     * presenter again.
     */
    private Reminder reminder;
    private MyReceiver myReceiver;
    /**
     * When true and the loaded article has status 1, getDetailSuccess fetches a reminder so the
     * publish-success dialog appears.
     */
    private boolean firstRelease;
    /**
     * Zero means the extra was absent; init finishes the page in that case.
     */
    private long articleId;

    @Override
    protected int setContentView() {
        return R.layout.activity_article_detail2;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so it receives what the platform screens it opened
        // return.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any loading dialog that the share listener's onStart showed, so it does not
        // remain when the page is hidden.
        dismissLoadingDialog();
    }

    @Override
    protected void init() {
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_success_receiver");
        intentFilter.addAction("Release_Success");
        myReceiver = new MyReceiver();
        // Registered before the id check, so onDestroy finds it registered even when init finishes
        // early.
        registerReceiver(myReceiver, intentFilter);


        // A missing extra reads as 0, which shows a toast and finishes without a request.
        articleId = getIntent().getLongExtra("articleId", 0);
        if (articleId == 0) {
            ToastUtils.showShort("文章不存在");
            finish();
            return;
        }
        firstRelease = getIntent().getBooleanExtra("firstRelease", false);


        // Created only once and reused for every share.
        if (loadingDialog == null) loadingDialog = new LoadingDialog(this);

        // Asynchronous; the result arrives in getDetailSuccess, which completes the view setup.
        mPresenter.getArticle(articleId);
    }

    @Override
    protected void initViews() {
        TextView title = findViewById(R.id.title);
        title.setText("详情页");


        // These listeners are set before the article exists; onClick ignores taps until it loads.
        findViewById(R.id.iv_hint).setOnClickListener(this);
        findViewById(R.id.btn).setOnClickListener(this);

        myWebView = findViewById(R.id.web_view);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (article == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.iv_hint) {
            // Status 1 (published) opens the modify screen and closes this page. Any other status
            // fetches the reminder once, after which the cached copy is shown.
            if (article.getReviewStatus() == 1) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("article", article);
                skipActivity(ModifyArticleActivity.class, bundle);
                finish();
            } else {
                if (reminder == null) {
                    mPresenter.getReminder(articleId);
                } else {
                    showPop(reminder);
                }
            }
        } else if (id == R.id.btn) {
            // Status 0 hides the button bar and status 1 swaps this listener for the share popup,
            // so this branch serves status 2 (modify and re-review).
            Bundle bundle = new Bundle();
            bundle.putSerializable("article", article);
            skipActivity(ModifyArticleActivity.class, bundle);
        }
    }

    /**
     * Needs article set, so it is only called from getDetailSuccess.
     */
    private void initWebView() {
        myWebView.setWebViewClient(new MyWebViewClient(this));
        myWebView.loadUrl(article.getArticleUrl());
    }

    @Override
    public Resources getResources() {
        // Reapplies the screen-size density conversion each time resources are read, keeping
        // layout scaling consistent.
        AutoSizeCompat.autoConvertDensityOfGlobal((super.getResources()));
        return super.getResources();
    }

    @Override
    protected ArticleDetailPresenter2 createPresenter() {
        return new ArticleDetailPresenter2();
    }

    @Override
    public void getDetailSuccess(Article article) {
        this.article = article;
        //preload
        Glide.with(this)
                .load(article.getArticleImageURL())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .preload();
        // Any status other than 1 fetches the reminder at once; status 1 does so only on a first
        // release. Example: status 1 with firstRelease false shows no dialog; status 2 always
        // shows the rejection dialog.
        if (this.article.getReviewStatus() != 1) mPresenter.getReminder(this.article.getArticleId());
        if (firstRelease && this.article.getReviewStatus() == 1)
            mPresenter.getReminder(this.article.getArticleId());

        ((TextView) findViewById(R.id.title)).setText(this.article.getArticleTitle());
        initWebView();

        // Listeners are set again here; for status 1 the button's listener is replaced below.
        ImageView ivHint = findViewById(R.id.iv_hint);
        ivHint.setOnClickListener(this);

        TextView btn = findViewById(R.id.btn);
        btn.setOnClickListener(this);

        // Maps status to UI: 0 under review hides the button bar, 1 offers sharing with an edit
        // icon, 2 offers modify and re-review.
        Integer reviewStatus = this.article.getReviewStatus();
        if (reviewStatus == 0) {
            findViewById(R.id.ll_btn).setVisibility(View.GONE);
            ivHint.setImageResource(R.mipmap.shenhe_1);

        } else if (reviewStatus == 1) {
            btn.setText("立即分享");
            findViewById(R.id.ll_btn).setVisibility(View.VISIBLE);

            ivHint.setImageResource(R.mipmap.edit_article);

            // Replaces the activity as listener, so this button opens the share popup rather than
            // onClick's modify branch.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPop(v);
                }
            });

        } else if (reviewStatus == 2) {
            btn.setText("修改并重新审核");
            findViewById(R.id.ll_btn).setVisibility(View.VISIBLE);
            ivHint.setImageResource(R.mipmap.shenhe_0);
        }
    }

    @Override
    public void getReminderSuccess(Reminder reminder) {
        this.reminder = reminder;
        showPop(reminder);
    }

    /**
     * Builds a full-screen popup with a 40% dark backdrop from pop_share; the popup passes its
     * inflated layout to getChildView, where the share targets are wired.
     */
    private void showPop(View anchor) {
        CommonPopWindow.newBuilder()
                .setView(R.layout.pop_share)
                //弹出的动画效果
                .setAnimationStyle(R.style.popwin_anim_style)
                //窗口大小
                .setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                //设置点击事件的View
                .setViewOnClickListener(this)
                .setBackgroundDarkEnable(true)
                .setBackgroundAlpha(0.4f)
                .build(this)
                .showAsBottom(anchor);


        // Fills the poster with the article image, title, the user's avatar and name, and a QR
        // code.
        View view = CommonPopWindow.getmContentView();
        Glide.with(this).load(article.getArticleImageURL()).into((ImageView) view.findViewById(R.id.iv_tu));
        ((TextView) view.findViewById(R.id.tv_title)).setText(article.getArticleTitle());
        Glide.with(this).load(Util.getUserBean().getUserHeadPortraitURL()).circleCrop().into((ImageView) view.findViewById(R.id.iv_tou));
        ((TextView) view.findViewById(R.id.tv_name)).setText(Util.getUserName());
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo_round);
        // Encodes the transition page as articleId_userId_1 at 500 pixels with the app logo
        // centered. Example: article 42 and user 7 give articleId=42_7_1; shareText builds the
        // same URL for WeChat targets.
        Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode("http://share.example" + "/transition-page?articleId=" + article.getArticleId() + "_" + Util.getUserId() + "_1", 500, getResources().getColor(R.color.text_3), logo);
        ImageView ivErweima = view.findViewById(R.id.iv_erweima);
        Glide.with(this).load(bitmap).into(ivErweima);

    }


    /**
     * Modal dialog that back and outside taps cannot close; only the close icon, or the share
     * button in status 1, dismisses it. Status 1 ignores the reminder and shows fixed
     * congratulation text.
     */
    private void showPop(Reminder reminder) {
        Integer reviewStatus = article.getReviewStatus();

        dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (reviewStatus == 0) {

            dialog.setContentView(R.layout.pop_release_0);
            ((TextView) dialog.findViewById(R.id.tv_1)).setText(reminder.getTitle());
            ((TextView) dialog.findViewById(R.id.tv_2)).setText(reminder.getSubtitle());
            ((TextView) dialog.findViewById(R.id.tv_3)).setText(reminder.getContent());

        } else if (reviewStatus == 1) {

            dialog.setContentView(R.layout.pop_release_1);

            // Dismisses the dialog first, then opens the share popup anchored at the tapped
            // button.
            dialog.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showPop(v);
                }
            });

            ((TextView) dialog.findViewById(R.id.tv_1)).setText("恭喜您发布成功！");
            ((TextView) dialog.findViewById(R.id.tv_2)).setText("您已发布成功，快去分享吧！");


        } else if (reviewStatus == 2) {


            dialog.setContentView(R.layout.pop_release_2);
            ((TextView) dialog.findViewById(R.id.tv_1)).setText(reminder.getTitle());
            ((TextView) dialog.findViewById(R.id.tv_2)).setText(reminder.getSubtitle());
            ((TextView) dialog.findViewById(R.id.tv_3)).setText(reminder.getContent());


        }

        // A transparent window background lets the layout's own background show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Every release layout must contain iv_close, since it is looked up whatever the status.
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Inner, non-static receiver, so it can finish this activity directly.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the release action finishes the page; any other action received leaves it open.
            if (intent.getAction().equals("Release_Success")) {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers a destroy before init registered the receiver.
        if (myReceiver != null) unregisterReceiver(myReceiver);


        // Cancels OkGo requests tagged getArticle, so no detail result arrives after the page is
        // gone.
        OkGo.getInstance().cancelTag("getArticle");

    }


    @Override
    public void getChildView(PopupWindow popupWindow, View view, int layoutResId) {
        //初始化pop里的子view
        if (layoutResId == R.layout.pop_share) {

            // Targets 1 and 2 share the poster image to WeChat friends and Moments, 3 to 6 share a
            // link, and 7 saves the poster; each one dismisses the popup.
            final LinearLayout share1 = view.findViewById(R.id.share_1);
            final LinearLayout share2 = view.findViewById(R.id.share_2);
            final LinearLayout share3 = view.findViewById(R.id.share_3);
            final LinearLayout share4 = view.findViewById(R.id.share_4);
            final LinearLayout share5 = view.findViewById(R.id.share_5);
            final LinearLayout share6 = view.findViewById(R.id.share_6);
            final LinearLayout share7 = view.findViewById(R.id.share_7);
            final NestedScrollView nestedScrollView = view.findViewById(R.id.scroll_view);

            share1.setOnClickListener(v -> {

                // Renders the scroll view's content, the whole poster including the QR code, into
                // a bitmap.
                Bitmap bitmap = Util.getBitmapByView(nestedScrollView);
                shareImg(SHARE_MEDIA.WEIXIN, bitmap);
                popupWindow.dismiss();
            });
            share2.setOnClickListener(v -> {
                Bitmap bitmap = Util.getBitmapByView(nestedScrollView);
                shareImg(SHARE_MEDIA.WEIXIN_CIRCLE, bitmap);
                popupWindow.dismiss();
            });

            share3.setOnClickListener(v -> {
                shareText(SHARE_MEDIA.WEIXIN);
                popupWindow.dismiss();
            });
            share4.setOnClickListener(v -> {

                shareText(SHARE_MEDIA.WEIXIN_CIRCLE);
                popupWindow.dismiss();
            });
            share5.setOnClickListener(v -> {
                shareText(SHARE_MEDIA.QQ);
                popupWindow.dismiss();

            });
            share6.setOnClickListener(v -> {
                shareText(SHARE_MEDIA.SINA);
                popupWindow.dismiss();
            });
            share7.setOnClickListener(v -> {
                Bitmap bitmap = Util.getBitmapByView(nestedScrollView);
                Util.saveImageToSdCard(bitmap);
                ToastUtils.showShort("保存成功");
                popupWindow.dismiss();
            });

            view.findViewById(R.id.tv_btn).setOnClickListener(v -> popupWindow.dismiss());
        }
    }


    /**
     * The same bitmap serves as both the image and its thumbnail.
     */
    private void shareImg(SHARE_MEDIA share_media, Bitmap bitmap) {
        UMImage image = new UMImage(this, bitmap);
        image.setThumb(new UMImage(this, bitmap));
        image.setDescription("傻瓜引流");
        new ShareAction(this)
                .setPlatform(share_media)//传入平台
                .setCallback(shareListener)
                .withMedia(image)
                .share();
    }

    /**
     * Shared by both share methods: the loading dialog spans start to result, error or cancel, and
     * only a successful result records the share through addShare(1, articleId).
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            showLoadingDialog();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            dismissLoadingDialog();
            mPresenter.addShare(1, articleId);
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
     * WeChat targets get the transition page; QQ and Sina get the article URL with share and user
     * parameters appended, which assumes that URL already has a query. Example: an article URL
     * ending ?id=5 and user 7 give ?id=5&share=1&userId=7.
     */
    private void shareText(SHARE_MEDIA share_media) {
        String url;
        if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE || share_media == SHARE_MEDIA.WEIXIN)
            url = "http://share.example" + "/transition-page?articleId=" + article.getArticleId() + "_" + Util.getUserId() + "_1";
        else url = article.getArticleUrl() + "&share=1&userId=" + Util.getUserId();

        UMWeb web = new UMWeb(url);
        web.setTitle(article.getArticleTitle() == null ? "傻瓜引流文章" : article.getArticleTitle());
        // The thumbnail falls back in order: the article image if it contains http, then the
        // user's avatar if it contains http, then the app logo.
        if (article.getArticleImageURL() != null && article.getArticleImageURL().contains("http")) {
            UMImage image = new UMImage(this, article.getArticleImageURL());
            image.compressFormat = Bitmap.CompressFormat.PNG;
            web.setThumb(image);
        } else {
            String url2 = Util.getUserBean().getUserHeadPortraitURL();
            UMImage image;
            if (url2 == null || !url2.contains("http"))
                image = new UMImage(this, R.mipmap.ic_logo_round);
            else image = new UMImage(this, url2);

            image.compressFormat = Bitmap.CompressFormat.PNG;
            web.setThumb(image);
        }
        // HTML is stripped from the content for the description; when content is null a default
        // text is used.
        web.setDescription(article.getArticleContent() == null ? "傻瓜引流精选" : Util.stripHtml(article.getArticleContent()));

        new ShareAction(this)
                .setPlatform(share_media)
                .setCallback(shareListener)
                .withMedia(web)
                .share();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Back leaves a full-screen web view first, then steps back through web history, and only
        // then falls through to the default handling; returning true consumes the key.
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
}

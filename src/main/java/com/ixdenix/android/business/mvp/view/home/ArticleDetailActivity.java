/*
 * Shows one article in a web view, fetched by the presenter using the id from the launching
 * intent, and lets the user collect it, share it or open it for correction. init reads the id and
 * asks the presenter for the article. getDetailSuccess stores it, which unlocks onClick, loads the
 * page and, after the page finishes loading, fills the related-article list. The collect button
 * asks the presenter to toggle collectionType, and the success callbacks update the field and
 * icon. Sharing opens a popup whose buttons send a snapshot image or a web link through
 * ShareAction, with results reported to shareListener.
 */
package com.ixdenix.android.business.mvp.view.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.bean.Article;
import com.ixdenix.android.business.mvp.presenter.ArticleDetailPresenter;
import com.ixdenix.android.business.utils.Util;
import com.ixdenix.android.business.view.CommonPopWindow;
import com.ixdenix.android.business.view.MyWebView;
import com.ixdenix.android.business.view.MyWebViewClient;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

import me.jessyan.autosize.AutoSizeCompat;

public class ArticleDetailActivity extends BaseActivity<ArticleDetailPresenter> implements IArticleDetailView, CommonPopWindow.ViewClickListener {
    private MyWebView myWebView;
    /**
     * Null until getDetailSuccess runs. onClick returns early while it is null, and the share
     * helpers and initData read it without a check.
     */
    private Article article;
    /**
     * Read from the intent extra, where 0 doubles as the marker for a missing id.
     */
    private long articleId;
    /**
     * Registered in init and unregistered in onDestroy.
     */
    private MyReceiver myReceiver;
    /**
     * Collect icon, redrawn by initData and by both collection success callbacks.
     */
    private ImageView iv_shoucang;


    @Override
    protected int setContentView() {
        return R.layout.activity_article_detail;
    }

    //分享
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            showLoadingDialog();
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            dismissLoadingDialog();
            // Only a completed share is reported to the presenter, with the constant 1 and the
            // current article id. Start shows the loading dialog, and every other outcome only
            // dismisses it.
            mPresenter.addShare(1, articleId);
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            dismissLoadingDialog();
            ToastUtils.showShort(t.getMessage());
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            dismissLoadingDialog();
        }
    };


    //分享
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to UMShareAPI so the share SDK can deliver its callbacks to
        // shareListener after the target app returns.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void init() {
        //注册广播
        IntentFilter intentFilter=new IntentFilter();
        // The action must match the sender's string exactly; on receipt the collect icon is
        // redrawn.
        intentFilter.addAction("login_success_receiver");
        myReceiver=new MyReceiver();
        // Registered before the id check, so onDestroy still has a receiver to unregister even
        // when the activity finishes early.
        registerReceiver(myReceiver,intentFilter);
        findViewById(R.id.ll_shoucang).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
        iv_shoucang=findViewById(R.id.iv_shoucang);
        articleId = getIntent().getLongExtra("articleId", 0);
        // The return stops getArticle from being called with the missing id.
        if(articleId==0){
            ToastUtils.showShort("文章不存在");
            finish();
            return;
        }
        // Asynchronous; the result arrives in getDetailSuccess.
        mPresenter.getArticle(articleId);
    }

    @Override
    protected void initViews() {
        ((TextView)findViewById(R.id.title)).setText("详情页");
        findViewById(R.id.tv_btn).setOnClickListener(this);
        myWebView=findViewById(R.id.web_view);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Until the article has loaded, all three buttons do nothing.
        if (article == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_shoucang:
                // 0 requests a collect (1) and 1 requests a removal (0); any other value sends
                // nothing. The field itself is changed only in addCollectionSuccess or
                // delCollectionSuccess.
                if(article.getCollectionType()==0){
                    mPresenter.userCollection(article.getArticleId(),1);
                }else if(article.getCollectionType()==1){
                    mPresenter.userCollection(article.getArticleId(),0);
                }
                break;
            case R.id.ll_share:
                // The popup gets this activity as its ViewClickListener, so getChildView wires the
                // share buttons once pop_share is inflated.
                CommonPopWindow.newBuilder()
                        .setView(R.layout.pop_share)
                        .setAnimationStyle(R.style.popwin_anim_style)
                        .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        .setViewOnClickListener(this)
                        .setBackgroundDarkEnable(true) //变暗背景
                        .setBackgroundAlpha(0.4f) //背景不透明度
                        .build(this)
                        .showAsBottom(v);
                // Reads the content view of the popup just shown through a static getter, then
                // fills the share card with image, title, avatar and name.
                View view = CommonPopWindow.getmContentView();
                ImageView iv_tu = view.findViewById(R.id.iv_tu);
                Glide.with(this).load(article.getArticleImageURL()).into(iv_tu);
                TextView tv_title = view.findViewById(R.id.tv_title);
                tv_title.setText(article.getArticleTitle());
                ImageView iv_tou = view.findViewById(R.id.iv_tou);
                Glide.with(this).load(Util.getUserBean().getUserHeadPortraitURL()).circleCrop().into(iv_tou);
                TextView tv_name = view.findViewById(R.id.tv_name);
                tv_name.setText(Util.getUserName());
                //生成带logo的分享二维码
                Bitmap btMap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo_round);
                // Builds a 500 px QR code in text_3 colour with the round logo in the centre. It
                // encodes the article id, user id and 1 joined by underscores (article 42, user 7
                // gives "42_7_1"), the same link shareText uses for WEIXIN targets. Encoding runs
                // synchronously on the UI thread.
                Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode("http://app.share-host.example/transition-page?articleId=" + article.getArticleId() + "_" + Util.getUserId() + "_1", 500, getResources().getColor(R.color.text_3), btMap);
                ImageView iv_erweima = view.findViewById(R.id.iv_erweima);
                Glide.with(this).load(bitmap).into(iv_erweima);
                break;
            case R.id.tv_btn://更正
                Bundle b = new Bundle();
                b.putSerializable("article", article);
                // Passes the whole Article as a Serializable to the correction screen.
                skipActivity(ModifyArticleActivity.class, b);
                break;
        }
    }

    /**
     * The same snapshot bitmap serves as both the shared image and its thumbnail.
     */
    private void shareImg(SHARE_MEDIA share_media, Bitmap bitmap) {
        UMImage image = new UMImage(this, bitmap);
        UMImage thumb = new UMImage(this, bitmap);
        image.setThumb(thumb);
        image.setDescription("傻瓜引流");
        new ShareAction(ArticleDetailActivity.this)
                .setPlatform(share_media)
                .setCallback(shareListener)
                .withMedia(image)
                .share();
    }

    private void shareText(SHARE_MEDIA share_media) {
        //设置缩略图
        UMImage image = null;
        String url="";
        // WEIXIN and WEIXIN_CIRCLE get the transition link that matches the QR code. Every other
        // platform gets the article URL with share=1 and the user id appended after a literal "&".
        if(share_media== SHARE_MEDIA.WEIXIN_CIRCLE||share_media== SHARE_MEDIA.WEIXIN){
            url="http://app.share-host.example/transition-page?articleId="+article.getArticleId()+"_"+Util.getUserId()+"_1";
        }else{
            url=article.getArticleUrl()+"&share=1&userId="+Util.getUserId();
        }
        UMWeb web = new UMWeb(url);

        //网页标题
        web.setTitle(article.getArticleTitle()==null?"傻瓜引流文章":article.getArticleTitle());
        // Thumbnail order: the article image if its URL contains "http", otherwise the user's
        // avatar if that contains "http", otherwise the bundled round logo.
        if(article.getArticleImageURL()==null||!article.getArticleImageURL().contains("http")){
            String userHeadPortraitURL = Util.getUserBean().getUserHeadPortraitURL();
            image = new UMImage(this, R.mipmap.ic_logo_round);
            if(userHeadPortraitURL==null||!userHeadPortraitURL.contains("http")){
            }else{
                image = new UMImage(this, userHeadPortraitURL);
            }
            // The thumbnail is compressed as PNG in both branches.
            image.compressFormat = Bitmap.CompressFormat.PNG;
            //上述方法是把自定义图片的Bitmap格式压缩成文件保存的格式
            web.setThumb(image);
        }else{
            image = new UMImage(this, article.getArticleImageURL());
            image.compressFormat = Bitmap.CompressFormat.PNG;
            //上述方法是把自定义图片的Bitmap格式压缩成文件保存的格式
            web.setThumb(image);
        }
        //网页描述
        web.setDescription(article.getArticleContent()==null?"傻瓜引流精选":Util.stripHtml(article.getArticleContent()));
        // Empty article content falls back to a fixed text; otherwise the HTML tags are stripped
        // for the description.
        new ShareAction(ArticleDetailActivity.this).setPlatform(share_media).setCallback(shareListener).withMedia(web).share();
    }

    /**
     * list holds the related articles shown under the page.
     */
    private void initPage(List<Article> list){
        myWebView.setWebViewClient(new MyWebViewClient(ArticleDetailActivity.this, new MyWebViewClient.MyWebViewInterface() {
            /**
             * 页面加载结束后
             */
            @Override
            public void onFinish() {
                // The related list is built 1500 ms after the web view reports the page finished,
                // and only when the list is non-empty.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(list!=null&&list.size()>0){
                            RecyclerView mRecycleView=findViewById(R.id.rv);
                            // 5、创建适配器对象，绑定数据
                            Main1RecyclerViewFragmentAdapter mAdapter= new Main1RecyclerViewFragmentAdapter(list);
                            // The header is inflated against the RecyclerView's parent so it gets
                            // layout params without being attached there.
                            View header=getLayoutInflater().inflate(R.layout.layout_article_detail_tui_jian, (ViewGroup) mRecycleView.getParent(), false);
                            mAdapter.addHeaderView(header);
                            View footer=new View(mRecycleView.getContext());
                            // A blank 200 px footer leaves space below the last item.
                            footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
                            mAdapter.addFooterView(footer);
                            mAdapter.setNewData(list);
                            //item点击事件
                            mAdapter.setOnItemClickListener((adapter, view, position) -> {
                                Intent intent = new Intent();
                                intent.putExtra("articleId", list.get(position).getArticleId());
                                intent.setClass(ArticleDetailActivity.this, ArticleDetailActivity.class);
                                startActivity(intent);
                            });
                            // 6、设置recycleView
                            LinearLayoutManager manager=new LinearLayoutManager(ArticleDetailActivity.this);
                            manager.setSmoothScrollbarEnabled(true);
                            manager.setAutoMeasureEnabled(true);
                            //recycleView 设置管理器
                            mRecycleView.setLayoutManager(manager);
                            //设置固定大小
                            mRecycleView.setHasFixedSize(true);
                            //设置当前recycleView不能滑动
                            mRecycleView.setNestedScrollingEnabled(false);
                            // recycleView 设置适配器
                            mRecycleView.setAdapter(mAdapter);
                        }
                    }
                }, 1500);
            }
        }));

        // initData runs right after the load starts, so the collect icon reflects collectionType
        // before the page finishes.
        myWebView.loadUrl(article.getArticleUrl());
        initData();
    }

    private void initData(){
        // 0 shows the uncollected icon; any other value shows the collected one.
        if(article.getCollectionType()==0){
            iv_shoucang.setImageResource(R.mipmap.shoucang_0);
        }else{
            iv_shoucang.setImageResource(R.mipmap.shoucang_1);
        }
    }

    //屏幕适配
    @Override
    public Resources getResources() {
        // AutoSize re-adapts the global density on every resources request, so everything that
        // reads sizes through getResources uses the adapted values.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        return super.getResources();
    }

    @Override
    protected ArticleDetailPresenter createPresenter() {
        return new ArticleDetailPresenter();
    }

    @Override
    public void getDetailSuccess(Article article, List<Article> articleList) {
        // Stored first because the title, initPage and initData all read this field.
        this.article=article;
        ((TextView)findViewById(R.id.title)).setText(this.article.getArticleTitle());
        initPage(articleList);
    }

    @Override
    public void addCollectionSuccess() {
        // Updating collectionType locally makes the next click on the collect button send the
        // opposite request.
        article.setCollectionType(1);
        iv_shoucang.setImageResource(R.mipmap.shoucang_1);
    }

    @Override
    public void delCollectionSuccess() {
        article.setCollectionType(0);
        iv_shoucang.setImageResource(R.mipmap.shoucang_0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(myReceiver!=null){
            unregisterReceiver(myReceiver);
        }
        // Cancels any OkGo requests registered under these two tags.
        OkGo.getInstance().cancelTag("getArticle");
        OkGo.getInstance().cancelTag("userCollection");
    }

    // 设定一个键盘监听，获取当前webview的状态
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back exits fullscreen video first, then steps back through web history, and only then
        // falls to default handling. Returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (myWebView.customView != null) {
                // 全屏播放退出全屏
                myWebView.hideCustomView();
            } else if(myWebView.canGoBack()){
                myWebView.goBack();
            }else{
                return super.onKeyUp(keyCode, event);
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }


    //分享对话框获取view对象
    @Override
    public void getChildView(PopupWindow mPopupWindow, View view, int layoutResId) {
        // Only pop_share is handled; other layouts get no listeners.
        switch (layoutResId) {
            case R.layout.pop_share:
                LinearLayout share_1 = view.findViewById(R.id.share_1);
                NestedScrollView scroll_view = view.findViewById(R.id.scroll_view);
                share_1.setOnClickListener(view1 -> {
                    // share_1 and share_2 snapshot the card inside scroll_view as a bitmap and
                    // share it as an image.
                    Bitmap bt = Util.getBitmapByView(scroll_view);
                    shareImg(SHARE_MEDIA.WEIXIN, bt);
                    mPopupWindow.dismiss();
                });
                LinearLayout share_2 = view.findViewById(R.id.share_2);
                share_2.setOnClickListener(view1 -> {
                    Bitmap bt = Util.getBitmapByView(scroll_view);
                    shareImg(SHARE_MEDIA.WEIXIN_CIRCLE, bt);
                    mPopupWindow.dismiss();
                });
                LinearLayout share_3 = view.findViewById(R.id.share_3);
                share_3.setOnClickListener(view1 -> {
                    // share_3 to share_6 share a web link via shareText for their platform.
                    shareText(SHARE_MEDIA.WEIXIN);
                    mPopupWindow.dismiss();
                });
                LinearLayout share_4 = view.findViewById(R.id.share_4);
                share_4.setOnClickListener(view1 -> {
                    shareText(SHARE_MEDIA.WEIXIN_CIRCLE);
                    mPopupWindow.dismiss();
                });
                LinearLayout share_5 = view.findViewById(R.id.share_5);
                share_5.setOnClickListener(view1 -> {
                    shareText(SHARE_MEDIA.QQ);
                    mPopupWindow.dismiss();
                });
                LinearLayout share_6 = view.findViewById(R.id.share_6);
                share_6.setOnClickListener(view1 -> {
                    shareText(SHARE_MEDIA.SINA);
                    mPopupWindow.dismiss();
                });
                LinearLayout share_7 = view.findViewById(R.id.share_7);
                share_7.setOnClickListener(view1 -> {
                    Bitmap bt = Util.getBitmapByView(scroll_view);
                    // share_7 saves the snapshot, and the success toast is shown without checking
                    // the save.
                    Util.saveImageToSdCard(bt);
                    ToastUtils.showShort("保存成功");
                    mPopupWindow.dismiss();
                });
                TextView tv_btn = view.findViewById(R.id.tv_btn);
                tv_btn.setOnClickListener(view12 -> mPopupWindow.dismiss());
                break;
        }
    }

    /**
     * A non-static inner class, so it can call initData on this activity.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context c, Intent intent) {
            if(intent.getAction().equals("login_success_receiver")){
                initData();
            }
        }
    }
}

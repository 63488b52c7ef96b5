/*
 * Shows a course product page in a web view and, below it, a bottom bar that depends on whether
 * the user has bought the product and whether it is sold as a group purchase. init reads the goods
 * id, registers a payment-result receiver and requests the product info. The response callback
 * fills the shared goods field, loads the product link and wires the bar's buttons to either the
 * WeChat payment flow (shopping_APP then getWxPayOrderInfo) or the share popup (share then
 * shareX). A bought group purchase also requests group data, which fills an avatar strip and a
 * countdown. Sharing and purchases do nothing until the product info has arrived.
 */
package com.ixdenix.android.business.mvp.view.school;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Goods;
import com.ixdenix.android.business.bean.OpenGroup;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.ixdenix.android.business.view.CommonPopWindow;
import com.ixdenix.android.business.view.MyWebView;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.json.JSONObject;

/**
 * Acts as the click listener for the share popup's child views through getChildView.
 */
public class SchoolWebViewActivity extends BaseActivity implements CommonPopWindow.ViewClickListener {
    /**
     * Set only by the product-info response; stays null until it arrives or when parsing fails, so
     * share and shareX return early in that case.
     */
    private Goods goods;
    /**
     * Null when init finished early, which is why onDestroy checks it before unregistering.
     */
    private MyReceiver myReceiver;

    @Override
    protected int setContentView() {
        return R.layout.activity_school_webview;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void init() {
        // A missing extra reads as 0, so absent and zero ids are both rejected here.
        int goodsId = getIntent().getIntExtra("goodsId", 0);
        if (goodsId == 0) {
            finish();
            ToastUtils.showShort("商品错误");
            return;
        }
        // The receiver is registered only after a valid id, so the early-return path leaves
        // myReceiver null.
        initReceiver();
        getGoodsInfo(goodsId);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_share).setOnClickListener(this);
    }

    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wx_play_success");
        intentFilter.addAction("wx_play_fail");
        myReceiver = new MyReceiver();
        registerReceiver(myReceiver, intentFilter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_share:
                // Choosing 2 makes shareX build the plain product link; only the group invite
                // button sets 1.
                flag = 2;
                share(view);
                break;
            default:
                break;
        }
    }

    /**
     * Selects the link shareX builds: 1 gives the group-invite page, any other value gives the
     * product page.
     */
    private int flag = 2;

    /**
     * Opens the bottom share popup; its buttons are wired later in getChildView when the popup
     * inflates the layout.
     */
    private void share(View view) {
        if (goods == null) {
            return;
        }
        CommonPopWindow.newBuilder()
                .setView(R.layout.pop_share_wx)
                .setAnimationStyle(R.style.popwin_anim_style)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnClickListener(this)
                .setBackgroundDarkEnable(true)
                .setBackgroundAlpha(0.4f)
                .build(this).showAsBottom(view);
    }

    /**
     * Wires the share popup: share_3 shares to a WeChat chat, share_2 to WeChat Moments, tv_btn
     * only closes. Each action also dismisses the popup.
     */
    @Override
    public void getChildView(PopupWindow popupWindow, View view, int layoutId) {
        switch (layoutId) {
            case R.layout.pop_share_wx:
                view.findViewById(R.id.share_3).setOnClickListener(view1 -> {
                    shareX(SHARE_MEDIA.WEIXIN);
                    popupWindow.dismiss();
                });
                view.findViewById(R.id.share_2).setOnClickListener(view1 -> {
                    shareX(SHARE_MEDIA.WEIXIN_CIRCLE);
                    popupWindow.dismiss();
                });
                view.findViewById(R.id.tv_btn).setOnClickListener(view1 -> popupWindow.dismiss());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initReceiver, which is skipped for an invalid goods id.
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
    }

    /**
     * Handles the two payment-result actions this activity registers for. A success reopens the
     * page so the bar reflects the new purchase state.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("wx_play_success")) {
                showLoadingDialog();
                // wait two seconds without blocking the UI thread, then reload the page
                getWindow().getDecorView().postDelayed(() -> {
                    dismissLoadingDialog();
                    // The activity may have been closed during the two-second wait; restarting it
                    // then would reopen a page the user left.
                    if (isFinishing()) {
                        return;
                    }
                    Intent intent1 = new Intent();
                    intent1.setClass(SchoolWebViewActivity.this, SchoolWebViewActivity.class);
                    // Passes the same id back so init in the new instance loads the same product,
                    // and finish removes this instance from the back stack.
                    intent1.putExtra("goodsId", goods.getGoodsId());
                    startActivity(intent1);
                    finish();
                }, 2000);
            } else if (intent.getAction().equals("wx_play_fail")) {
                ToastUtils.showShort("支付失败！");
            }
        }
    }

    /**
     * Places an order and hands the server reply to getWxPayOrderInfo. payPattern is always sent
     * as 1, and the argument travels as purchaseType: 1 for the regular price, 2 for the group
     * price. It reads goods without a null check, which holds only because the buttons that call
     * it are wired after goods is parsed.
     */
    public void shopping_APP(int payPattern) {
        OkGo.<JSONObject>post("http://service.example:7010/goods/v105/shopping_APP")
                .tag("shopping_APP")
                .params("userId", Util.getUserId())
                .params("payType", 2)
                .params("goodsId", goods.getGoodsId())
                .params("payPattern", 1)
                .params("purchaseType", payPattern)
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // Drops the reply once the activity is destroyed, so no payment is started
                        // for a closed page.
                        if (isDestroyed() || response.body() == null) {
                            return;
                        }
                        JSONObject jsonObject = response.body();
                        getWxPayOrderInfo(jsonObject);
                    }
                });
    }

    /**
     * Copies the prepay fields from the order reply into a WeChat PayReq and sends it. Missing
     * keys become empty strings through optString. This class sees the payment outcome only
     * through the two broadcast actions MyReceiver listens for.
     */
    public void getWxPayOrderInfo(JSONObject jsonObject) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        PayReq request = new PayReq();
        request.appId = "YOUR_WX_APP_ID";
        request.partnerId = jsonObject.optString("partnerid");
        request.prepayId = jsonObject.optString("prepayid");
        // The package value is fixed rather than taken from the reply.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = jsonObject.optString("noncestr");
        request.timeStamp = jsonObject.optString("timestamp");
        request.sign = jsonObject.optString("sign");
        api.sendReq(request);
    }

    /**
     * Keeps the loading dialog up only while the share SDK runs. Each end state (result, error,
     * cancel) dismisses it, and an error also shows its message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            showLoadingDialog();
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            dismissLoadingDialog();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            dismissLoadingDialog();
            ToastUtils.showShort(throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            dismissLoadingDialog();
        }
    };

    /**
     * Builds the share card: a link, a title, a thumbnail and a description, then hands it to the
     * share SDK with shareListener.
     */
    private void shareX(SHARE_MEDIA share_media) {
        if (goods == null) {
            return;
        }
        String linkUrl;
        // Both links carry goodsId and userId joined by an underscore, e.g. goods 12 and user 7
        // give goodsId=12_7.
        if (flag == 1) {
            linkUrl = "http://service.example/"
                    + "bzWeixin/store/join-invite?goodsId="
                    + goods.getGoodsId()
                    + "_"
                    + Util.getUserId();
        } else {
            linkUrl = "http://service.example/"
                    + "bzWeixin/store/commodity?goodsId="
                    + goods.getGoodsId()
                    + "_"
                    + Util.getUserId();
        }
        // The link is placed unencoded as the redirect of a WeChat OAuth authorize URL, so the
        // shared page is opened through WeChat sign-in with user-info scope.
        String url = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WX_OAUTH_APP_ID&redirect_uri=" + linkUrl + "&response_type=code&scope=snsapi_userinfo&state=STATE&connect_redirect=1#wechat_redirect";
        UMWeb web = new UMWeb(url);
        String title = goods.getGoodsName();
        // A missing product name falls back to a fixed title so the card never has a null title.
        if (title == null) {
            title = "傻瓜引流精品课程";
        }
        web.setTitle(title);//标题
        // The product image is used only when it contains "http". Otherwise the user's avatar is
        // tried, and the bundled round logo is used if that also lacks "http".
        if (goods.getGoodsImage() != null && goods.getGoodsImage().contains("http")) {
            UMImage image = new UMImage(this, goods.getGoodsImage());//网络图片
            image.compressFormat = Bitmap.CompressFormat.PNG;
            web.setThumb(image);  //缩略图
        } else {
            String headUrl = Util.getUserBean().getUserHeadPortraitURL();
            UMImage image = new UMImage(this, R.mipmap.ic_logo_round);//资源文件
            if (headUrl != null && headUrl.contains("http")) {
                image = new UMImage(this, headUrl);//网络图片
            }
            image.compressFormat = Bitmap.CompressFormat.PNG;
            web.setThumb(image);  //缩略图
        }
        String des = "傻瓜引流精品课程";
        if (goods.getIntroduction() != null) {
            des = goods.getGoodsSubtitle();
        }
        web.setDescription(des);//描述
        new ShareAction(this)
                .setPlatform(share_media)
                .setCallback(shareListener)
                .withMedia(web)
                .share();
    }

    /**
     * Loads product info and builds the bottom bar. Exactly one of the four ll_layout bars is made
     * visible, depending on isPurchased, isAssemble and getAssembleStatus.
     */
    public void getGoodsInfo(int goodsId) {
        OkGo.<JSONObject>get("http://service.example:7010/goods/v105/getGoodsInfo")
                .tag("getGoodsInfo")
                .params("goodsId", goodsId)
                .params("userId", Util.getUserId())
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // Checks isFinishing here, while the other two callbacks check
                        // isDestroyed; both stop UI work for a closing page.
                        if (isFinishing() || response.body() == null) {
                            return;
                        }
                        JSONObject jsonObject = response.body();
                        // The product object is parsed by fastjson from the nested goodsInfo
                        // string; a missing key leaves goods null and is reported below.
                        goods = JSON.parseObject(jsonObject.optString("goodsInfo"), Goods.class);
                        if (goods == null) {
                            ToastUtils.showShort("商品错误");
                            return;
                        }
                        ((TextView) findViewById(R.id.title)).setText(goods.getGoodsName());
                        // The title is set before this check, so a delisted product still shows
                        // its name but gets no web page and no bottom bar.
                        if (goods.getDelStatus() == 1) {
                            ToastUtils.showShort("该商品已被下架!");
                            return;
                        }
                        ((MyWebView) findViewById(R.id.web_view)).loadUrl(goods.getGoodsLink());
                        // Bought group purchase: bar 2 plus the group details; bought regular
                        // product: bar 3, whose button only sends the Floating_Click_Receiver
                        // broadcast.
                        if (goods.isPurchased()) {
                            if (goods.isAssemble()) {
                                findViewById(R.id.ll_layout_1).setVisibility(View.GONE);
                                findViewById(R.id.ll_layout_2).setVisibility(View.VISIBLE);
                                findViewById(R.id.ll_layout_3).setVisibility(View.GONE);
                                findViewById(R.id.ll_layout_4).setVisibility(View.GONE);
                                getOpenGroupInfo_APP(goodsId);
                            } else {
                                findViewById(R.id.ll_layout_1).setVisibility(View.GONE);
                                findViewById(R.id.ll_layout_2).setVisibility(View.GONE);
                                findViewById(R.id.ll_layout_3).setVisibility(View.VISIBLE);
                                findViewById(R.id.ll_layout_4).setVisibility(View.GONE);
                                findViewById(R.id.tv_btn_3).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        sendBroadcast(new Intent("Floating_Click_Receiver"));
                                    }
                                });
                            }
                        } else {
                            // Not bought and group buying enabled: bar 1 offers both prices.
                            // ll_price_1 orders at the regular price (1) and ll_price_2 at the
                            // group price (2).
                            if (goods.getAssembleStatus() == 1) {
                                findViewById(R.id.ll_layout_1).setVisibility(View.VISIBLE);
                                findViewById(R.id.ll_layout_2).setVisibility(View.GONE);
                                findViewById(R.id.ll_layout_3).setVisibility(View.GONE);
                                findViewById(R.id.ll_layout_4).setVisibility(View.GONE);
                                findViewById(R.id.ll_price_1).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        shopping_APP(1);
                                    }
                                });
                                findViewById(R.id.ll_price_2).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        shopping_APP(2);
                                    }
                                });
                                // Always shows two decimals and at least one integer digit, e.g.
                                // 12.5 becomes "12.50" and 0.5 becomes "0.50".
                                DecimalFormat df = new DecimalFormat("######0.00");
                                TextView textView_1 = findViewById(R.id.tv_price_1);
                                String price_1 = "¥" + df.format(goods.getGoodsPrice());
                                SpannableString spannableString = new SpannableString(price_1);
                                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(AutoSizeUtils.pt2px(SchoolWebViewActivity.this, 40));
                                // The span covers only index 0, so just the currency sign is
                                // resized and the digits keep the view's own text size.
                                spannableString.setSpan(absoluteSizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                textView_1.setText(spannableString);

                                TextView textView_2 = findViewById(R.id.tv_price_2);
                                String price_2 = "¥" + df.format(goods.getAssemblePrice());
                                SpannableString spannableString1 = new SpannableString(price_2);
                                AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan(AutoSizeUtils.pt2px(SchoolWebViewActivity.this, 40));
                                spannableString1.setSpan(absoluteSizeSpan1, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                textView_2.setText(spannableString1);
                            } else {
                                // Not bought and no group buying: bar 4 is one clickable block
                                // that orders at the regular price.
                                findViewById(R.id.ll_layout_1).setVisibility(View.GONE);
                                findViewById(R.id.ll_layout_2).setVisibility(View.GONE);
                                findViewById(R.id.ll_layout_3).setVisibility(View.GONE);
                                findViewById(R.id.ll_layout_4).setVisibility(View.VISIBLE);
                                findViewById(R.id.ll_layout_4).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        shopping_APP(1);
                                    }
                                });
                                DecimalFormat df = new DecimalFormat("######0.00");
                                TextView textView_4 = findViewById(R.id.tv_price_4);
                                String price_1 = "¥" + df.format(goods.getGoodsPrice());
                                SpannableString spannableString_4 = new SpannableString(price_1);
                                AbsoluteSizeSpan absoluteSizeSpan_4 = new AbsoluteSizeSpan(AutoSizeUtils.pt2px(SchoolWebViewActivity.this, 40));
                                spannableString_4.setSpan(absoluteSizeSpan_4, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                textView_4.setText(spannableString_4);
                            }
                        }
                    }
                });
    }

    /**
     * Loads group-purchase progress for a bought group product. It fills an avatar strip with the
     * current user first, then shows either the success state or a remaining-places text with a
     * countdown.
     */
    private void getOpenGroupInfo_APP(int goodsId) {
        OkGo.<JSONObject>get("http://service.example:7010/goods/v105/getOpenGroupInfo_APP")
                .tag("getOpenGroupInfo_APP")
                .params("userId", Util.getUserId())
                .params("goodsId", goodsId)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (isDestroyed() || response.body() == null) {
                            return;
                        }
                        // The whole reply body is re-parsed into OpenGroup. openGroupInfo is later
                        // read without a null check, so the reply must contain it.
                        OpenGroup openGroup = JSON.parseObject(response.body().toString(), OpenGroup.class);
                        OpenGroup.OpenGroupInfo openGroupInfo = openGroup.getOpenGroupInfo();
                        List<OpenGroup.SpellGroupUser> list = openGroup.getSpellGroupUserList();
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        OpenGroup.SpellGroupUser spellGroupUser = new OpenGroup.SpellGroupUser();
                        spellGroupUser.setUserId(Util.getUserId());
                        spellGroupUser.setUserHeadPortraitURL(Util.getUserBean().getUserHeadPortraitURL());
                        // The current user is prepended at index 0, so the list size counts them
                        // as one of the members.
                        list.add(0, spellGroupUser);
                        RecyclerView recyclerView = findViewById(R.id.rv);
                        recyclerView.setLayoutManager(new LinearLayoutManager(SchoolWebViewActivity.this, LinearLayoutManager.HORIZONTAL, false));
                        BaseQuickAdapter baseQuickAdapter = new BaseQuickAdapter<OpenGroup.SpellGroupUser, BaseViewHolder>(R.layout.item_open_group, list) {
                            @Override
                            protected void convert(BaseViewHolder helper, OpenGroup.SpellGroupUser item) {
                                // Only the first cell, the current user, shows the tv label; every
                                // other avatar hides it.
                                if (helper.getLayoutPosition() == 0) {
                                    helper.setVisible(R.id.tv, true);
                                } else {
                                    helper.setVisible(R.id.tv, false);
                                }
                                Glide.with(mContext).load(item.getUserHeadPortraitURL()).placeholder(R.mipmap.defaul_tou).error(R.mipmap.defaul_tou).into((ImageView) helper.getView(R.id.tou));
                            }
                        };
                        recyclerView.setAdapter(baseQuickAdapter);

                        TextView textView_1 = findViewById(R.id.tv_hint_1);
                        TextView textView_2 = findViewById(R.id.tv_hint_2);
                        // A finished group shows the success text and a button that sends the
                        // Floating_Click_Receiver broadcast; otherwise the remaining places and
                        // time are shown.
                        if (openGroupInfo.isSuccess()) {
                            textView_1.setVisibility(View.VISIBLE);
                            textView_2.setVisibility(View.GONE);
                            textView_1.setText("恭喜您拼团成功！");
                            ((TextView) findViewById(R.id.tv_btn_2)).setText("添加客服资讯课程");
                            findViewById(R.id.tv_btn_2).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    sendBroadcast(new Intent("Floating_Click_Receiver"));
                                }
                            });
                        } else {
                            textView_1.setVisibility(View.VISIBLE);
                            textView_2.setVisibility(View.VISIBLE);
                            // With a group size of 5, e.g. two other members plus the prepended
                            // user give size 3, so n is 2.
                            int n = 5 - list.size();
                            SpannableString spannableString = new SpannableString("仅剩 " + n + " 个名额");
                            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(AutoSizeUtils.pt2px(SchoolWebViewActivity.this, 52));
                            // In "仅剩 n 个名额" the character 剩 is at index 1 and 个 follows the number
                            // and a space. The span runs from 1+2 to indexOf(个)-1, which covers
                            // exactly the number text, e.g. indices 3 to 4 for "2".
                            spannableString.setSpan(absoluteSizeSpan, spannableString.toString().indexOf("剩") + 2, spannableString.toString().indexOf("个") - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.red_font)), spannableString.toString().indexOf("剩") + 2, spannableString.toString().indexOf("个") - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            textView_1.setText(spannableString);
                            // Counts down getSurplusTime milliseconds in one-second ticks, showing
                            // the remaining whole seconds through Util.getTimeString.
                            CountDownTimer countDownTimer = new CountDownTimer(openGroupInfo.getSurplusTime(), 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    String timeString = Util.getTimeString((int) (millisUntilFinished / 1000));
                                    textView_2.setText(timeString + " 后结束");
                                }

                                @Override
                                public void onFinish() {
                                    // When the timer ends, the view switches to the same success
                                    // state as the isSuccess branch above, without asking the
                                    // server again.
                                    textView_1.setVisibility(View.VISIBLE);
                                    textView_2.setVisibility(View.GONE);
                                    textView_1.setText("恭喜您拼团成功！");
                                    ((TextView) findViewById(R.id.tv_btn_2)).setText("添加客服资讯课程");
                                    findViewById(R.id.tv_btn_2).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            sendBroadcast(new Intent("Floating_Click_Receiver"));
                                        }
                                    });
                                }
                            };
                            // The timer is started before the button below is set, so the invite
                            // label and listener apply while the countdown runs; onFinish replaces
                            // them later.
                            countDownTimer.start();

                            ((TextView) findViewById(R.id.tv_btn_2)).setText("邀请好友拼团");
                            // Setting flag to 1 makes the share popup's buttons send the
                            // group-invite link instead of the product link.
                            findViewById(R.id.tv_btn_2).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    flag = 1;
                                    share(view);
                                }
                            });
                        }
                    }
                });
    }

}

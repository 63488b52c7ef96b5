/*
 * Builds the profile tab. It registers a broadcast receiver, binds click listeners and draws the
 * locally stored user, then asks the presenter for user data, friend count, membership info and
 * article stats, and draws each reply in its callback. Membership drives the rest:
 * getMemberInfoSuccess picks a tier, writes Constants.member_level and member_level_2, then
 * requests prices and, for the top tier, account info. Those later callbacks read the static
 * levels, so the levels must be set first. Fetched price items are kept in vip and pioneer for
 * onClick, and broadcasts from other screens trigger targeted reloads until onDestroy unregisters
 * the receiver.
 */
package com.ixdenix.android.business.mvp.view.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseFragment;
import com.ixdenix.android.business.base.Constants;
import com.ixdenix.android.business.bean.Goods;
import com.ixdenix.android.business.bean.User;
import com.ixdenix.android.business.mvp.presenter.Main3FragmentPresenter;
import com.ixdenix.android.business.mvp.view.friends.HomeFriendsActivity;
import com.ixdenix.android.business.mvp.view.msg.MsgActivity;
import com.ixdenix.android.business.mvp.view.tool.CourseActivity;
import com.ixdenix.android.business.mvp.view.vip.MyIncomeActivity;
import com.ixdenix.android.business.mvp.view.vip.OpenVipActivity2;
import com.ixdenix.android.business.mvp.view.vip.PopularizeActivity;
import com.ixdenix.android.business.mvp.view.vip.ToUnderstandBianZhen;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the presenter's view callbacks. Most callbacks look up their views by id on every call;
 * only the three TextViews below are kept in fields.
 */
public class MyFragment extends BaseFragment<Main3FragmentPresenter> implements IMain3FagmentView {

    /**
     * Created in init and registered with the host activity. onDestroy unregisters it only when it
     * is non-null.
     */
    private MyReceiver myReceiver;
    /**
     * Kept in fields because two callbacks write ll_item_1_tv. The VIP branch of
     * getMemberInfoSuccess puts the end date there, while getPriceSuccess puts the yearly VIP
     * price there only when member_level is 0.
     */
    private TextView ll_item_1_tv, ll_item_1_tv2, ll_item_2_tv;
    /**
     * Kept so getPriceSuccess can end the pull-to-refresh animation.
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * Null until the first getPriceSuccess. onClick checks both before opening purchase or
     * promotion screens, and the local JSONObjects with the same names in getMemberInfoSuccess
     * shadow them.
     */
    private Goods.goodsItem pioneer, vip;

    /**
     * The bundle holds no arguments; it only makes getArguments return a non-null Bundle.
     */
    public static MyFragment newInstance() {
        MyFragment newsFragment = new MyFragment();
        Bundle bundle = new Bundle();
        newsFragment.setArguments(bundle);
        return newsFragment;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing on every stop keeps the loading dialog from staying up while a request is
        // still pending after the tab leaves the screen.
        dismissLoadingDialog();
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_my;
    }

    @Override
    protected void init() {
        // Nine actions are listened for, and MyReceiver maps each one to a reload. Registration
        // goes through the host activity, which is the same object onDestroy uses to unregister.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("edit_user_success_receiver");
        intentFilter.addAction("login_success_receiver");
        intentFilter.addAction("withdraw_success_receiver");
        intentFilter.addAction("Up_UserInfo_Receiver");
        intentFilter.addAction("Up_msg_hint_Receiver");
        intentFilter.addAction("Up_KeFu_Receiver");
        intentFilter.addAction("UpIdentification_Receiver");
        intentFilter.addAction("DealtFormSuccess");
        intentFilter.addAction("open_vip_success");
        myReceiver = new MyReceiver();
        mBaseActivity.registerReceiver(myReceiver, intentFilter);
    }

    @Override
    protected void initViews() {
        // initViews also serves as the refresh handler, so a pull runs it again. Each
        // setOnClickListener call replaces the earlier listener, and the four presenter requests
        // at the end are fired again.
        view.findViewById(R.id.rl_ren_zheng).setOnClickListener(this);
        view.findViewById(R.id.rl_msg).setOnClickListener(this);
        view.findViewById(R.id.ll_btn_cha_kan).setOnClickListener(this);
        NestedScrollView nsc = view.findViewById(R.id.nsc);
        nsc.setNestedScrollingEnabled(false);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(true);
        // The layout moves about 0.3 times the finger's travel while being pulled.
        refreshLayout.setDragRate(0.3f);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Nothing here finishes the refresh. The animation stops only in getPriceSuccess,
                // which is reached through getMemberInfo, then getMemberInfoSuccess, then
                // getPrice.
                initViews();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });
        ll_item_1_tv = view.findViewById(R.id.ll_item_1_tv);
        ll_item_2_tv = view.findViewById(R.id.ll_item_2_tv);
        ll_item_1_tv2 = view.findViewById(R.id.ll_item_1_tv2);
        view.findViewById(R.id.ll_item_1).setOnClickListener(this);
        view.findViewById(R.id.ll_item_2).setOnClickListener(this);
        view.findViewById(R.id.iv_setting).setOnClickListener(this);
        view.findViewById(R.id.card_profit).setOnClickListener(this);
        view.findViewById(R.id.vip_ll).setOnClickListener(this);
        view.findViewById(R.id.ll_tui_1).setOnClickListener(this);
        view.findViewById(R.id.ll_tui_2).setOnClickListener(this);
        view.findViewById(R.id.tv_fang_wen_zhu_ye).setOnClickListener(this);
        view.findViewById(R.id.item_1).setOnClickListener(this);
        view.findViewById(R.id.item_2).setOnClickListener(this);
        view.findViewById(R.id.item_biaoji).setOnClickListener(this);
        view.findViewById(R.id.item_3).setOnClickListener(this);
        view.findViewById(R.id.item_4).setOnClickListener(this);
        view.findViewById(R.id.item_5).setOnClickListener(this);
        view.findViewById(R.id.item_6).setOnClickListener(this);
        view.findViewById(R.id.rl1).setOnClickListener(this);
        view.findViewById(R.id.rl2).setOnClickListener(this);
        view.findViewById(R.id.rl3).setOnClickListener(this);
        view.findViewById(R.id.rl4).setOnClickListener(this);
        view.findViewById(R.id.rl_1).setOnClickListener(this);
        view.findViewById(R.id.rl_item_1).setOnClickListener(this);
        view.findViewById(R.id.rl_item_2).setOnClickListener(this);
        view.findViewById(R.id.rl_item_3).setOnClickListener(this);
        view.findViewById(R.id.rl_item_4).setOnClickListener(this);
        view.findViewById(R.id.tv_ti_xian).setOnClickListener(this);
        view.findViewById(R.id.item_my_home).setOnClickListener(this);
        // Draws the cached user before any network reply arrives.
        initData();
        // These four requests are independent and may answer in any order. Only the member-info
        // reply leads on to getPrice and, for the top tier, getUserAccountInfo.
        mPresenter.getUserData();
        mPresenter.getUserFriendsNumber();
        mPresenter.getMemberInfo();
        mPresenter.getUserArticleData();
    }

    /**
     * Reads the stored user from Util.getUserBean. Nothing is drawn when it is null or mContext is
     * null, but the avatar and name listeners are set either way, so both still open
     * PersonInfoActivity.
     */
    private void initData() {
        final ImageView imageView = view.findViewById(R.id.tou);
        imageView.setOnClickListener(this);
        final TextView textView = view.findViewById(R.id.title);
        textView.setOnClickListener(this);
        User userBean = Util.getUserBean();
        if (userBean != null && mContext != null) {
            // Glide shows the default avatar while loading and on error, and crops the loaded
            // image to a circle.
            Glide.with(mContext)
                    .load(userBean.getUserHeadPortraitURL())
                    .apply(new RequestOptions().error(R.mipmap.defaul_tou).placeholder(R.mipmap.defaul_tou))
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(imageView);
            // An empty business name shows a prompt to set a nickname, and also shows the my_dot
            // marker below as a reminder.
            textView.setText(StringUtils.isEmpty(userBean.getBusinessName()) ? "请设置昵称" : userBean.getBusinessName());
            if (StringUtils.isEmpty(userBean.getBusinessName())) {
                view.findViewById(R.id.my_dot).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.my_dot).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void getCustomerInfoSuccess(JSONObject object) {
        // MyReceiver also calls this with the JSON kept in Constants.customerInfo. If the
        // customerWeixin key is missing, optString returns an empty string, which blanks the view.
        TextView tv_wx = view.findViewById(R.id.tv_wx);
        tv_wx.setText(object.optString("customerWeixin"));
    }

    @Override
    public void getMemberInfoSuccess(JSONObject result) {
        // Picks one membership tier from the reply, then sets the badge text, the visibility of
        // the income cards, the promotion texts and the static member levels.
        TextView tv_ren_zheng_state = view.findViewById(R.id.tv_ren_zheng_state);
        RelativeLayout rl_ren_zheng = view.findViewById(R.id.rl_ren_zheng);
        TextView tv_tui_1 = view.findViewById(R.id.tv_tui_1);
        TextView tv_tui_2 = view.findViewById(R.id.tv_tui_2);

        JSONObject pioneer = result.optJSONObject("pioneerInfo");

        JSONObject vip = result.optJSONObject("vipInfo");

        JSONObject experience = result.optJSONObject("experienceInfo");

        // Tiers are checked in a fixed order: pioneer, then vip, then experience, then the expired
        // fallback. A user valid in several tiers therefore gets the first match, and only
        // experience is null-checked before use.
        if (pioneer.optBoolean("valid")) {
            //推广大使会员
            view.findViewById(R.id.card_profit).setVisibility(View.VISIBLE);
            view.findViewById(R.id.open_ll).setVisibility(View.GONE);
            view.findViewById(R.id.vip_ll).setVisibility(View.VISIBLE);
            // member_level is 2 here, 1 for VIP and 0 otherwise. getPriceSuccess reads it after
            // the getPrice call at the end of this method, so this assignment has to come first.
            Constants.member_level = 2;
            JSONObject memberInfo = pioneer.optJSONObject("memberInfo");
            int pioneerType = memberInfo.optInt("pioneerType");
            // pioneerType maps to member_level_2 as 1 to 21, 2 to 22, 3 to 23, and both 4 and -1
            // to 24. Any other value leaves member_level_2 unchanged. For types 1 to 3 the label
            // changes only when regionId > 0; otherwise the badge keeps its earlier text.
            switch (pioneerType) {
                case 1:
                    Constants.member_level_2 = 21;
                    if (memberInfo.optInt("regionId") > 0) {
                        tv_ren_zheng_state.setText(memberInfo.optString("regionName") + "总裁");
                    }
                    break;
                case 2:
                    Constants.member_level_2 = 22;
                    if (memberInfo.optInt("regionId") > 0) {
                        tv_ren_zheng_state.setText(memberInfo.optString("regionName") + "总裁");
                    }
                    break;
                case 3:
                    Constants.member_level_2 = 23;
                    if (memberInfo.optInt("regionId") > 0) {
                        tv_ren_zheng_state.setText(memberInfo.optString("regionName") + "总裁");
                    }
                    break;
                // Type -1 ignores the region and always shows the plain title.
                case -1:
                    Constants.member_level_2 = 24;
                    tv_ren_zheng_state.setText("推广大使");
                    break;
                case 4:
                    Constants.member_level_2 = 24;
                    if (memberInfo.optInt("regionId") > 0) {
                        tv_ren_zheng_state.setText(memberInfo.optString("regionName") + "推广大使");
                    } else {
                        tv_ren_zheng_state.setText("推广大使");
                    }
                    break;
            }
            // Stored even when the key is missing, in which case optInt gives 0.
            Constants.regionId = memberInfo.optInt("regionId");
            int couponNumber = memberInfo.optInt("couponNumber");
            // A positive couponNumber selects the 365 offer and shows the remaining count; for
            // example, 3 yields a text ending in "剩余3次". Otherwise the 100 offer is shown. The
            // second line is the same in both branches.
            if (couponNumber > 0) {
                tv_tui_1.setText(Html.fromHtml("每推广一个，可立即返<font color=#EF2B3A>365元</font>，剩余<font color=#EF2B3A>" + couponNumber + "</font>次"));
                tv_tui_2.setText(Html.fromHtml("每推广一位，可立即提现<font color=#EF2B3A>500元</font>"));
            } else {
                tv_tui_1.setText(Html.fromHtml("每推广一个，可立提现<font color=#EF2B3A>100元</font>"));
                tv_tui_2.setText(Html.fromHtml("每推广一位，可立即提现<font color=#EF2B3A>500元</font>"));
            }
            tv_ren_zheng_state.setTextColor(ColorUtils.getColor(R.color.black));
            rl_ren_zheng.setBackground(getResources().getDrawable(R.drawable.yellow_bg_30));

            // Account info is requested only for this tier. Its callback reads the member_level_2
            // value set just above to decide whether to hide the stock views for type 24.
            mPresenter.getUserAccountInfo();
        } else if (vip.optBoolean("valid")) {
            //VIP会员
            view.findViewById(R.id.card_profit).setVisibility(View.VISIBLE);
            // VIP shows open_ll and hides vip_ll, the reverse of the pioneer branch.
            view.findViewById(R.id.open_ll).setVisibility(View.VISIBLE);
            view.findViewById(R.id.vip_ll).setVisibility(View.GONE);

            Constants.member_level = 1;
            tv_ren_zheng_state.setText("VIP会员");
            tv_ren_zheng_state.setTextColor(ColorUtils.getColor(R.color.black));
            rl_ren_zheng.setBackground(getResources().getDrawable(R.drawable.yellow_bg_30));
            ll_item_1_tv2.setText("VIP截止日期");
            // This 40pt top padding goes with the date text. getPriceSuccess sets a 15pt padding
            // only at level 0, so the two never both apply.
            ll_item_1_tv.setPadding(0, AutoSizeUtils.pt2px(mContext, 40), 0, 0);
            // The pattern yields exactly one 年, one 月 and one 日, and the indexOf calls below rely
            // on that. With a four-digit year, 年 is at index 4, 月 at 7 and 日 at 10.
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
            // endTime is read as epoch milliseconds; optLong returns 0 when the key is missing.
            String date_str = TimeUtils.millis2String(vip.optJSONObject("memberInfo").optLong("endTime"), format);
            Typeface typeface = ResourcesCompat.getFont(mContext, R.font.yingwen_m);
            Typeface typeface2 = ResourcesCompat.getFont(mContext, R.font.pingfang_medium);
            SpannableString spannableString = new SpannableString(date_str);
            // The digit runs [0,4), [5,7) and [8,10) get the first typeface object. The single
            // marker characters at [4,5), [7,8) and [10,11) get the second one.
            spannableString.setSpan(typeface, 0, date_str.indexOf("年"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(typeface, date_str.indexOf("年") + 1, date_str.indexOf("月"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(typeface, date_str.indexOf("月") + 1, date_str.indexOf("日"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(typeface2, date_str.indexOf("年"), date_str.indexOf("年") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(typeface2, date_str.indexOf("月"), date_str.indexOf("月") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(typeface2, date_str.indexOf("日"), date_str.indexOf("日") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The 70pt spans cover [0,4), [4,7) and [7,10), so they include the 年 and 月 markers.
            // The 40pt spans below cover each marker character, overlapping them.
            spannableString.setSpan(new AbsoluteSizeSpan(AutoSizeUtils.pt2px(mContext, 70)), 0, date_str.indexOf("年"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(AutoSizeUtils.pt2px(mContext, 70)), date_str.indexOf("年"), date_str.indexOf("月"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(AutoSizeUtils.pt2px(mContext, 70)), date_str.indexOf("月"), date_str.indexOf("日"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(AutoSizeUtils.pt2px(mContext, 40)), date_str.indexOf("年"), date_str.indexOf("年") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(AutoSizeUtils.pt2px(mContext, 40)), date_str.indexOf("月"), date_str.indexOf("月") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(AutoSizeUtils.pt2px(mContext, 40)), date_str.indexOf("日"), date_str.indexOf("日") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ll_item_1_tv.setText(spannableString);
            tv_tui_1.setText(Html.fromHtml("每推广成功一名，可获得<font color=#EF2B3A>6个月VIP</font>时长"));
            tv_tui_2.setText(Html.fromHtml("每推广成功一名，可获得<font color=#EF2B3A>30个月VIP</font>时长"));
        } else if (experience != null && experience.optBoolean("valid")) {
            //体验会员
            view.findViewById(R.id.vip_ll).setVisibility(View.GONE);
            Constants.member_level = 0;
            tv_ren_zheng_state.setText("普通会员");
            tv_ren_zheng_state.setTextColor(ColorUtils.getColor(R.color.black));
            rl_ren_zheng.setBackground(getResources().getDrawable(R.drawable.yellow_bg_30));
            ll_item_1_tv2.setText("开通VIP会员");
            tv_tui_1.setText(Html.fromHtml("加入推广大使后，每推广一个，可立提现<font color=#EF2B3A>100元</font>"));
            tv_tui_2.setText(Html.fromHtml("加入推广大使后，每推广一位，可立即提现<font color=#EF2B3A>500元</font>"));

        } else {
            //体验会员已过期
            view.findViewById(R.id.vip_ll).setVisibility(View.GONE);
            Constants.member_level = 0;
            tv_ren_zheng_state.setText("体验会员已过期");
            tv_ren_zheng_state.setTextColor(ColorUtils.getColor(R.color.black));
            rl_ren_zheng.setBackground(getResources().getDrawable(R.drawable.yellow_bg_30));
            ll_item_1_tv2.setText("开通VIP会员");
            tv_tui_1.setText(Html.fromHtml("加入推广大使后，每推广一个，可立提现<font color=#EF2B3A>100元</font>"));
            tv_tui_2.setText(Html.fromHtml("加入推广大使后，每推广一位，可立即提现<font color=#EF2B3A>500元</font>"));
        }
        // getPrice is requested after every branch, so the price cards render for any tier once
        // member_level is set.
        mPresenter.getPrice();
    }

    /**
     * 产品价格接口
     */
    @Override
    public void getPriceSuccess(JSONObject result) {
        // Ends the pull started by the refresh listener. It runs on every price reply, including
        // the first load.
        refreshLayout.finishRefresh();
        // The vip and pioneer values are JSON strings that fastjson parses into Goods.goodsItem.
        // The image URLs stored alongside are later passed by the ll_tui_1 and ll_tui_2 clicks.
        vip = JSON.parseObject(result.optString("vip"), Goods.goodsItem.class);
        vip.setVip_image(result.optString("vip_image"));
        pioneer = JSON.parseObject(result.optString("pioneer"), Goods.goodsItem.class);
        pioneer.setPioneer_image(result.optString("pioneer_image"));
        Typeface typeface = ResourcesCompat.getFont(mContext, R.font.yingwen_m);
        Typeface typeface2 = ResourcesCompat.getFont(mContext, R.font.pingfang_medium);
        // Only level 0 shows the yearly VIP price in ll_item_1_tv. Level 1 keeps the end date
        // written there by getMemberInfoSuccess.
        if (Constants.member_level == 0) {
            double temp = vip.getPrice();
            String str = "";
            // Two decimals are shown only when the cents are non-zero. For 365.5, (int)(36550.0) %
            // 100 is 50, giving "365.50元/年". For 998, 99800 % 100 is 0, giving "998元/年".
            if ((int) (temp * 100) % 100 > 0) {
                str = String.format(Locale.getDefault(), "%.2f", temp) + "元/年";
            } else {
                str = String.format(Locale.getDefault(), "%.0f", temp) + "元/年";
            }
            SpannableString spannableString = new SpannableString(str);
            // The number before the first 元 is sized at 115pt and the unit from 元 to the end at
            // 40pt. In "365.50元/年", 元 is at index 6, so [0,6) is large and [6,8) is small.
            spannableString.setSpan(typeface, 0, str.indexOf("元"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(typeface2, str.indexOf("元"), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(AutoSizeUtils.pt2px(mContext, 115)), 0, str.indexOf("元"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(AutoSizeUtils.pt2px(mContext, 40)), str.indexOf("元"), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ll_item_1_tv.setText(spannableString);
            ll_item_1_tv.setPadding(0, AutoSizeUtils.pt2px(mContext, 15), 0, 0);
        }
        // The pioneer price always goes to ll_item_2_tv, priced per three years, with the same
        // rule for decimals.
        double temp = pioneer.getPrice();
        String s = "";
        if ((int) (temp * 100) % 100 > 0) {
            s = String.format(Locale.getDefault(), "%.2f", temp) + "元/三年";
        } else {
            s = String.format(Locale.getDefault(), "%.0f", temp) + "元/三年";
        }
        SpannableString spannableString = new SpannableString(s);
        // For "998元/三年", 元 is at index 3, so [0,3) gets the 115pt size and [3,7) gets the 40pt
        // size.
        spannableString.setSpan(typeface, 0, s.indexOf("元"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(typeface2, s.indexOf("元"), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(AutoSizeUtils.pt2px(mContext, 115)), 0, s.indexOf("元"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(AutoSizeUtils.pt2px(mContext, 40)), s.indexOf("元"), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ll_item_2_tv.setText(spannableString);
    }

    @Override
    public void getUserAccountInfoSuccess(JSONObject result) {
        // The pattern always prints two decimals and at least one integer digit: 12.5 gives
        // "12.50" and 0 gives "0.00".
        DecimalFormat df = new DecimalFormat("######0.00");
        TextView tv_yue = view.findViewById(R.id.tv_yue);
        TextView tv_leiji = view.findViewById(R.id.tv_leiji);
        TextView tv_yuji = view.findViewById(R.id.tv_yuji);
        TextView tv_zhitui = view.findViewById(R.id.tv_zhitui);
        TextView tv_tuandui = view.findViewById(R.id.tv_tuandui);
        tv_yue.setText(df.format(result.optDouble("balanceCount")));
        tv_leiji.setText(df.format(result.optDouble("incomeCount")));
        // stockNumber is shown as an int, and teamCount is shown as the raw string from the reply.
        tv_yuji.setText(result.optInt("stockNumber") + "");
        tv_zhitui.setText(df.format(result.optDouble("directCount")));
        tv_tuandui.setText(result.optString("teamCount"));
        // Both branches set visibility explicitly, because a later reply after a tier change must
        // undo what an earlier one hid. Type 24 hides lin_2 and rl_item_3 and relabels the hint;
        // every other type shows them.
        if (Constants.member_level_2 == 24) {
            view.findViewById(R.id.lin_2).setVisibility(View.GONE);
            view.findViewById(R.id.rl_item_3).setVisibility(View.GONE);
            TextView tv_yuji_hint = view.findViewById(R.id.tv_yuji_hint);
            tv_yuji_hint.setText("本月");
        } else {
            view.findViewById(R.id.lin_2).setVisibility(View.VISIBLE);
            view.findViewById(R.id.rl_item_3).setVisibility(View.VISIBLE);
            TextView tv_yuji_hint = view.findViewById(R.id.tv_yuji_hint);
            tv_yuji_hint.setText("库存");
        }

    }

    @Override
    public void getUserArticleDataSuccess(JSONObject result) {
        TextView tv1 = view.findViewById(R.id.tv11);
        TextView tv2 = view.findViewById(R.id.tv12);
        TextView tv3 = view.findViewById(R.id.tv13);
        TextView tv4 = view.findViewById(R.id.tv14);
        // optString returns an empty string for a missing key, and each count replaces that with
        // "0".
        tv1.setText(result.optString("visitorNumber").equals("") ? "0" : result.optString("visitorNumber"));
        tv2.setText(result.optString("fansNumber").equals("") ? "0" : result.optString("fansNumber"));
        tv3.setText(result.optString("followNumber").equals("") ? "0" : result.optString("followNumber"));
        tv4.setText(result.optString("memberNumber").equals("") ? "0" : result.optString("memberNumber"));
    }

    @Override
    public void getUserFriendsNumber(final int number) {
        TextView tv_friends_num = view.findViewById(R.id.tv_friends_num);
        // A zero or negative count hides the badge rather than showing "0".
        if (number <= 0) {
            tv_friends_num.setVisibility(View.GONE);
        } else {
            tv_friends_num.setText(number + "");
            tv_friends_num.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class's click handling runs first, for every click.
        super.onClick(v);
        // This one Intent is filled in by whichever case uses it. Cases that call skipActivity or
        // build their own Intent leave it unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_item_1:
                // vip is set only after getPriceSuccess, so clicks before that do nothing. By
                // contrast, ll_tui_1 shows a toast in that case.
                if (vip != null) {
                    intent.setClass(mContext, OpenVipActivity2.class);
                    intent.putExtra("itemData", vip);
                    startActivity(intent);
                }
                break;
            case R.id.ll_item_2:
                if (pioneer != null) {
                    intent.setClass(mContext, OpenVipActivity2.class);
                    intent.putExtra("itemData", pioneer);
                    startActivity(intent);
                }
                break;
            case R.id.iv_setting:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.rl_msg:
                intent.setClass(mContext, MsgActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_btn_cha_kan:
            case R.id.rl_1:
                skipActivity(ToUnderstandBianZhen.class);
                break;
            case R.id.item_biaoji:
                skipActivity(MyMarkActivity.class);
                break;
            case R.id.item_1:
                Intent intent1 = new Intent();
                intent1.setClass(mContext, MyReleaseActivity.class);
                startActivity(intent1);
                break;
            case R.id.item_2:
                skipActivity(MyFormActivity.class);
                break;
            case R.id.item_3:
                skipActivity(MyFansActivity.class);
                break;
            case R.id.item_4:
                skipActivity(CollectActivity.class);
                break;
            case R.id.item_5:
                // Only sends the Floating_Click_Receiver broadcast; this fragment does not handle
                // that action itself.
                mContext.sendBroadcast(new Intent("Floating_Click_Receiver"));
                break;
            case R.id.item_6:
                Bundle bundle = new Bundle();
                bundle.putInt("CourseType", 1);
                skipActivity(CourseActivity.class, bundle);
                break;
            // card_profit and rl_ren_zheng have listeners but perform no action when clicked.
            case R.id.card_profit:
                break;
            case R.id.rl_item_1:
                // MyIncomeActivity receives click_flag 1 to 4 from rl_item_1 to rl_item_4, and 0
                // from vip_ll, to tell the entry points apart.
                intent.setClass(mContext, MyIncomeActivity.class);
                intent.putExtra("click_flag", 1);
                startActivity(intent);
                break;
            case R.id.rl_item_2:
                intent.setClass(mContext, MyIncomeActivity.class);
                intent.putExtra("click_flag", 2);
                startActivity(intent);
                break;
            case R.id.rl_item_3:
                intent.setClass(mContext, MyIncomeActivity.class);
                intent.putExtra("click_flag", 3);
                startActivity(intent);
                break;
            case R.id.rl_item_4:
                intent.setClass(mContext, MyIncomeActivity.class);
                intent.putExtra("click_flag", 4);
                startActivity(intent);
                break;
            case R.id.tv_fang_wen_zhu_ye:
            case R.id.item_my_home:
                intent.setClass(mContext, HomeFriendsActivity.class);
                startActivity(intent);
                break;
            case R.id.tou:
            case R.id.title:
                intent.setClass(mContext, PersonInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.vip_ll:
                intent.setClass(mContext, MyIncomeActivity.class);
                intent.putExtra("click_flag", 0);
                startActivity(intent);
                break;
            case R.id.tv_ti_xian:
                intent.setClass(mContext, WithdrawActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_tui_1:
                if (vip != null) {
                    // The promotion screen gets flag 1 with the VIP image here and flag 2 with the
                    // pioneer image below. If prices have not loaded, a toast asks the user to
                    // pull to refresh.
                    intent.setClass(mContext, PopularizeActivity.class);
                    intent.putExtra("flag", 1);
                    intent.putExtra("imgUrl", vip.getVip_image());
                    startActivity(intent);
                } else {
                    ToastUtils.showShort("获取会员信息失败,请下拉刷新后重试!");
                }
                break;
            case R.id.ll_tui_2:
                if (pioneer != null) {
                    intent.setClass(mContext, PopularizeActivity.class);
                    intent.putExtra("flag", 2);
                    intent.putExtra("imgUrl", pioneer.getPioneer_image());
                    startActivity(intent);
                } else {
                    ToastUtils.showShort("获取会员信息失败,请下拉刷新后重试!");
                }
                break;

            case R.id.rl_ren_zheng:
                break;
        }
    }

    private void goWx() {
        // Creates an IWXAPI from the context, fills a mini-program launch request and sends it. An
        // empty path opens the mini-program at its default page, per the field's own comment.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";  // 小程序的原始id
        req.path = "";    //拉起后到达的路径
        req.miniprogramType = 0;// 可选打开开发版，体验版和正式版
        api.sendReq(req);
    }

    @Override
    protected Main3FragmentPresenter createPresenter() {
        // Each fragment instance gets its own presenter.
        return new Main3FragmentPresenter();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in init, on the same host activity.
        super.onDestroy();
        if (myReceiver != null) {
            mBaseActivity.unregisterReceiver(myReceiver);
        }
    }

    /**
     * Declared as an inner class so it can call initData, getCustomerInfoSuccess and mPresenter
     * directly. Receivers registered this way run onReceive on the main thread, so touching views
     * here is allowed.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent i) {
            String action = i.getAction();
            // Profile edits re-read the stored user, a withdrawal reloads account info, and form
            // or message updates reload user data. Customer-service updates re-parse
            // Constants.customerInfo, and opening a VIP reloads member info, which leads on to
            // prices. A login broadcast does nothing.
            switch (action) {
                case "login_success_receiver":
                    break;
                case "edit_user_success_receiver":
                case "Up_UserInfo_Receiver":
                case "UpIdentification_Receiver":
                    initData();
                    break;
                case "withdraw_success_receiver":
                    mPresenter.getUserAccountInfo();
                    break;
                case "DealtFormSuccess":
                case "Up_msg_hint_Receiver":
                    mPresenter.getUserData();
                    break;
                case "Up_KeFu_Receiver":
                    try {
                        // If the stored customer JSON is malformed, the exception is only printed
                        // and the WeChat text stays as it was.
                        getCustomerInfoSuccess(new JSONObject(Constants.customerInfo));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "open_vip_success":
                    mPresenter.getMemberInfo();
                    break;
            }
        }
    }

    @Override
    public void getUserNumberSuccess(int unDealtFormNumber, int userPublishNumber, int msgHintNumber) {
        // Each count of 1 or more shows its badge with the number; otherwise the badge is hidden.
        TextView tv_unDealtFormNumber = view.findViewById(R.id.tv_unDealtFormNumber);
        if (unDealtFormNumber >= 1) {
            tv_unDealtFormNumber.setVisibility(View.VISIBLE);
            tv_unDealtFormNumber.setText(String.valueOf(unDealtFormNumber));
        } else {
            tv_unDealtFormNumber.setVisibility(View.GONE);
        }
        TextView tv_userPublish = view.findViewById(R.id.tv_userPublish);
        if (userPublishNumber >= 1) {
            tv_userPublish.setVisibility(View.VISIBLE);
            tv_userPublish.setText(String.valueOf(userPublishNumber));
        } else {
            tv_userPublish.setVisibility(View.GONE);
        }
        TextView tv_msg_hint = view.findViewById(R.id.tv_msg_hint);
        if (msgHintNumber >= 1) {
            tv_msg_hint.setVisibility(View.VISIBLE);
            tv_msg_hint.setText(String.valueOf(msgHintNumber));
        } else {
            tv_msg_hint.setVisibility(View.GONE);
        }
        // Any positive count sends up_push_hint with isVisibility true, and all zeros send false,
        // so a listener can toggle one combined indicator. For example, counts (0,2,0) show only
        // the publish badge and send true.
        if (unDealtFormNumber > 0 || userPublishNumber > 0 || msgHintNumber > 0) {
            Intent intent = new Intent();
            intent.setAction("up_push_hint");
            intent.putExtra("isVisibility", true);
            mContext.sendBroadcast(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction("up_push_hint");
            intent.putExtra("isVisibility", false);
            mContext.sendBroadcast(intent);
        }
    }
}

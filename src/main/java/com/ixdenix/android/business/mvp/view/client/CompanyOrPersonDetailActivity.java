/*
 * Shows the detail page of one company or individual, picked by the "enterpriseId" intent extra,
 * with its layout chosen by the kind flag. init reads the extras and starts two GET requests: one
 * loads the profile, which getEnterprise stores and binds to every section of the page, and the
 * other loads the list of available marks into markList. The three bottom buttons and the phone
 * and WeChat rows first call isShowPop. When neither of the current user's cached profiles is
 * complete, it shows a prompt that leads to EnterpriseActivity instead of the action. Choosing a
 * mark calls addEnterpriseMark, which updates the local copy and broadcasts UpMark. The share icon
 * opens a popup whose buttons getChildView routes to shareX and the Umeng share SDK.
 */
package com.ixdenix.android.business.mvp.view.client;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.bean.Brand;
import com.ixdenix.android.business.bean.Demand;
import com.ixdenix.android.business.bean.EnterpriseInfo;
import com.ixdenix.android.business.bean.Industry;
import com.ixdenix.android.business.bean.Mark;
import com.ixdenix.android.business.mvp.presenter.CompanyOrPersonDetailP;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.PlatformUtil;
import com.ixdenix.android.business.utils.Util;
import com.ixdenix.android.business.view.CommonPopWindow;
import com.ixdenix.android.business.view.HintDialog;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CompanyOrPersonDetailActivity extends BaseActivity<CompanyOrPersonDetailP> implements ICompanyOrPersonDetailView, CommonPopWindow.ViewClickListener {
    /**
     * Intent extra key for the kind of profile; init reads it with the same literal string, so the
     * constant and that literal must stay equal.
     */
    public static final String Company_Or_Person_flag = "Company_Or_Person_flag";
    /**
     * Value of flag for a company profile; initViews, getEnterprise and shareX branch on it.
     */
    public static final int Company = 1;
    /**
     * Value of flag for an individual profile; any other non-zero flag matches neither branch and
     * leaves the layout defaults in place.
     */
    public static final int Individual = 2;
    /**
     * Broadcast action sent after a mark is saved, carrying the enterpriseId, mark and markStatus
     * extras.
     */
    public static final String UpMark = "UpMark";
    /**
     * Read from the "enterpriseId" extra, 0 when absent; used for the detail request and for the
     * UpMark broadcast.
     */
    private long enterpriseId;
    /**
     * Null until the detail request succeeds, so the bottom-button handlers check it before use;
     * addEnterpriseMark later changes its mark fields in place.
     */
    private EnterpriseInfo enterpriseInfo;
    /**
     * Filled asynchronously by getMarkList; while it is null the mark button asks for the list
     * again instead of opening the popup.
     */
    private List<Mark> markList;
    /**
     * Stays 0 when the extra is missing, in which case init only shows an error toast.
     */
    private int flag;
    /**
     * Comes from the "isShowBtn" extra and defaults to false; it decides whether the ll_bottom bar
     * with the three action buttons is shown.
     */
    private boolean isShowBtn;

    @Override
    protected int setContentView() {
        return R.layout.activity_company_detail;
    }

    @Override
    protected void init() {
        flag = getIntent().getIntExtra("Company_Or_Person_flag", 0);
        enterpriseId = getIntent().getLongExtra("enterpriseId", 0);
        isShowBtn = getIntent().getBooleanExtra("isShowBtn", false);
        // A missing kind stops loading here, so enterpriseInfo and markList stay null and the
        // action buttons do nothing past the profile check.
        if (flag == 0) {
            ToastUtils.showShort("获取身份信息有误");
        } else {
            // The two requests run independently and may finish in either order; getEnterprise
            // does not read markList.
            getEnterpriseById(enterpriseId);
            getMarkList();
        }
    }

    @Override
    protected void initViews() {
        // Reads flag, so it relies on init having set it first. A company keeps tv_userPosition as
        // a single text line and hides the ll_userPosition container that getEnterprise fills with
        // identity tags for individuals.
        if (flag == Company) {
            findViewById(R.id.tv_userPosition).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_userPosition).setVisibility(View.GONE);
            findViewById(R.id.rl_logo).setBackgroundColor(Color.parseColor("#108CFF"));
        } else if (flag == Individual) {
            // An individual hides the company-name row and the website row, relabels tv_3 and uses
            // a yellow header instead of the company blue.
            findViewById(R.id.ll_name).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_3)).setText("签名描述");
            findViewById(R.id.ll_enterpriseUrl).setVisibility(View.GONE);
            findViewById(R.id.ll_userPosition).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_userPosition).setVisibility(View.GONE);
            findViewById(R.id.rl_logo).setBackgroundColor(Color.parseColor("#FFD00A"));
        }
        // All four clicks arrive in onClick below, which calls super.onClick before its own
        // switch.
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.tv_btn_1).setOnClickListener(this);
        findViewById(R.id.tv_btn_2).setOnClickListener(this);
        findViewById(R.id.tv_btn_3).setOnClickListener(this);
        // Only the bottom bar depends on isShowBtn; the share icon stays active either way.
        findViewById(R.id.ll_bottom).setVisibility(isShowBtn ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_share:
                // This activity is registered as the popup's ViewClickListener, and its
                // getChildView wires the share targets for the pop_share_friends layout.
                CommonPopWindow.newBuilder()
                        .setView(R.layout.pop_share_friends)
                        .setAnimationStyle(R.style.popwin_anim_style)
                        .setSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        .setViewOnClickListener(this)
                        .setBackgroundDarkEnable(true)
                        .setBackgroundAlpha(0.4f)
                        .build(CompanyOrPersonDetailActivity.this).showAsBottom(v);
                break;
            case R.id.tv_btn_1:
                // Each bottom action first checks isShowPop; while both of the user's own profiles
                // are incomplete, the completion prompt replaces the action.
                if (isShowPop()) {
                    showPop();
                } else if (enterpriseInfo != null) {
                    if (!StringUtils.isEmpty(enterpriseInfo.enterpriseTel)) {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + enterpriseInfo.enterpriseTel));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.tv_btn_2:
                if (isShowPop()) {
                    showPop();
                } else if (enterpriseInfo != null) {
                    if (!StringUtils.isEmpty(enterpriseInfo.enterpriseWeixin)) {
                        // The WeChat id is copied before the dialog appears, so it is already on
                        // the clipboard when the user switches to WeChat to paste it.
                        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", enterpriseInfo.enterpriseWeixin);
                        cm.setPrimaryClip(mClipData);
                        new HintDialog(CompanyOrPersonDetailActivity.this, "微信号以复制成功 您是否要跳转到微信？", "取消", "确定", new HintDialog.OnClickListener() {
                            @Override
                            public void btn_1Click(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void btn_2Click(Dialog dialog) {
                                PlatformUtil.JumpWX(CompanyOrPersonDetailActivity.this);
                            }
                        });
                    }
                }
                break;
            case R.id.tv_btn_3:
                if (isShowPop()) {
                    showPop();
                } else if (enterpriseInfo != null) {
                    // Marks load separately from the detail; if they have not arrived, this
                    // requests them again and the user has to tap once more.
                    if (markList == null) {
                        ToastUtils.showShort("获取标记失败，重新获取中");
                        getMarkList();
                    } else {
                        CommonPopWindow.newBuilder()
                                .setView(R.layout.pop_public_mark)
                                .setAnimationStyle(R.style.popwin_anim_style)
                                .setSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                .setViewOnClickListener(new CommonPopWindow.ViewClickListener() {
                                    // Nothing is wired in this callback; the popup's child views
                                    // are set up below through getmContentView.
                                    @Override
                                    public void getChildView(PopupWindow popupWindow, View contentView, int layoutResId) {
                                    }
                                })
                                .setBackgroundDarkEnable(true)
                                .setBackgroundAlpha(0.4f)
                                .build(this).showAsBottom(v);
                        // Content view of the popup just built and shown, read through
                        // CommonPopWindow's static accessor.
                        View view = CommonPopWindow.getmContentView();
                        RecyclerView rv = view.findViewById(R.id.rv);
                        rv.setLayoutManager(new LinearLayoutManager(this));
                        // The adapter receives enterpriseInfo as well as the marks; tapping a row
                        // only records it as the selected mark.
                        PublicMarkAdapter markAdapter = new PublicMarkAdapter(markList, enterpriseInfo);
                        rv.setAdapter(markAdapter);
                        markAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                Mark mark = (Mark) adapter.getData().get(position);
                                // The selection lives in the adapter, and nothing is sent to the
                                // server until the confirm button is pressed.
                                markAdapter.setSelectMark(mark);
                            }
                        });

                        view.findViewById(R.id.tv_btn_1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonPopWindow.dismiss1();
                            }
                        });
                        view.findViewById(R.id.tv_btn_2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirm sends the adapter's current selection and then closes
                                // the popup.
                                addEnterpriseMark(markAdapter.getSelectMark());
                                CommonPopWindow.dismiss1();
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    public void getChildView(PopupWindow popupWindow, View contentView, int layoutResId) {
        // Only the share layout is handled: share_1 goes to QQ, share_2 to WeChat moments, share_3
        // to a WeChat chat and share_4 to Sina Weibo, and each closes the popup after calling
        // shareX; cancel only closes it.
        switch (layoutResId) {
            case R.layout.pop_share_friends:
                contentView.findViewById(R.id.share_3).setOnClickListener(v -> {
                    shareX(SHARE_MEDIA.WEIXIN);
                    popupWindow.dismiss();
                });
                contentView.findViewById(R.id.share_2).setOnClickListener(v -> {
                    shareX(SHARE_MEDIA.WEIXIN_CIRCLE);
                    popupWindow.dismiss();
                });
                contentView.findViewById(R.id.share_1).setOnClickListener(v -> {
                    shareX(SHARE_MEDIA.QQ);
                    popupWindow.dismiss();
                });
                contentView.findViewById(R.id.share_4).setOnClickListener(v -> {
                    shareX(SHARE_MEDIA.SINA);
                    popupWindow.dismiss();
                });
                contentView.findViewById(R.id.cancel).setOnClickListener(v -> {
                    popupWindow.dismiss();
                });
                break;
        }
    }

    /**
     * Saves the chosen mark for this enterprise and the current user, then updates the local copy,
     * the tv_btn_3 label and other listeners. A markId of 0 is treated as clearing the mark:
     * markStatus becomes false and the label goes back to the default text. Any other id sets
     * markStatus to true and shows the mark's name.
     */
    private void addEnterpriseMark(Mark mark) {
        OkGo.<JSONObject>get("http://app.example:7010/enterprise/v109/addEnterpriseMark")
                .tag("addEnterpriseMark")
                .params("userId", Util.getUserId())
                .params("enterpriseId", enterpriseInfo.enterpriseId)
                .params("markId", mark.markId)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // A reply can arrive after the activity is finished; returning early keeps
                        // it from touching the views of a destroyed screen.
                        if (CompanyOrPersonDetailActivity.this.isDestroyed()) {
                            return;
                        }
                        if (response.body() != null) {
                            JSONObject body = response.body();
                            // The local state changes only after the server answers with a body,
                            // so a failed request leaves the label as it was.
                            enterpriseInfo.mark = mark;
                            if (mark.markId == 0) {
                                enterpriseInfo.markStatus = false;
                                ((TextView) findViewById(R.id.tv_btn_3)).setText("做标记");
                            } else {
                                enterpriseInfo.markStatus = true;
                                ((TextView) findViewById(R.id.tv_btn_3)).setText(mark.markName);
                            }
                            // Any receiver registered for UpMark gets the same enterpriseId, mark
                            // and markStatus just applied here, so it can update its own copy.
                            Intent intent = new Intent();
                            intent.setAction(UpMark);
                            intent.putExtra("enterpriseId", enterpriseId);
                            intent.putExtra("mark", mark);
                            intent.putExtra("markStatus", enterpriseInfo.markStatus);
                            sendBroadcast(intent);
                        }
                    }
                });
    }

    /**
     * Loads the profile for the given id, sending the current user's id with it. On success, the
     * "enterpriseInfo" field of the body is parsed with fastjson and handed to getEnterprise,
     * which stores and binds it.
     */
    public void getEnterpriseById(long enterpriseId) {
        OkGo.<JSONObject>get("http://app.example:7010/enterprise/v109/getEnterpriseById")
                .tag("getEnterpriseById")
                .params("enterpriseId", enterpriseId)
                .params("userId", Util.getUserId())
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (CompanyOrPersonDetailActivity.this.isDestroyed()) {
                            return;
                        }
                        if (response.body() != null) {
                            JSONObject body = response.body();
                            // The profile arrives as a string field inside the JSON body and is
                            // parsed on its own; this local variable shadows the field until
                            // getEnterprise assigns it.
                            EnterpriseInfo enterpriseInfo = JSON.parseObject(body.optString("enterpriseInfo"), EnterpriseInfo.class);
                            getEnterprise(enterpriseInfo);
                        }
                    }
                });
    }

    /**
     * Fetches the mark choices without parameters and stores them in markList without touching the
     * UI; the mark popup reads them later.
     */
    public void getMarkList() {
        OkGo.<JSONObject>get("http://app.example:7010/enterprise/v109/getMarkList")
                .tag("getMarkList")
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (CompanyOrPersonDetailActivity.this.isDestroyed()) {
                            return;
                        }
                        if (response.body() != null) {
                            JSONObject body = response.body();
                            markList = JSON.parseArray(body.optString("markList"), Mark.class);
                        }
                    }
                });
    }

    /**
     * Stores the loaded profile and fills every section of the page from it: title, logo, brands,
     * contact, position or identities, industries, phone, WeChat, address, demands, scope and the
     * mark label. Rows are appended to the list containers, and nothing clears them first.
     */
    private void getEnterprise(EnterpriseInfo enterpriseInfo) {
        this.enterpriseInfo = enterpriseInfo;
        TextView title = findViewById(R.id.title);
        TextView tv_1 = findViewById(R.id.tv_1);
        LinearLayout ll_enterpriseUrl = findViewById(R.id.ll_enterpriseUrl);
        if (flag == Company) {
            title.setText(enterpriseInfo.enterpriseName + "的信息");
            tv_1.setText(enterpriseInfo.enterpriseName);
            ll_enterpriseUrl.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_enterpriseUrl)).setText(enterpriseInfo.enterpriseUrl);
            ll_enterpriseUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils.isEmpty(enterpriseInfo.enterpriseUrl)) {
                        Uri uri = Uri.parse(enterpriseInfo.enterpriseUrl);
                        if (!enterpriseInfo.enterpriseUrl.contains("http")) {
                            uri = Uri.parse("http://" + enterpriseInfo.enterpriseUrl);
                        }
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }
                }
            });
            // An empty URL hides the row, overriding the VISIBLE set a few lines above.
            findViewById(R.id.ll_enterpriseUrl).setVisibility(StringUtils.isEmpty(enterpriseInfo.enterpriseUrl) ? View.GONE : View.VISIBLE);
        } else if (flag == Individual) {
            findViewById(R.id.ll_enterpriseUrl).setVisibility(StringUtils.isEmpty(enterpriseInfo.enterpriseUrl) ? View.GONE : View.VISIBLE);
            title.setText(enterpriseInfo.userName + "的信息");
            tv_1.setText(enterpriseInfo.userName);
            ll_enterpriseUrl.setVisibility(View.GONE);
        }
        //logo
        ImageView iv_logo = findViewById(R.id.iv_logo);
        TextView tv_logo = findViewById(R.id.tv_logo);
        // A logo address shorter than 10 characters counts as no logo, and the text badge below is
        // shown in its place.
        if (enterpriseInfo.logoUrl != null && enterpriseInfo.logoUrl.length() >= 10) {
            Glide.with(this).load(enterpriseInfo.logoUrl)
                    .error(R.mipmap.defaul_tou)
                    .placeholder(R.mipmap.defaul_tou).into(iv_logo);
            iv_logo.setVisibility(View.VISIBLE);
            tv_logo.setVisibility(View.GONE);
        } else {
            String enterpriseName = enterpriseInfo.enterpriseName;
            String s;
            // The badge shows at most four characters on two lines: "ABCDE" gives "AB\nCD", "ABC"
            // gives "AB\nC", and a one-character name stays as it is.
            if (enterpriseName.length() >= 4) {
                s = enterpriseName.substring(0, 2) + "\n" + enterpriseName.substring(2, 4);
            } else if (enterpriseName.length() >= 2) {
                s = enterpriseName.substring(0, 2) + "\n" + enterpriseName.substring(2);
            } else {
                s = enterpriseInfo.enterpriseName;
            }
            tv_logo.setText(s);
            tv_logo.setVisibility(View.VISIBLE);
            iv_logo.setVisibility(View.GONE);
        }
        //品牌
        TagFlowLayout tag = findViewById(R.id.tag);
        List<Brand> brandList = enterpriseInfo.brandList;
        List<String> list = new ArrayList<>();
        // One tag per brand, in list order, built from brandName.
        for (int i = 0; i < brandList.size(); i++) {
            list.add(brandList.get(i).brandName);
        }
        tag.setAdapter(new TagAdapter<String>(list) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View view = LayoutInflater.from(CompanyOrPersonDetailActivity.this).inflate(R.layout.item_public_tag, null);
                TextView tv = view.findViewById(R.id.tv);
                // Whitespace around each brand name is trimmed for display only.
                tv.setText(s.trim());
                return view;
            }
        });
        //联系人名字
        ((TextView) findViewById(R.id.tv_name)).setText(enterpriseInfo.userName);
        TextView tv_userPosition = findViewById(R.id.tv_userPosition);
        LinearLayout ll_userPosition = findViewById(R.id.ll_userPosition);
        // A company shows the contact's position as text, while an individual gets identity tags
        // in its place.
        if (flag == Company) {
            tv_userPosition.setText(enterpriseInfo.userPosition);
        } else if (flag == Individual) {
            List<Demand> identityList = enterpriseInfo.identityList;
            // Adds at most five identities, for i from 0 to 4. A separator follows each one that
            // is not last in the list, and it is added before the limit check, so seven identities
            // yield five names and five separators.
            for (int i = 0; i < identityList.size(); i++) {
                Demand demand = identityList.get(i);
                View view = getLayoutInflater().inflate(R.layout.item_public_tag1, null);
                ((TextView) view.findViewById(R.id.tv)).setText(demand.demand);
                ll_userPosition.addView(view);
                if (i != identityList.size() - 1) {
                    View lin = getLayoutInflater().inflate(R.layout.item_public_lin, null);
                    ll_userPosition.addView(lin);
                }
                if (i >= 4) {
                    break;
                }
            }
        }
        //行业信息
        List<Industry> industryList = enterpriseInfo.industryList;
        LinearLayout ll_industryList = findViewById(R.id.ll_industryList);
        if (industryList != null && industryList.size() > 0) {
            // Adds at most six industries. At i = 5 the loop breaks after the name and before any
            // separator, so every separator sits between two names.
            for (int i = 0; i < industryList.size(); i++) {
                View view = getLayoutInflater().inflate(R.layout.item_public_tag1, null);
                TextView tv = view.findViewById(R.id.tv);
                tv.setText(industryList.get(i).industryName);
                ll_industryList.addView(view);
                if (i >= 5) {
                    break;
                }
                if (i < industryList.size() - 1) {
                    View lin = getLayoutInflater().inflate(R.layout.item_public_lin, null);
                    ll_industryList.addView(lin);
                }
            }
        }
        //电话
        TextView tv_enterpriseTel = findViewById(R.id.tv_enterpriseTel);
        // The phone row is hidden when there is no number; tapping it runs the same profile check
        // and dialer flow as tv_btn_1.
        findViewById(R.id.ll_phone).setVisibility(StringUtils.isEmpty(enterpriseInfo.enterpriseTel) ? View.GONE : View.VISIBLE);
        tv_enterpriseTel.setText(enterpriseInfo.enterpriseTel);
        findViewById(R.id.ll_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowPop()) {
                    showPop();
                } else {
                    if (!StringUtils.isEmpty(enterpriseInfo.enterpriseTel)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + enterpriseInfo.enterpriseTel));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            }
        });
        //微信
        TextView tv_enterpriseWeixin = findViewById(R.id.tv_enterpriseWeixin);
        // The WeChat row is hidden when there is no id; tapping it runs the same copy-and-prompt
        // flow as tv_btn_2.
        findViewById(R.id.ll_wei_xin).setVisibility(StringUtils.isEmpty(enterpriseInfo.enterpriseWeixin) ? View.GONE : View.VISIBLE);
        findViewById(R.id.ll_wei_xin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowPop()) {
                    showPop();
                } else {
                    if (!StringUtils.isEmpty(enterpriseInfo.enterpriseWeixin)) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", enterpriseInfo.enterpriseWeixin);
                        cm.setPrimaryClip(mClipData);
                        new HintDialog(CompanyOrPersonDetailActivity.this, "微信号以复制成功 您是否要跳转到微信？", "取消", "确定", new HintDialog.OnClickListener() {
                            @Override
                            public void btn_1Click(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void btn_2Click(Dialog dialog) {
                                PlatformUtil.JumpWX(CompanyOrPersonDetailActivity.this);
                            }
                        });
                    }
                }
            }
        });
        tv_enterpriseWeixin.setText(enterpriseInfo.enterpriseWeixin);
        //地址
        TextView tv_location = findViewById(R.id.tv_location);
        // When location.address is present, it is joined to the street address with a space:
        // "CityA" and "Road 1" show as "CityA Road 1".
        if (!StringUtils.isEmpty(enterpriseInfo.location.address)) {
            tv_location.setText(String.format("%s %s", enterpriseInfo.location.address, enterpriseInfo.enterpriseAddress));
        } else {
            tv_location.setText(enterpriseInfo.enterpriseAddress);
        }
        findViewById(R.id.rl_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only enterpriseAddress goes into the Baidu geocoder page URL, not
                // location.address; with an empty address, tapping the row does nothing.
                if (!StringUtils.isEmpty(enterpriseInfo.enterpriseAddress)) {
                    Uri uri = Uri.parse("http://api.map.baidu.com/geocoder?address=" + enterpriseInfo.enterpriseAddress + "&output=html");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });
        //需求
        List<Demand> demandList = enterpriseInfo.demandList;
        // The demand section is shown only when the list has at least one item.
        if (enterpriseInfo.demandList != null && enterpriseInfo.demandList.size() > 0) {
            findViewById(R.id.ll_demand).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_demand).setVisibility(View.GONE);
        }
        LinearLayout ll_demandList = findViewById(R.id.ll_demandList);
        if (demandList != null && demandList.size() > 0) {
            // Adds at most four demands, for i from 0 to 3, and stops before the separator that
            // would follow the fourth.
            for (int i = 0; i < demandList.size(); i++) {
                View view = getLayoutInflater().inflate(R.layout.item_public_tag1, null);
                TextView tv = view.findViewById(R.id.tv);
                tv.setText(demandList.get(i).demand);
                ll_demandList.addView(view);
                if (i >= 3) {
                    break;
                }
                if (i < demandList.size() - 1) {
                    View lin = getLayoutInflater().inflate(R.layout.item_public_lin, null);
                    ll_demandList.addView(lin);
                }
            }
        }
        //产品
        ((TextView) findViewById(R.id.tv_enterpriseScope)).setText(enterpriseInfo.enterpriseScope);
        //标记
        if (enterpriseInfo.mark == null || StringUtils.isEmpty(enterpriseInfo.mark.markName)) {
            ((TextView) findViewById(R.id.tv_btn_3)).setText("做标记");
        } else {
            ((TextView) findViewById(R.id.tv_btn_3)).setText(enterpriseInfo.mark.markName);
        }
    }

    /**
     * Shared by every shareX call: a loading dialog covers the share from start until result,
     * error or cancel, and an error also shows the throwable's message as a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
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

    /**
     * Builds a web share. The title is the company name or the user name, depending on flag. The
     * thumbnail is the app's round icon unless the logo address contains "http". The description
     * is the scope text, with a fixed fallback when it is empty. It reads enterpriseInfo, which is
     * set only after the detail request succeeds.
     */
    private void shareX(SHARE_MEDIA type) {
        UMWeb web = new UMWeb("url");
        if (flag == Company) {
            web.setTitle(enterpriseInfo.enterpriseName);
        } else if (flag == Individual) {
            web.setTitle(enterpriseInfo.userName);
        }
        web.setThumb(new UMImage(this, R.mipmap.ic_logo_round));
        if (enterpriseInfo.logoUrl != null && enterpriseInfo.logoUrl.contains("http")) {
            web.setThumb(new UMImage(this, "url"));
        }
        if (!StringUtils.isEmpty(enterpriseInfo.enterpriseScope)) {
            web.setDescription(enterpriseInfo.enterpriseScope);
        } else {
            web.setDescription("傻瓜引流-企业公海");
        }
        // Callbacks go to shareListener, which drives the loading dialog.
        new ShareAction(this)
                .setPlatform(type)
                .setCallback(shareListener)
                .withMedia(web)
                .share();
    }

    @Override
    protected CompanyOrPersonDetailP createPresenter() {
        return new CompanyOrPersonDetailP();
    }

    private boolean isShowPop() {
        // Reads the current user's cached company and individual profiles as JSON from
        // SPStaticUtils and returns true only when neither has perfectStatus set, so one completed
        // profile of either kind lets the actions through. Both keys are parsed again on every
        // call, so a profile saved elsewhere counts on the next tap.
        EnterpriseInfo enterpriseInfo = com.alibaba.fastjson.JSONObject.parseObject(SPStaticUtils.getString("enterpriseInfo"),
                EnterpriseInfo.class);
        EnterpriseInfo individualInfo = com.alibaba.fastjson.JSONObject.parseObject(SPStaticUtils.getString("individualInfo"),
                EnterpriseInfo.class);
        return !enterpriseInfo.perfectStatus && !individualInfo.perfectStatus;
    }

    /**
     * Shows a prompt to complete a profile. The first button opens EnterpriseActivity with flag 1,
     * the second with flag 2, and iv_close only closes the prompt. Back presses and outside taps
     * are disabled, so the user must choose one of these.
     */
    private void showPop() {
        final Dialog dialog = new Dialog(this);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.pop_public_info_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.tv_btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CompanyOrPersonDetailActivity.this, EnterpriseActivity.class);
                intent.putExtra("flag", 1);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CompanyOrPersonDetailActivity.this, EnterpriseActivity.class);
                intent.putExtra("flag", 2);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}

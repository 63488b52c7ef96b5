/*
 * Hosts the app's six-tab main screen and drives the background work started when it opens. init()
 * runs a fixed sequence: common request params, broadcast receiver, permission request, first tab,
 * then presenter calls, one location fix and several delayed jobs. Tab taps and Set_Chose_fragment
 * broadcasts both go through onClick, which keeps selectFlag, the shown fragment and the tab
 * highlight in step. A repeating one-minute TimeCount counts active seconds and reports them
 * through the presenter. Customer-service data cached in Constants feeds a floating button and a
 * dialog, and both fetch the data first when it is missing.
 */
package com.ixdenix.android.business.mvp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseFragment;
import com.ixdenix.android.business.base.BaseFragmentActivity;
import com.ixdenix.android.business.base.Constants;
import com.ixdenix.android.business.bean.User;
import com.ixdenix.android.business.bean.VersionBean;
import com.ixdenix.android.business.mvp.presenter.MainPresenter;
import com.ixdenix.android.business.mvp.view.client.Main4ClientFragment;
import com.ixdenix.android.business.mvp.view.friends.Main2FriendsFragment;
import com.ixdenix.android.business.mvp.view.home.ArticleDetailActivity;
import com.ixdenix.android.business.mvp.view.home.Main1Fragment;
import com.ixdenix.android.business.mvp.view.my.MyFragment;
import com.ixdenix.android.business.mvp.view.school.Main3SchoolFragment;
import com.ixdenix.android.business.mvp.view.tool.Main3ToolsFragment;
import com.ixdenix.android.business.utils.MyActivityManager;
import com.ixdenix.android.business.utils.PlatformUtil;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.imuxuan.floatingview.FloatingMagnetView;
import com.imuxuan.floatingview.FloatingView;
import com.imuxuan.floatingview.MagnetViewListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.sunsky.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity<MainPresenter> implements IMainView, View.OnClickListener {
    /**
     * Each tab has a label and an icon; selectTabIcon and setDefaultTabIcon restyle them as pairs.
     */
    private TextView tab_1_tv, tab_2_tv, tab_3_tv, tab_tool_tv, tab_4_tv, tab_5_tv;
    private ImageView tab_1_iv, tab_2_iv, tab_3_iv, tab_tool_iv, tab_4_iv, tab_5_iv;
    /**
     * Index of the fragment now shown, matching the order of getFragments(); it starts at 0
     * because init() opens fragment 0.
     */
    private int selectFlag = 0;
    private MyReceiver myReceiver;
    /**
     * Action strings for local broadcasts. MyReceiver listens for some of them, and
     * getInformationSuccess and getCustomerInfoSuccess send Up_UserInfo_Receiver and
     * Up_KeFu_Receiver.
     */
    public static final String Floating_Click_Receiver = "Floating_Click_Receiver";
    public static final String Up_KeFu_Receiver = "Up_KeFu_Receiver";
    public static final String Up_UserInfo_Receiver = "Up_UserInfo_Receiver";
    public static final String Set_Chose_fragment = "Set_Chose_fragment";
    public static final String Send_activeTime = "Send_activeTime";
    public static final String Start_activeTime = "Start_activeTime";
    public static final String Up_msg_hint_Receiver = "Up_msg_hint_Receiver";
    /**
     * Only totalTime gets the initializer, so one TimeCount cycle lasts 60 000 ms; activeTime
     * starts at 0 and is rewritten on each tick.
     */
    private int activeTime, totalTime = 1000 * 60;
    /**
     * Holds the live timer so it can be cancelled or replaced; it is reassigned whenever a new
     * cycle starts.
     */
    private TimeCount timeCount;

    @Override
    public int getFrameContent() {
        return R.id.frame_content;
    }

    @Override
    protected void init() {
        super.init();
        // Must run before the presenter calls below so that their requests already carry the
        // common userId parameter.
        initCommonParams();
        // Registered early so that broadcasts sent by fragments or by presenter callbacks during
        // startup are not missed.
        initReceiver();
        getPermission();
        // Shows the home fragment at index 0, which matches the initial selectFlag of 0.
        changeFragment(0);
        checkPush();
        mPresenter.getUserInfo();
        mPresenter.getUserEnterpriseInfo();
        mPresenter.getCustomerInfo(false);
        initLocation();
        mPresenter.bindingAuroral(this);
        // Startup work is staggered: the deep link runs at 0.5 s, the notification prompt at 5 s,
        // start config at 10 s, the version check at 15 s and the daily dialog at 60 s.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.getVersionInformation();
            }
        }, 15000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.getStartConfig(MainActivity.this);
            }
        }, 10000);

        // The customer dialog shows at most once per calendar day. The stored timestamp is written
        // only after the dialog is requested, so a launch closed within the 60 s wait does not
        // count.
        if (!TimeUtils.isToday(SPStaticUtils.getLong(Constants.ShowWxDialogTime))) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showWxDiaLog();
                    SPStaticUtils.put(Constants.ShowWxDialogTime, TimeUtils.getNowMills());
                }
            }, 60000);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 获取Intent中的Action
                if (Intent.ACTION_VIEW.equals(getIntent()
                        .getAction())) {
                    // 获取传入的Uri
                    Uri data = getIntent().getData();
                    // Only deep links with query parameter type=2 are handled; they open the
                    // article named by articleId, parsed as a long.
                    if (data != null && "2".equals(data.getQueryParameter("type"))) {
                        String articleId = data.getQueryParameter("articleId");

                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, ArticleDetailActivity.class);
                        intent.putExtra("articleId", Long.parseLong(articleId));
                        startActivity(intent);
                    }

                }
            }
        }, 500);

        // The null check keeps init() from starting a second timer when one already exists.
        if (timeCount == null) {
            timeCount = new TimeCount(totalTime, 1000);
            timeCount.start();
        }
    }

    /**
     * Registers request params that OkGo adds to later requests. userId is included only for a
     * stored user with an id above 0; otherwise an empty set is registered.
     */
    private void initCommonParams() {
        HttpParams params = new HttpParams();
        User user = Util.getUserBean();
        if (user != null && user.getUserId() > 0) {
            params.put("userId", user.getUserId());
        }
        OkGo.getInstance().addCommonParams(params);
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("up_push_hint");
        filter.addAction("open_vip_success");
        filter.addAction(Floating_Click_Receiver);
        filter.addAction(Set_Chose_fragment);
        filter.addAction(Send_activeTime);
        filter.addAction(Start_activeTime);
        myReceiver = new MyReceiver();
        // With RECEIVER_NOT_EXPORTED, only broadcasts from inside this app reach MyReceiver.
        ContextCompat.registerReceiver(this, myReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void getPermission() {
        // Requests the location and storage permission groups. Both the rationale and the result
        // callbacks are empty, so the outcome is not acted on here.
        PermissionUtils.permission("android.permission-group.LOCATION", "android.permission-group.STORAGE")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(UtilsTransActivity activity, PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {

                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever,
                                         List<String> permissionsDenied) {
                    }
                })
                .request();
    }

    private void checkPush() {
        // The prompt appears only while notifications are off and the "setting_push_hint"
        // preference is still at its default of true.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled() && SPStaticUtils.getBoolean("setting_push_hint", true)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(MainActivity.this).setMessage("立即打开通知，获取最新文章资讯").setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Util.goToNotificationSetting(MainActivity.this);
                        }
                    }).setNegativeButton("下一次", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setNeutralButton("不在提示", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Storing false makes the check above fail on every later launch, so
                            // this prompt never returns.
                            SPStaticUtils.put("setting_push_hint", false);
                        }
                    }).create().show();
                }
            }, 5000);
        }
    }

    @Override
    public BaseFragment[] getFragments() {
        // The array order fixes the indexes that changeFragment, selectFlag and selectTabIcon use.
        // The tool tab is index 3, so tab_4 is index 4 and tab_5 is index 5.
        return new BaseFragment[]{
                Main1Fragment.newInstance(),
                Main2FriendsFragment.newInstance(),
                Main3SchoolFragment.newInstance(),
                Main3ToolsFragment.newInstance(),
                Main4ClientFragment.newInstance(),
                MyFragment.newInstance()};
    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    protected void initViews() {
        // All six tabs share this activity as their listener, and onClick tells them apart by view
        // id.
        findViewById(R.id.tab_1).setOnClickListener(this);
        findViewById(R.id.tab_2).setOnClickListener(this);
        findViewById(R.id.tab_3).setOnClickListener(this);
        findViewById(R.id.tab_tool).setOnClickListener(this);
        findViewById(R.id.tab_4).setOnClickListener(this);
        findViewById(R.id.tab_5).setOnClickListener(this);

        tab_1_tv = findViewById(R.id.tab_1_tv);
        tab_2_tv = findViewById(R.id.tab_2_tv);
        tab_3_tv = findViewById(R.id.tab_3_tv);
        tab_tool_tv = findViewById(R.id.tab_tool_tv);
        tab_4_tv = findViewById(R.id.tab_4_tv);
        tab_5_tv = findViewById(R.id.tab_5_tv);

        tab_1_iv = findViewById(R.id.tab_1_iv);
        tab_2_iv = findViewById(R.id.tab_2_iv);
        tab_3_iv = findViewById(R.id.tab_3_iv);
        tab_tool_iv = findViewById(R.id.tab_tool_iv);
        tab_4_iv = findViewById(R.id.tab_4_iv);
        tab_5_iv = findViewById(R.id.tab_5_iv);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_main;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An "exit_receiver" intent resets the tab highlight and selectFlag to the home tab.
        if (intent != null && intent.getAction() != null && intent.getAction().equals("exit_receiver")) {
            //处理退出程序
            selectTabIcon(0);
            selectFlag = 0;
        }
    }

    @Override
    public void onClick(View v) {
        // Each case acts only when its tab is not already selected, so tapping the current tab
        // neither reloads the fragment nor restyles the bar. Note the mapping: tab_tool goes to
        // index 3, and tab_4 and tab_5 go to indexes 4 and 5.
        switch (v.getId()) {
            case R.id.tab_1:
                if (selectFlag != 0) {
                    changeFragment(0);
                    selectFlag = 0;
                    selectTabIcon(0);
                }
                break;
            case R.id.tab_2:
                if (selectFlag != 1) {
                    changeFragment(1);
                    selectFlag = 1;
                    selectTabIcon(1);
                }
                break;
            case R.id.tab_3:
                if (selectFlag != 2) {
                    changeFragment(2);
                    selectFlag = 2;
                    selectTabIcon(2);
                }
                break;

            case R.id.tab_4:
                if (selectFlag != 4) {
                    changeFragment(4);
                    selectFlag = 4;
                    selectTabIcon(4);
                }
                break;
            case R.id.tab_5:
                if (selectFlag != 5) {
                    changeFragment(5);
                    selectFlag = 5;
                    selectTabIcon(5);
                }
                break;
            case R.id.tab_tool:
                if (selectFlag != 3) {
                    changeFragment(3);
                    selectFlag = 3;
                    selectTabIcon(3);
                }
                break;
        }
    }


    /**
     * Resets all tabs to the unselected style first, so exactly one tab is highlighted; a flag
     * outside 0..5 leaves every tab unselected.
     */
    private void selectTabIcon(int flag) {
        setDefaultTabIcon();
        switch (flag) {
            case 0:
                tab_1_tv.setTextColor(getResources().getColor(R.color.main_tab_text_select));
                tab_1_iv.setImageDrawable(getDrawable(R.mipmap.main_tab_1_select));
                break;
            case 1:
                tab_2_tv.setTextColor(getResources().getColor(R.color.main_tab_text_select));
                tab_2_iv.setImageDrawable(getDrawable(R.mipmap.main_tab_2_select));
                break;
            case 2:
                tab_3_tv.setTextColor(getResources().getColor(R.color.main_tab_text_select));
                tab_3_iv.setImageDrawable(getDrawable(R.mipmap.main_tab_3_select));
                break;

            case 3:
                tab_tool_tv.setTextColor(getResources().getColor(R.color.main_tab_text_select));
                tab_tool_iv.setImageDrawable(getDrawable(R.mipmap.main_tab_tool_select));
                break;
            case 4:
                tab_4_tv.setTextColor(getResources().getColor(R.color.main_tab_text_select));
                tab_4_iv.setImageDrawable(getDrawable(R.mipmap.main_tab_4_select));
                break;
            case 5:
                tab_5_tv.setTextColor(getResources().getColor(R.color.main_tab_text_select));
                tab_5_iv.setImageDrawable(getDrawable(R.mipmap.main_tab_5_select));
                break;
        }
    }


    private void setDefaultTabIcon() {
        tab_1_tv.setTextColor(getResources().getColor(R.color.main_tab_text_unselect));
        tab_2_tv.setTextColor(getResources().getColor(R.color.main_tab_text_unselect));
        tab_3_tv.setTextColor(getResources().getColor(R.color.main_tab_text_unselect));
        tab_tool_tv.setTextColor(getResources().getColor(R.color.main_tab_text_unselect));
        tab_4_tv.setTextColor(getResources().getColor(R.color.main_tab_text_unselect));
        tab_5_tv.setTextColor(getResources().getColor(R.color.main_tab_text_unselect));

        tab_1_iv.setImageDrawable(getDrawable(R.mipmap.main_tab_1_unselect));
        tab_2_iv.setImageDrawable(getDrawable(R.mipmap.main_tab_2_unselect));
        tab_3_iv.setImageDrawable(getDrawable(R.mipmap.main_tab_3_unselect));
        tab_tool_iv.setImageDrawable(getDrawable(R.mipmap.main_tab_tool_unselect));
        tab_4_iv.setImageDrawable(getDrawable(R.mipmap.main_tab_4_unselect));
        tab_5_iv.setImageDrawable(getDrawable(R.mipmap.main_tab_5_unselect));
    }

    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // mExitTime starts at 0, so the first Back press always shows the toast. Example: a
            // press at t=10 000 ms records that time; a second press at t=11 500 ms gives 1 500 ≤
            // 2 000, so the activity finishes. A press at 12 500 ms instead shows the toast again.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                ToastUtils.showShort("再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes Back in both branches, so the default single-press finish
            // never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Counts seconds during one cycle of totalTime, ticking every 1 000 ms. At the end it reports
     * the count and starts a fresh cycle.
     */
    private class TimeCount extends CountDownTimer {

        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);  //参数依次为总时长和计时的时间间隔
        }

        @Override
        public void onTick(long l) {                        //计时过程中记录活跃秒数
            // Counts elapsed whole seconds plus one. The tick at start with l ≈ 60 000 gives 0 + 1
            // = 1; l = 30 000 gives 30 + 1 = 31; a last tick with l under 1 000 gives 60.
            activeTime = (int) (((totalTime - l) / 1000) + 1);
        }

        @Override
        public void onFinish() {
            // Reports the full cycle's count, then replaces the field with a new timer so that
            // onDestroy and the receiver cancel the timer that is actually running.
            mPresenter.saveActive(activeTime);
            timeCount = new TimeCount(totalTime, 1000);
            timeCount.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myReceiver != null) {
            // Undoes the registration made in initReceiver so the receiver does not outlive the
            // activity.
            unregisterReceiver(myReceiver);
        }
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "isVisibility" extra defaults to false, so a broadcast without it hides the dot
            // on the profile tab.
            if (intent.getAction().equals("up_push_hint")) {
                boolean isVisibility = intent.getBooleanExtra("isVisibility", false);
                ImageView imageView = findViewById(R.id.main_my_dot);
                if (isVisibility) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            } else if (intent.getAction().equals(Floating_Click_Receiver)) {
                // Shows the dialog straight from cached data. Without cached data it fetches with
                // isNeedShow = true, and getCustomerInfoSuccess then opens the dialog.
                if (!StringUtils.isEmpty(Constants.customerInfo)) {
                    showWxDiaLog();
                } else {
                    mPresenter.getCustomerInfo(true);
                }
            } else if (intent.getAction().equals(Set_Chose_fragment)) {
                // The flag is routed through onClick on the matching tab view, so the same
                // already-selected guard and highlight logic apply. A missing extra means 0
                // (home), and any value outside 0..5 is ignored.
                int flag = intent.getIntExtra("flag", 0);
                switch (flag) {
                    case 0:
                        onClick(findViewById(R.id.tab_1));
                        break;
                    case 1:
                        onClick(findViewById(R.id.tab_2));
                        break;
                    case 2:
                        onClick(findViewById(R.id.tab_3));
                        break;
                    case 3:
                        onClick(findViewById(R.id.tab_tool));
                        break;
                    case 4:
                        onClick(findViewById(R.id.tab_4));
                        break;
                    case 5:
                        onClick(findViewById(R.id.tab_5));
                        break;
                }
            } else if (intent.getAction().equals(Send_activeTime)) {
                // Stops counting and saves the seconds counted so far. No new timer starts until a
                // Start_activeTime broadcast arrives.
                if (timeCount != null) {
                    timeCount.cancel();
                }
                mPresenter.saveActive(activeTime);
            } else if (intent.getAction().equals(Start_activeTime)) {
                // Cancels any running timer before starting a new one, so two timers never write
                // activeTime at once.
                if (timeCount != null) {
                    timeCount.cancel();
                }
                timeCount = new TimeCount(totalTime, 1000);
                timeCount.start();
            }
        }
    }

    @Override
    public void getVersionInformationSuccess(VersionBean bean) {
        // Compares the installed version code with the server's codeVersion parsed as an int, and
        // prompts only when the server's is higher.
        if (AppUtils.getAppVersionCode() < Integer.parseInt(bean.getCodeVersion())) {
            // Skips the prompt when the user chose "don't remind" for this exact codeVersion
            // string; a newer codeVersion prompts again.
            if (!SPStaticUtils.getString("no_hint_up_version").equals(bean.getCodeVersion())) {
                AlertDialog dialog = new AlertDialog.Builder(this).setTitle("发现新版本").setMessage(bean.getVersionDescription()).setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UIData uiData = UIData.create();
                        uiData.setDownloadUrl(bean.getApkUrl());
                        uiData.setTitle(bean.getVersion());
                        uiData.setContent(bean.getVersionDescription());

                        DownloadBuilder builder = AllenVersionChecker
                                .getInstance()
                                .downloadOnly(uiData);
                        // Downloads straight away with progress in a notification only, without
                        // the library's downloading or failure dialogs, and downloads again even
                        // if a file is already present.
                        builder.setDirectDownload(true);
                        builder.setShowNotification(true);
                        builder.setShowDownloadingDialog(false);
                        builder.setShowDownloadFailDialog(false);
                        builder.setForceRedownload(true);
                        builder.executeMission(MainActivity.this);
                    }
                }).setNegativeButton("下一次在提示", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNeutralButton("不在提示", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores this codeVersion so the check above suppresses the prompt until
                        // the server reports a different version.
                        SPStaticUtils.put("no_hint_up_version", bean.getCodeVersion());
                    }
                }).create();
                dialog.show();
            }
        }
    }

    @Override
    public void addUserLocationSuccess(boolean isModify) {

    }

    @Override
    public void getInformationSuccess() {
        sendBroadcast(new Intent(Up_UserInfo_Receiver));
    }

    @Override
    public void getCustomerInfoSuccess(JSONObject jsonObject, JSONArray array, boolean isNeedShow) {
        // A null jsonObject means nothing is broadcast, no floating button is added and no dialog
        // is shown.
        if (jsonObject != null) {
            sendBroadcast(new Intent(Up_KeFu_Receiver));
            initFloating();
            if (isNeedShow) {
                showWxDiaLog();
            }
        }
    }

    /**
     * The most recently built customer dialog; each call to showWxDiaLog replaces it.
     */
    private Dialog dialog;

    /**
     * Builds the dialog from the JSON strings cached in Constants.customerInfo and
     * Constants.beans. Any parse or view error is caught and printed, and no dialog is shown.
     */
    private void showWxDiaLog() {
        try {
            JSONObject jsonObject = new JSONObject(Constants.customerInfo);
            JSONArray array = new JSONArray(Constants.beans);
            // The dialog attaches to whatever activity is on top, not necessarily this one, so it
            // appears over other screens. It is skipped when there is no such activity or that
            // activity is destroyed.
            Activity mActivity = MyActivityManager.getInstance().getCurrentActivity();
            if (mActivity != null && !mActivity.isDestroyed()) {
                dialog = new Dialog(mActivity);
                dialog.setContentView(R.layout.weixin_dialog);
                TextView tv_content = dialog.findViewById(R.id.tv_content);
                tv_content.setText(jsonObject.optString("customerIntroduce"));
                TextView title = dialog.findViewById(R.id.title);
                title.setText(String.format("哈喽 ~ %s", Util.getUserName()));
                ImageView iv_wx = dialog.findViewById(R.id.iv_wx);
                Glide.with(getApplicationContext()).load(jsonObject.optString("qRCodeUrl")).apply(new RequestOptions().error(R.mipmap.default_img).placeholder(R.mipmap.default_img)).into(iv_wx);
                MarqueeView marqueeView = dialog.findViewById(R.id.marqueeView);
                // The marquee views are built once, on the first call, and reused afterwards, so
                // later changes to Constants.beans do not reach the marquee.
                if (views.isEmpty()) {
                    setView(array);
                }
                // 复用的条目视图需先从旧父布局移除
                for (int i = 0; i < views.size(); i++) {
                    // A View can have only one parent, so reused items must leave the previous
                    // dialog's marquee. Clearing that old parent detaches every item it holds.
                    ViewGroup vg = (ViewGroup) views.get(i).getParent();
                    if (vg != null) {
                        vg.removeAllViews();
                    }
                }
                marqueeView.setViews(views);
                TextView tv_wx = dialog.findViewById(R.id.tv_wx);
                tv_wx.setText(jsonObject.optString("customerWeixin"));

                TextView btn1 = dialog.findViewById(R.id.btn1);
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the customerWeixin value to the clipboard before
                        // PlatformUtil.JumpWX leaves the app, then dismisses the dialog.
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Label", jsonObject.optString("customerWeixin"));
                        clipboard.setPrimaryClip(clip);
                        PlatformUtil.JumpWX(getApplicationContext());
                        dialog.dismiss();
                    }
                });
                TextView btn2 = dialog.findViewById(R.id.btn2);
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:4000000000");
                        intent.setData(data);
                        startActivity(intent);
                    }
                });
                ImageView iv_close = dialog.findViewById(R.id.iv_close);
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // The transparent window background lets the layout's own shape show instead of
                // the default dialog frame.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(true);
                // Back closes the dialog but a tap outside does not; the close icon and btn1
                // dismiss it explicitly.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cached marquee item views shared by every dialog built in showWxDiaLog.
     */
    private List<View> views = new ArrayList<>();

    private void setView(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.optJSONObject(i);
            // Inflates one item per array entry, showing the entry's nickName followed by a fixed
            // suffix.
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.marquee_item_view, null);
            TextView textView = linearLayout.findViewById(R.id.tv);
            textView.setText(jsonObject.optString("nickName") + " 添加了客服");
            // An item is loaded and added only while this activity is alive, because Glide refuses
            // to start a load for a destroyed activity. After destruction the remaining entries
            // are dropped.
            if (!isDestroyed()) {
                Glide.with(this).load(jsonObject.optString("headImgurl")).apply(new RequestOptions().circleCrop()).into((ImageView) linearLayout.findViewById(R.id.iv));
                views.add(linearLayout);
            }
        }
    }


    private void initLocation() {
        //声明AMapLocationClient类对象
        AMapLocationClient mLocationClient = new AMapLocationClient(getApplicationContext());
        // The client is a local variable, so this method holds no reference to it after
        // startLocation().
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A result whose latitude is zero or negative is dropped and never sent to the
                // presenter.
                if (aMapLocation.getLatitude() <= 0) {
                    return;
                }
                mPresenter.addUserLocation(aMapLocation);
            }
        });
        //声明AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //获取一次定位结果
        mLocationOption.setOnceLocation(true);
        // Requests a single fix, in battery-saving mode, using the most recent position available.
        mLocationOption.setOnceLocationLatest(true);
        //设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    private void initFloating() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Places the button at the bottom-end corner, with end and bottom margins of 10 and 300
        // pixels; the start and top margins keep their defaults.
        params.gravity = Gravity.END | Gravity.BOTTOM;
        params.setMargins(params.leftMargin, params.topMargin, 10, 300);
        FloatingView.get().add().layoutParams(params);
        FloatingView.get().getView().setIconImage(R.mipmap.icon_kefu);
        FloatingView.get().listener(new MagnetViewListener() {
            @Override
            public void onRemove(FloatingMagnetView magnetView) {
            }

            @Override
            public void onClick(FloatingMagnetView magnetView) {
                // Same flow as the Floating_Click_Receiver branch: show the cached data, or fetch
                // it and let getCustomerInfoSuccess open the dialog.
                if (!StringUtils.isEmpty(Constants.customerInfo)) {
                    showWxDiaLog();
                } else {
                    mPresenter.getCustomerInfo(true);
                }
            }
        });
    }
}

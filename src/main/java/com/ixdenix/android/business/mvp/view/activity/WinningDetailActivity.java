/*
 * Shows the prize result for one participation in one of three modes, chosen by the
 * winning_status_flag intent extra. Mode 1 opens and checks a scanned winning code, mode 2 loads
 * an existing win, and mode 3 loads a non-winning entry. init checks the extras for the chosen
 * mode and starts the matching request. Each reply is parsed from its activitiesWin field and
 * passed to initWinData or initNotWin, which switch between the winning and non-winning panels and
 * fill the shared header views. Only mode 1 shows the redeem button, whose confirm dialog calls
 * updateCheck; a successful update, like pull-to-refresh, runs init again to reload the page.
 */
package com.ixdenix.android.business.mvp.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.ActivitiesUser;
import com.ixdenix.android.business.bean.ActivitiesWin;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONObject;

public class WinningDetailActivity extends BaseActivity {


    /**
     * Mode read from the intent in init and read again in initWinData to decide whether the redeem
     * button shows. A value of 0, or any value other than 1 to 3, fetches nothing.
     */
    private int winning_status_flag = 0;

    @Override
    protected int setContentView() {
        return R.layout.activity_winning_detail;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        winning_status_flag = intent.getIntExtra("winning_status_flag", 0);
        // Mode 1 expects participateId and checkCode as strings. If either is null or empty, the
        // screen shows a toast and closes before any request is sent.
        if (winning_status_flag == 1) {//获取扫码中奖码
            String participateId = intent.getStringExtra("participateId");
            String checkCode = intent.getStringExtra("checkCode");
            if (StringUtils.isEmpty(participateId) || StringUtils.isEmpty(checkCode)) {
                ToastUtils.showShort("抽奖数据异常");
                finish();
                return;
            }
            openCodeAndCheck(participateId, checkCode);

        } else if (winning_status_flag == 2) {//已中奖
            // Here participateId is read as a long, so the caller must put it as a long extra. A
            // missing extra, or one of another type, yields the default 0 and the screen closes.
            long participateId = intent.getLongExtra("participateId", 0);
            if (0 == participateId) {
                ToastUtils.showShort("抽奖数据异常");
                finish();
                return;
            }
            // The redeem button is hidden up front for modes 2 and 3. Mode 1 relies on initWinData
            // to make it visible.
            findViewById(R.id.tv_btn).setVisibility(View.GONE);
            getWinDetails(participateId);

        } else if (winning_status_flag == 3) { //未中奖

            findViewById(R.id.tv_btn).setVisibility(View.GONE);
            // Both ids must be non-zero int extras. A zero, whether from a missing extra or an
            // actual 0, closes the screen.
            int activityId = intent.getIntExtra("activityId", 0);
            int targetId = intent.getIntExtra("targetId", 0);
            if (0 == activityId || 0 == targetId) {
                ToastUtils.showShort("数据异常");
                finish();
                return;
            }
            getNotWinDetails(activityId, targetId);
        }
    }

    @Override
    protected void initViews() {
        TextView title = findViewById(R.id.title);
        title.setText("中奖详情");

        SmartRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderTriggerRate(1f);
        // Only pull-to-refresh is used; load-more is disabled and its callback does nothing.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reruns the whole intent-driven load. The indicator is stopped at once rather
                // than when a reply arrives, because init returns as soon as the request is sent.
                init();
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Fetches the non-winning record for an activity and target. The reply's activitiesWin field
     * is parsed as ActivitiesUser, not ActivitiesWin, and a null result shows a toast without
     * changing the views.
     */
    private void getNotWinDetails(int activityId, int targetId) {
        OkGo.<JSONObject>post("http://app.store-api.example:7010/activities/v108/Api_1013_getNotWinDetails")
                .tag("getNotWinDetails")
                .params("activityId", activityId)
                .params("targetId", targetId)
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (isDestroyed() || response.body() == null) {
                            return;
                        }
                        ActivitiesUser activitiesWin = com.alibaba.fastjson.JSONObject.parseObject(response.body().optString("activitiesWin"), ActivitiesUser.class);
                        if (activitiesWin == null) {
                            ToastUtils.showShort("数据异常");
                            return;
                        }
                        initNotWin(activitiesWin);
                    }
                });

    }


    /**
     * Loads an existing win by participation id. It uses the same parse and null check as
     * openCodeAndCheck, so both end in initWinData.
     */
    private void getWinDetails(long participateId) {
        OkGo.<JSONObject>post("http://app.store-api.example:7010/activities/v108/Api_1011_getWinDetails")
                .tag("getWinDetails")
                .params("participateId", participateId)
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (isDestroyed() || response.body() == null) {
                            return;
                        }
                        ActivitiesWin activitiesWin = com.alibaba.fastjson.JSONObject.parseObject(response.body().optString("activitiesWin"), ActivitiesWin.class);
                        if (activitiesWin == null) {
                            ToastUtils.showShort("数据异常");
                            return;
                        }
                        initWinData(activitiesWin);
                    }
                });
    }

    /**
     * Sends the scanned participation id and check code. The returned win record fills the page,
     * and because the mode is 1, initWinData then shows the redeem button.
     */
    private void openCodeAndCheck(String participateId, String checkCode) {
        OkGo.<JSONObject>post("http://app.store-api.example:7010/activities/v108/openCodeAndCheck")
                .tag("openCodeAndCheck")
                .params("participateId", participateId)
                .params("checkCode", checkCode)
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (isDestroyed() || response.body() == null) {
                            return;
                        }
                        ActivitiesWin activitiesWin = com.alibaba.fastjson.JSONObject.parseObject(response.body().optString("activitiesWin"), ActivitiesWin.class);
                        if (activitiesWin == null) {
                            ToastUtils.showShort("数据异常");
                            return;
                        }
                        initWinData(activitiesWin);
                    }
                });
    }

    /**
     * Marks the prize as redeemed for the current user and target. The server message is shown as
     * a toast, then init reloads the record so initWinData redraws the button from the new
     * prizeCheck value. Since only mode 1 shows the button, that reload goes through
     * openCodeAndCheck with the original intent extras.
     */
    private void updateCheck(String participateId, String checkCode, long targetId) {
        OkGo.<JSONObject>post("http://app.store-api.example:7010/activities/v108/Api_1005_updateCheck")
                .tag("openCodeAndCheck")
                .params("participateId", participateId)
                .params("checkCode", checkCode)
                .params("userId", Util.getUserId())
                .params("targetId", targetId)
                .execute(new MyStringCallback(this) {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (isDestroyed() || response.body() == null) {
                            return;
                        }
                        ToastUtils.showShort(response.body().optString("msg"));
                        init();
                    }
                });
    }

    /**
     * 未中奖数据初始化
     *
     * @param activitiesWin
     */
    private void initNotWin(ActivitiesUser activitiesWin) {
        // Shows the non-winning panel and hides the winning one, so only one panel is visible
        // after each load.
        findViewById(R.id.ll_wei_zhongjiang).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_zhongjiang).setVisibility(View.GONE);
        // The default avatar serves as both placeholder and error image, and the picture is
        // cropped to a circle.
        Glide.with(WinningDetailActivity.this).load(activitiesWin.getUserHeadPortraitURL()).error(R.mipmap.defaul_tou).placeholder(R.mipmap.defaul_tou).circleCrop().into(((ImageView) findViewById(R.id.iv_tou)));
        ((TextView) findViewById(R.id.tv_name)).setText(activitiesWin.getUserNickName());
        ((TextView) findViewById(R.id.tv_phone)).setText(activitiesWin.getUserAccount());
        ((TextView) findViewById(R.id.tv_time)).setText(TimeUtils.millis2String(activitiesWin.getCreateTime(), "yyyy-MM-dd HH:mm"));
        ((TextView) findViewById(R.id.tv_count)).setText(activitiesWin.getParticipateNum() + "次");
    }

    /**
     * 中奖数据初始化
     *
     * @param activitiesWin
     */
    private void initWinData(ActivitiesWin activitiesWin) {
        // The reverse of initNotWin: the winning panel is shown and the non-winning one hidden.
        // The avatar, name, account and time views share the same ids in both methods.
        findViewById(R.id.ll_wei_zhongjiang).setVisibility(View.GONE);
        findViewById(R.id.ll_zhongjiang).setVisibility(View.VISIBLE);
        //设置数据
        Glide.with(WinningDetailActivity.this).load(activitiesWin.getUserHeadPortraitURL()).error(R.mipmap.defaul_tou).placeholder(R.mipmap.defaul_tou).circleCrop().into(((ImageView) findViewById(R.id.iv_tou)));
        ((TextView) findViewById(R.id.tv_name)).setText(activitiesWin.getUserNickName());
        ((TextView) findViewById(R.id.tv_phone)).setText(activitiesWin.getUserAccount());
        ((TextView) findViewById(R.id.tv_time)).setText(TimeUtils.millis2String(activitiesWin.getCreateTime(), "yyyy-MM-dd HH:mm"));
        ((TextView) findViewById(R.id.tv_prizeName)).setText(activitiesWin.getPrizeName());
        ((TextView) findViewById(R.id.tv_prizeGoodsName)).setText(activitiesWin.getPrizeGoodsName());
        ((TextView) findViewById(R.id.tv_time2)).setText(TimeUtils.millis2String(activitiesWin.getStartTime(), "yyyy-MM-dd") + " 至 " + TimeUtils.millis2String(activitiesWin.getEndTime(), "yyyy-MM-dd"));
        ((TextView) findViewById(R.id.tv_prizeRange)).setText(activitiesWin.getPrizeRange());
        // A check time below 1, such as 0, shows a dash instead of a formatted date.
        if (activitiesWin.getCheckTime() < 1) {
            ((TextView) findViewById(R.id.tv_checkTime)).setText("---");

        } else {
            ((TextView) findViewById(R.id.tv_checkTime)).setText(TimeUtils.millis2String(activitiesWin.getCheckTime(), "yyyy-MM-dd HH:mm"));

        }
        TextView tv_btn = findViewById(R.id.tv_btn);

        // In mode 1 the button follows prizeCheck, using the codes noted here. 0 gives the active
        // confirm button, and 1 and 2 give a white label with no action. Any other value leaves
        // the button's earlier text and listener in place.
        if (winning_status_flag == 1) { //兑奖带核销按钮 0:待核销 1:已核销 2:已过期
            tv_btn.setVisibility(View.VISIBLE);
            if (activitiesWin.getPrizeCheck() == 0) {
                tv_btn.setBackground(getResources().getDrawable(R.drawable.yellow_bg_60));
                tv_btn.setText("确认核销");
                tv_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(WinningDetailActivity.this);
                        builder.setMessage("确定核销？");
                        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        // The confirm label sits on the negative button, and that button is the
                        // one that calls updateCheck; the other button only dismisses the dialog.
                        // participateId is turned into a string to match updateCheck's parameter.
                        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                updateCheck(activitiesWin.getParticipateId() + "", activitiesWin.getCheckCode(), activitiesWin.getTargetId());
                            }

                        });
                        builder.show();
                    }
                });
            } else if (activitiesWin.getPrizeCheck() == 1) {
                tv_btn.setBackground(getResources().getDrawable(R.drawable.white_bg_60));
                tv_btn.setText("已核销");
                // An empty listener replaces any confirm listener set by an earlier load, because
                // the same tv_btn is reused when init reloads after a redeem.
                tv_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else if (activitiesWin.getPrizeCheck() == 2) {
                tv_btn.setBackground(getResources().getDrawable(R.drawable.white_bg_60));
                tv_btn.setText("已过期");
                tv_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }

        } else if (winning_status_flag == 2 || winning_status_flag == 3) {
            // Hides the button for the view-only modes, repeating the hide already done in init.
            tv_btn.setVisibility(View.GONE);

        }

    }
}

/*
 * Shows a message hub with three categories: visitors, promotion and fans. Each category gets an
 * unread-count badge and a preview of its newest entry. Data is loaded through the presenter when
 * the screen opens and on every pull-to-refresh, and the presenter delivers it to
 * getUserNotificationSuccess as one JSON object. Tapping a row opens MsgListActivity with "type"
 * 1, 2 or 3 for that category. OkGo requests tagged "userNotification" are cancelled when the
 * screen is destroyed.
 */
package com.ixdenix.android.business.mvp.view.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.mvp.presenter.MsgPresenter;
import com.blankj.utilcode.util.TimeUtils;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgActivity extends BaseActivity<MsgPresenter> implements IMsgView {
    public static final String UP_PUSH_HINT = "up_push_hint";
    private SmartRefreshLayout refreshLayout;

    @Override
    protected int setContentView() {
        return R.layout.activity_msg;
    }

    @Override
    protected void init() {
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.title)).setText("消息");
        findViewById(R.id.tv).setVisibility(View.GONE);

        // initData also fires the first notification request, so the refresh layout is bound
        // before any response can arrive.
        initData();
        findViewById(R.id.rl_item_1).setOnClickListener(this);
        findViewById(R.id.rl_item_2).setOnClickListener(this);
        findViewById(R.id.rl_item_3).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Bundle bundle;
        switch (view.getId()) {
            // The row order maps to type 1, 2 and 3, which MsgListActivity titles as visitors,
            // promotion and fans.
            case R.id.rl_item_1:
                bundle = new Bundle();
                bundle.putInt("type", 1);
                skipActivity(MsgListActivity.class, bundle);
                break;
            case R.id.rl_item_2:
                bundle = new Bundle();
                bundle.putInt("type", 2);
                skipActivity(MsgListActivity.class, bundle);
                break;
            case R.id.rl_item_3:
                bundle = new Bundle();
                bundle.putInt("type", 3);
                skipActivity(MsgListActivity.class, bundle);
                break;
        }
    }

    private void initData() {
        refreshLayout = findViewById(R.id.refreshLayout);
        // This screen only shows summaries, so only pull-to-refresh is enabled and onLoadMore is
        // left empty.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPresenter.getUserNotification();
            }
        });
        // Loads once right away without waiting for a pull gesture.
        mPresenter.getUserNotification();
    }

    @Override
    protected MsgPresenter createPresenter() {
        return new MsgPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending OkGo request carrying the tag userNotification once the screen is
        // gone.
        OkGo.getInstance().cancelTag("userNotification");
    }

    @Override
    public void getUserNotificationSuccess(JSONObject msg) {
        // Stops the refresh spinner before the views are filled.
        refreshLayout.finishRefresh();
        // The response holds three objects, newVisitor, newSpread and newFans. Each one has a
        // count field and an array stored under the same key as its parent.
        JSONObject newVisitor = msg.optJSONObject("newVisitor");
        JSONObject newSpread = msg.optJSONObject("newSpread");
        JSONObject newFans = msg.optJSONObject("newFans");
        //新访客
        TextView content1 = findViewById(R.id.content1);
        TextView time = findViewById(R.id.time);
        TextView tv_red = findViewById(R.id.tv_red);
        //未读条数
        int newVisitorNumber = newVisitor.optInt("newVisitorNumber");
        if (newVisitorNumber > 0) {
            tv_red.setText(String.valueOf(newVisitorNumber));
            tv_red.setVisibility(View.VISIBLE);
        } else tv_red.setVisibility(View.GONE);
        //第一条消息
        JSONArray newVisitors = newVisitor.optJSONArray("newVisitor");
        // Only the first array entry is previewed; an empty array leaves the row's previous text
        // and time untouched.
        if (newVisitors.length() > 0) {
            JSONObject jsonObject = newVisitors.optJSONObject(0);
            String userName = jsonObject.optString("userName");
            // Only codes 3 and 9 set the preview text; for any other code the old text stays, but
            // the time below is still updated.
            int notificationType = jsonObject.optInt("notificationType");
            if (notificationType == 3) {//查看了文章
                content1.setText(userName + " 查看了您的文章");
            } else if (notificationType == 9) {//访问了主页
                content1.setText(userName + " 查看了您的主页");
            }
            long createTime = jsonObject.optLong("createTime");
            // createTime is passed as milliseconds and rendered as a relative span from now.
            time.setText(TimeUtils.getFriendlyTimeSpanByNow(createTime));
        }

        //新推广
        TextView content2 = findViewById(R.id.content2);
        TextView time2 = findViewById(R.id.time2);
        TextView tv_red2 = findViewById(R.id.tv_red2);
        //未读条数
        int newSpreadNumber = newSpread.optInt("newSpreadNumber");
        if (newSpreadNumber > 0) {
            tv_red2.setText(String.valueOf(newSpreadNumber));
            tv_red2.setVisibility(View.VISIBLE);
        } else tv_red2.setVisibility(View.GONE);
        //第一条消息
        JSONArray newSpreads = newSpread.optJSONArray("newSpread");
        if (newSpreads.length() > 0) {
            JSONObject jsonObject = newSpreads.optJSONObject(0);
            String userName = jsonObject.optString("userName");
            int notificationType = jsonObject.optInt("notificationType");
            // Codes 8, 7, 6 and 5 each have their own text; any other code leaves content2
            // unchanged.
            if (notificationType == 8) {//查看了推广大使链接并开通
                content2.setText(userName + " 查看了您的推广大使链接并开通");
            } else if (notificationType == 7) {//查看了vip链接并开通
                content2.setText(userName + " 查看了您的vip链接并开通");
            } else if (notificationType == 6) {//查看了推广大使链接
                content2.setText(userName + " 查看了您的推广大使链接");
            } else if (notificationType == 5) {//查看了vip链接
                content2.setText(userName + " 查看了您的vip链接");
            }
            long createTime = jsonObject.optLong("createTime");
            time2.setText(TimeUtils.getFriendlyTimeSpanByNow(createTime));
        }

        //新粉丝
        TextView content3 = findViewById(R.id.content3);
        TextView time3 = findViewById(R.id.time3);
        TextView tv_red3 = findViewById(R.id.tv_red3);
        //未读条数
        int newFansNumber = newFans.optInt("newFansNumber");
        if (newFansNumber > 0) {
            tv_red3.setText(String.valueOf(newFansNumber));
            tv_red3.setVisibility(View.VISIBLE);
        } else tv_red3.setVisibility(View.GONE);
        //第一条消息
        JSONArray newFanss = newFans.optJSONArray("newFans");
        if (newFanss.length() > 0) {
            JSONObject jsonObject = newFanss.optJSONObject(0);
            String userName = jsonObject.optString("userName");
            int notificationType = jsonObject.optInt("notificationType");
            // Codes 4 and 10 distinguish a follow made in the app from one made through a shared
            // page.
            if (notificationType == 4) {//关注了你
                content3.setText(userName + " 通过APP关注了你");
            } else if (notificationType == 10) {//分享主页关注了你
                content3.setText(userName + " 通过分享关注了你");
            }
            long createTime = jsonObject.optLong("createTime");
            time3.setText(TimeUtils.getFriendlyTimeSpanByNow(createTime));
        }
    }
}

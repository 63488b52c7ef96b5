/*
 * Shows the marketing-tools screen: a list of the store's own activities and a list of
 * platform-provided activities, both fetched through the presenter once the views are set up and
 * again on each pull-to-refresh. The presenter answers through getStoreActivitySuccess and
 * getBossActivitySuccess, which bind fresh adapters to rv1 and rv2. The refresh layout is passed
 * along with each request. A broadcast receiver, registered in init and removed in onDestroy,
 * reloads only the store list when an activity is created. Row taps open the detail screen or a
 * creation screen chosen by activity id.
 */
package com.ixdenix.android.business.mvp.view.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseFragment;
import com.ixdenix.android.business.bean.Activity;
import com.ixdenix.android.business.bean.BossActivities;
import com.ixdenix.android.business.mvp.presenter.ToolsMain2FragmentPresenter;
import com.ixdenix.android.business.mvp.view.QRCodeActivity;
import com.ixdenix.android.business.mvp.view.activity.ActivityDetailActivity;
import com.ixdenix.android.business.mvp.view.activity.AllMyActActivity;
import com.ixdenix.android.business.mvp.view.activity.CreateTurntableActivity;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 营销工具
 */
public class Main3ToolsFragment extends BaseFragment<ToolsMain2FragmentPresenter> implements IToolsMain2FagmentView {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv1;
    private RecyclerView rv2;
    /**
     * Registered against the host activity in init; kept so onDestroy can unregister the same
     * instance.
     */
    private MyReceiver myReceiver;

    public static Main3ToolsFragment newInstance() {
        Main3ToolsFragment fragment = new Main3ToolsFragment();
        // The arguments bundle is empty; the fragment takes no parameters.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_tools_main2;
    }

    @Override
    protected void init() {
        // Only the CreateActivitySuccess action is listened for, matching the string the
        // receiver's switch handles. Registration goes through the host activity, so it must stay
        // paired with the unregister in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("CreateActivitySuccess");
        myReceiver = new MyReceiver();
        mBaseActivity.registerReceiver(myReceiver, filter);
    }


    @Override
    protected void initViews() {
        view.findViewById(R.id.iv_qrcode).setOnClickListener(this);
        view.findViewById(R.id.tv_more_activity).setOnClickListener(this);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Pull-to-refresh is on and load-more is off, so the empty onLoadMore below is not reached
        // and both lists are fetched whole.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Both lists reload on refresh, and the same refreshLayout is handed to each
                // request.
                mPresenter.getStoreActivity(refreshLayout);
                mPresenter.getBossActivity(refreshLayout);
            }
        });
        // Initial load, run after the views exist so the success callbacks can find rv1, rv2 and
        // my_activity.
        mPresenter.getStoreActivity(refreshLayout);
        mPresenter.getBossActivity(refreshLayout);
    }


    @Override
    public void onClick(View v) {
        // Base handling runs first; then the two ids wired in initViews are dispatched here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_qrcode:
                Intent intent = new Intent(mContext, QRCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_more_activity:
                skipActivity(AllMyActActivity.class);
                break;
        }
    }

    @Override
    protected ToolsMain2FragmentPresenter createPresenter() {
        return new ToolsMain2FragmentPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before init created the receiver.
        if (myReceiver != null) {
            mBaseActivity.unregisterReceiver(myReceiver);
        }
    }

    //平台赠送活动
    private class ToolsAdapter extends BaseQuickAdapter<BossActivities, BaseViewHolder> {
        public ToolsAdapter(@Nullable List<BossActivities> data) {
            super(R.layout.item_tool, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final BossActivities item) {
            Glide.with(mContext).
                    load(item.getActivityThumbnail()).
                    placeholder(R.mipmap.default_img).
                    error(R.mipmap.default_img).
                    into((ImageView) helper.getView(R.id.iv));
            helper.setText(R.id.title, item.getActivityTitle());
            helper.setText(R.id.tv_content, item.getActivityDesc());
            // The participant count gets a '人使用' suffix, so 12 becomes '12人使用'.
            helper.setText(R.id.tv_1, item.getParticipateNum() + "人使用");
            helper.setText(R.id.tv_btn_create, item.getActivityButton());
            helper.getView(R.id.tv_btn_create).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The activity id decides which creation screen opens; any id other than these
                    // two does nothing on tap.
                    switch (item.getActivityId()) {
                        case 300002:
                            skipActivity(SendMsgActivity.class);//赠送短信
                            break;
                        case 300003:
                            skipActivity(CreateTurntableActivity.class);//幸运转盘
                            break;
                    }
                }
            });

        }
    }

    @Override
    public void getBossActivitySuccess(List<BossActivities> data) {
        // A new layout manager and adapter are built on every success, so each refresh replaces
        // the list rather than appending to it. Nested scrolling is off so the list scrolls with
        // its parent.
        rv2 = view.findViewById(R.id.rv2);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext);
        rv2.setLayoutManager(layoutManager2);
        rv2.setNestedScrollingEnabled(false);
        rv2.setAdapter(new ToolsAdapter(data));
    }

    @Override
    public void getStoreActivitySuccess(List<Activity> data) {
        // An empty result hides the whole my_activity section; a later non-empty result makes it
        // visible again.
        if (data.size() == 0) {
            view.findViewById(R.id.my_activity).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.my_activity).setVisibility(View.VISIBLE);
            rv1 = view.findViewById(R.id.rv1);
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(mContext);
            rv1.setLayoutManager(layoutManager1);
            rv1.setNestedScrollingEnabled(false);
            List<Activity> data2 = new ArrayList<>();
            // More than three items shows only the first two, so 5 items give 2 rows; one to three
            // items are shown in full.
            if (data.size() > 3) {
                data2.add(data.get(0));
                data2.add(data.get(1));
                rv1.setAdapter(new MyToolsAdapter(data2));
            } else
                rv1.setAdapter(new MyToolsAdapter(data));
        }
    }


    //我的营销活动
    private class MyToolsAdapter extends BaseQuickAdapter<Activity, BaseViewHolder> {
        public MyToolsAdapter(@Nullable List<Activity> data) {
            super(R.layout.item_my_activity, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final Activity item) {
            Glide.with(mContext).
                    load(item.getActivityThumbnail()).
                    placeholder(R.mipmap.default_img).
                    error(R.mipmap.default_img).
                    into((ImageView) helper.getView(R.id.iv));
            helper.setText(R.id.title, item.getActivityTitle());
            helper.setText(R.id.tv_content, item.getActivityDesc());
            TextView tvState = helper.getView(R.id.tv_status);
            // Status codes 1, 2 and 3 each set their own label and background drawable.
            switch (item.getActivityStauts()) {
                case 1:
                    tvState.setText("未开始");
                    tvState.setBackground(mContext.getResources().getDrawable(R.drawable.blue_bg_45));
                    break;
                case 2:
                    tvState.setText("进行中");
                    tvState.setBackground(mContext.getResources().getDrawable(R.drawable.greed_bg_45));
                    break;
                case 3:
                    tvState.setText("已结束");
                    tvState.setBackground(mContext.getResources().getDrawable(R.drawable.gray_bg_45));
                    break;
            }
            // The counts are turned into strings with + "" because the int overload of setText
            // takes a string resource id.
            helper.setText(R.id.tv_2, item.getToDayParticipate() + "");
            helper.setText(R.id.tv_4, item.getAllparticipate() + "");
            helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // The detail screen receives the activity id under the 'activityId' extra.
                    intent.putExtra("activityId", item.getActivityId());
                    intent.setClass(mContext, ActivityDetailActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }

    }

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "CreateActivitySuccess":
                    // Only the store list is reloaded after a creation; the platform list is left
                    // as is.
                    mPresenter.getStoreActivity(refreshLayout);
                    break;
            }
        }
    }


}

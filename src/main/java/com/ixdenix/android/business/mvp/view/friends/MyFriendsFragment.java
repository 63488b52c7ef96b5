/*
 * Shows the current user's circle posts as a paged list with pull-to-refresh and load-more.
 * lazyLoad and refresh request page 1, and load-more requests pageIndex + 1. The success callback
 * either replaces the data for page 1 or appends it and advances pageIndex, after first flagging
 * long posts. A receiver registered on the host activity in init starts an automatic refresh on
 * the "SendFriendsSuccessReceiver" action, and onDestroy unregisters it and cancels the tagged
 * request.
 */
package com.ixdenix.android.business.mvp.view.friends;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.base.LazyloadFragment;
import com.ixdenix.android.business.bean.Friends;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.StringUtils;
import com.ixdenix.android.business.utils.Util;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyFriendsFragment extends LazyloadFragment {

    private RecyclerView rv;
    private SmartRefreshLayout refreshLayout;
    private FriendsAdapter friendsAdapter;
    /**
     * Last page loaded. It only changes in the success callback, so a failed load-more retries the
     * same page next time.
     */
    private int pageIndex = 1;

    public static MyFriendsFragment newInstance() {
        Bundle args = new Bundle();
        MyFriendsFragment fragment = new MyFriendsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_my_friends;
    }

    @Override
    protected void init() {
        //动态注册广播
        IntentFilter intentFilter = new IntentFilter();
        // Must match the action string that the sender broadcasts.
        intentFilter.addAction("SendFriendsSuccessReceiver");
        myReceiver = new MyReceiver();
        // Registered on the activity rather than the fragment, so it must be unregistered in
        // onDestroy.
        mBaseActivity.registerReceiver(myReceiver, intentFilter);
    }

    @Override
    protected void initViews() {
        rv = view.findViewById(R.id.rv);
        rv.setNestedScrollingEnabled(false); //禁止滑动
        rv.setLayoutManager(new LinearLayoutManager(view.getContext()));

        refreshLayout = view.findViewById(R.id.refreshLayout);
        // The header can be dragged to 1.5 times its height, and a refresh triggers once it passes
        // half its height.
        refreshLayout.setHeaderMaxDragRate(1.5f);
        refreshLayout.setNestedScrollingEnabled(true); //联动处理
        refreshLayout.setHeaderTriggerRate(0.5f);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                // Asks for the next page without bumping pageIndex, which the success callback
                // advances.
                getFriendsCircleList(pageIndex + 1);
            }

            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                getFriendsCircleList(1);
            }
        });

        // Starts empty; the first request fills it through setNewData.
        friendsAdapter = new FriendsAdapter(new ArrayList(), FriendsAdapter.FriendsAdapterFlag_3);
        friendsAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        rv.setAdapter(friendsAdapter);
    }


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void lazyLoad() {
        // The first page is fetched here rather than in init.
        getFriendsCircleList(1);
    }

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("SendFriendsSuccessReceiver")) { //发布
                // Shows the refresh header and fires onRefresh, which reloads page 1 so the new
                // post appears.
                refreshLayout.autoRefresh();
            }
        }
    }

    private MyReceiver myReceiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the case where init never ran.
        if (myReceiver != null) mBaseActivity.unregisterReceiver(myReceiver);
        OkGo.getInstance().cancelTag("getFriendsCircleList");
    }


    /**
     * 获取圈子列表（我的）
     */
    public void getFriendsCircleList(final int page) {
        OkGo.<JSONObject>get("http://app.server.example:7010/home/v101/getFriendsCircleList")
                .tag("getFriendsCircleList")
                .params("userId", Util.getUserId())
                .params("type", 3) //1关注,2发现,3我的
                .params("pageIndex", page)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // A null view means the fragment's layout is gone, so the response is
                        // dropped.
                        if (view == null || response.body() == null) return;
                        List<Friends> friendsList = JSON.parseArray(response.body().optString("friendsCircleList"), Friends.class);
                        if (friendsList == null) friendsList = new ArrayList<>();
                        for (int i = 0; i < friendsList.size(); i++) {
                            Friends friends = friendsList.get(i);
                            String contentText = friends.getContentText();
                            // A post counts as long at 200 or more characters or at 12 or more
                            // line breaks. For example, 150 characters with 12 newlines is
                            // flagged.
                            if (contentText.length() >= 200 || StringUtils.countStr(contentText, "\n") >= 12) {
                                friends.setLong(true);
                                friendsList.set(i, friends);
                            }
                        }

                        // Page 1 resets pageIndex and replaces the list; any other page appends
                        // and moves pageIndex forward by one.
                        if (page == 1) {
                            pageIndex = 1;
                            friendsAdapter.setNewData(friendsList);
                        } else {
                            pageIndex++;
                            friendsAdapter.addData(friendsList);
                        }
                        // The end is judged from the first item's page info. For example,
                        // currentPage 3 of totalPage 3 stops further loading, and an empty page
                        // does too.
                        if (friendsList.size() == 0 || friendsList.get(0).getPage().currentPage >= friendsList.get(0).getPage().totalPage) {
                            refreshLayout.finishRefreshWithNoMoreData();
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after both success and failure, so both indicators are
                        // always closed. The empty view is set each time so that it shows whenever
                        // the list has no items.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            friendsAdapter.setEmptyView(R.layout.empty_view, rv);
                            dismissLoadingDialog();
                        }
                    }
                });
    }
}

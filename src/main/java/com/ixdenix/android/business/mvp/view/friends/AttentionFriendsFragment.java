/*
 * Shows a paged feed of friend-circle posts in a pull-to-refresh list, requested with type 1 and
 * the current user's id. The first lazy load and every pull-down fetch page 1 and replace the
 * adapter's data. A pull-up fetches the page after pageIndex and appends it. The response callback
 * parses the post array, marks long posts, advances pageIndex and tells the refresh layout when
 * the last page has arrived. onFinish ends both refresh animations, and all requests share one
 * OkGo tag so onDestroy can cancel them.
 */
package com.ixdenix.android.business.mvp.view.friends;

import android.os.Bundle;
import android.view.View;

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

/**
 * 朋友圈界面
 */

public class AttentionFriendsFragment extends LazyloadFragment {
    private RecyclerView rv;
    /**
     * Last page loaded successfully. It starts at 1, is reset to 1 by a first-page response, and
     * rises only when a later page succeeds.
     */
    private int pageIndex = 1;
    private SmartRefreshLayout refreshLayout;
    private FriendsAdapter friendsAdapter;

    public static AttentionFriendsFragment newInstance() {

        Bundle args = new Bundle();

        AttentionFriendsFragment fragment = new AttentionFriendsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_friends_main2;
    }


    @Override
    protected void init() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initViews() {
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(view.getContext()));
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderTriggerRate(1);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // Both gestures go through getFriendsCircleList. Load-more asks for the page after
        // pageIndex, so pageIndex 2 requests page 3.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getFriendsCircleList(pageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getFriendsCircleList(1);
            }
        });
        // Starts empty; the first response fills it through setNewData.
        friendsAdapter = new FriendsAdapter(new ArrayList<>(), FriendsAdapter.FriendsAdapterFlag_1);
        friendsAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        rv.setAdapter(friendsAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void lazyLoad() {
        getFriendsCircleList(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every pending OkGo request carrying this tag, including those started by other
        // fragments that use the same tag string.
        OkGo.getInstance().cancelTag("getFriendsCircleList");
    }

    /**
     * Index 1 means replace and any other index means append; onSuccess makes that choice again
     * from the same index value.
     */
    public void getFriendsCircleList(int index) {

        OkGo.<JSONObject>get("http://app.friends-api.example:7010/home/v101/getFriendsCircleList")
                .tag("getFriendsCircleList")
                .params("userId", Util.getUserId())
                .params("type", 1)
                .params("pageIndex", index)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // The response can arrive after the fragment's view is gone, so it stops
                        // before touching the adapter or the layout.
                        if (view == null) {
                            return;
                        }
                        if (response.body() != null) {
                            // A null parse result becomes an empty list, which the last-page check
                            // below treats as no more data.
                            List<Friends> list = JSON.parseArray(response.body().optString("friendsCircleList"), Friends.class);
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            for (int i = 0; i < list.size(); i++) {
                                Friends friends = list.get(i);
                                String content = friends.getContentText();
                                // A post is marked long when its text has at least 200 characters
                                // or at least 12 line breaks. For example, 150 characters with 12
                                // newlines is long, while 199 characters with 11 is not.
                                if (content.length() >= 200 || StringUtils.countStr(content, "\n") >= 12) {
                                    friends.setLong(true);
                                    list.set(i, friends);
                                }
                            }
                            // Example: with pageIndex 2, load-more requests page 3, and success
                            // appends it and raises pageIndex to 3. A load-more that does not
                            // succeed never reaches this point, so pageIndex stays 2 and the next
                            // pull asks for page 3 again.
                            if (index == 1) {
                                pageIndex = 1;
                                friendsAdapter.setNewData(list);
                            } else {
                                pageIndex++;
                                friendsAdapter.addData(list);
                            }

                            // Paging values are read from the first post only. An empty page, or
                            // currentPage >= totalPage (for example 5 of 5), stops further
                            // load-more.
                            if (list.size() == 0 || list.get(0).getPage().currentPage >= list.get(0).getPage().totalPage) {
                                refreshLayout.finishRefreshWithNoMoreData();
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }

                        }
                    }

                    @Override
                    public void onFinish() {
                        // OkGo calls onFinish after success and after failure, so the animations
                        // stop either way. The null check skips this work when initViews has not
                        // run.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // BaseQuickAdapter shows this empty view only while its data list is
                            // empty.
                            friendsAdapter.setEmptyView(R.layout.empty_view, rv);
                            dismissLoadingDialog();
                        }
                    }
                });
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}

/*
 * Shows the user's friends in a paged list with pull-to-refresh and load-more. A refresh reloads
 * page 1 and the friend count; load-more asks for the page after `pageIndex`. The success callback
 * replaces or appends items, moves `pageIndex` and turns off further loading once the server
 * reports the last page. Both callbacks return early if the activity has been destroyed, so views
 * are not touched after it is gone.
 */
package com.ixdenix.android.business.mvp.view.vip;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Friends2;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyFriendsActivity extends BaseActivity {

    private RecyclerView rv;

    private Friends2Adapter adapter;

    /**
     * Last page loaded; it moves only when a request succeeds, so a failed load-more asks for the
     * same page again.
     */
    private int pageIndex = 1;

    private SmartRefreshLayout refreshLayout;

    @Override
    protected int setContentView() {
        return R.layout.activity_my_friends;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.title)).setText("我的好友");

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = findViewById(R.id.refreshLayout);
        // A lower trigger rate lets a shorter pull start the refresh.
        refreshLayout.setHeaderTriggerRate(0.5f);
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        refreshLayout.autoRefresh();//第一次进入触发自动刷新

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the next page without changing `pageIndex`; onSuccess moves it once
                // data arrives.
                getUserFriendsList(pageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh also reloads the friend count, so both labels are updated together.
                getUserFriendsList(1);
                getUserFriendsNumber();
            }
        });

        adapter = new Friends2Adapter(new ArrayList<>());
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        rv.setAdapter(adapter);

    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; the requests are made directly from this activity.
        return null;
    }

    public void getUserFriendsList(final int page) {
        OkGo.<JSONObject>get("http://api.example:7010/user/v107/getUserFriendsList")
                .tag("getUserFriendsList")
                .params("userId", Util.getUserId())
                .params("pageIndex", page)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {

                        // The response may arrive after the screen has closed; stopping here
                        // avoids updating views that are gone.
                        if (isDestroyed())
                            return;
                        if (response.body() == null)
                            return;

                        // A missing or null friendsList turns into an empty list, which the next
                        // steps treat as no more data.
                        List<Friends2> friends = JSON.parseArray(response.body().optString("friendsList"), Friends2.class);
                        if (friends == null) {
                            friends = new ArrayList<>();
                        }

                        // Page 1 replaces the list and resets the counter, which drops items from
                        // earlier load-more calls.
                        if (page == 1) {
                            pageIndex = 1;
                            adapter.setNewData(friends);
                        } else {
                            pageIndex++;
                            adapter.addData(friends);
                        }
                        if (friends.size() == 0) {
                            refreshLayout.finishRefreshWithNoMoreData();
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            // The page info is read from the first item: currentPage 3 with
                            // totalPage 3 stops further loading, while 2 of 3 leaves load-more on.
                            if (friends.get(0).getPage().currentPage >= friends.get(0).getPage().totalPage) {
                                refreshLayout.finishRefreshWithNoMoreData();
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Ends both the refresh and load-more animations whichever one started the
                        // request. The empty view is set on each finish and shows only while the
                        // adapter has no items.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            adapter.setEmptyView(R.layout.empty_view, rv);
                        }
                    }
                });
    }

    public void getUserFriendsNumber() {
        OkGo.<JSONObject>get("http://api.example:7010/user/v107/getUserFriendsNumber")
                .tag("getUserFriendsNumber")
                .params("userId", Util.getUserId())
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {

                        if (isDestroyed())
                            return;
                        if (response.body() == null)
                            return;

                        // optInt gives 0 when the field is missing, so the label then shows "0人".
                        int num = response.body().optInt("friendsNumber");

                        ((TextView) findViewById(R.id.tv_num)).setText(num + "人");
                    }
                });
    }

    private class Friends2Adapter extends BaseQuickAdapter<Friends2, BaseViewHolder> {

        public Friends2Adapter(List<Friends2> data) {
            super(R.layout.item_my_friends, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Friends2 item) {
            // A read status of 1 hides the red dot; any other value shows it.
            if (item.getReadStatus() == 1) {
                helper.setVisible(R.id.iv_red, false);
            } else {
                helper.setVisible(R.id.iv_red, true);
            }

            // Glide loads the avatar and crops it to a circle.
            Glide.with(mContext).load(item.getUserHeadURL()).circleCrop().into((ImageView) helper.getView(R.id.iv_tou));
            helper.setText(R.id.tv_name, item.getUserName());
            // The creation time is shown as a span relative to now rather than as a date.
            helper.setText(R.id.tv_time, Util.getFriendlyTimeSpanByNow(item.getCreateTime()));
        }
    }
}

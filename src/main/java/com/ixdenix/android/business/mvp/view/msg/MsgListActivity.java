/*
 * Shows a paged list of one notification category, chosen by the "type" intent extra with 1 as the
 * default. Pull-to-refresh fetches page 1 and replaces the adapter data. Load-more fetches the
 * page after pageIndex and appends it, and pageIndex only advances when that response succeeds.
 * Each item carries a "page" JSON string whose currentPage and totalPage decide when no more data
 * exists. After every request the loading indicators stop, the empty view is set and an
 * "Up_msg_hint_Receiver" broadcast is sent.
 */
package com.ixdenix.android.business.mvp.view.msg;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.bean.Page;
import com.ixdenix.android.business.mvp.presenter.MsgPresenter;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgListActivity extends BaseActivity {

    /**
     * Holds the last page number that was loaded successfully.
     */
    private int pageIndex = 1;
    private int type;
    private MsgListAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv;

    @Override
    protected int setContentView() {
        return R.layout.activity_chose_msg;
    }

    @Override
    protected void init() {
    }

    @Override
    protected void initViews() {
        TextView title = findViewById(R.id.title);
        // Any type other than 1, 2 or 3 leaves the title text as laid out.
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            title.setText("新访客");
        } else if (type == 2) {
            title.setText("新推广");
        } else if (type == 3) {
            title.setText("新粉丝");
        }
        findViewById(R.id.tv).setVisibility(View.GONE);

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the type so rows can render per category.
        adapter = new MsgListAdapter(new ArrayList<>(), type);
        rv.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(true);
        // Starts a refresh so the first page loads without a pull gesture.
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the next page without touching pageIndex; a failed request leaves it as
                // it was, so the same page is retried next time.
                getNotificationList(pageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getNotificationList(1);
            }
        });
    }

    @Override
    protected MsgPresenter createPresenter() {
        return new MsgPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged getNotificationList so no callback reaches a dead
        // screen.
        OkGo.getInstance().cancelTag("getNotificationList");
    }

    /**
     * pageIndex_ equal to 1 means reset and replace the list; any other value means append.
     */
    public void getNotificationList(int pageIndex_) {
        OkGo.<JSONObject>get("http://app.sample-host.example:7010/user/v106/getNotificationList")
                .tag("getNotificationList")
                .params("userId", Util.getUserId())
                .params("type", type)
                .params("pageIndex", pageIndex_)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // Returns early when the activity is already destroyed or the body is
                        // null; onFinish still runs afterwards.
                        if(isDestroyed() || response.body() == null)return;

                        JSONArray array = response.body().optJSONArray("notificationList");
                        List<JSONObject> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            list.add(array.optJSONObject(i));
                        }
                        // For example, with page 2 loaded, load-more requests 3 and success sets
                        // pageIndex to 3; a refresh always resets it to 1.
                        if (pageIndex_ == 1) {
                            pageIndex = 1;
                            adapter.setNewData(list);
                        } else {
                            pageIndex++;
                            adapter.addData(list);
                        }
                        // Page metadata is read from the first item only. With currentPage 3 and
                        // totalPage 3, both refresh and load-more are marked as having no more
                        // data. An empty list leaves that state unchanged.
                        if (list.size() > 0) {
                            Page page = JSON.parseObject(list.get(0).optString("page"), Page.class);
                            if (page.currentPage >= page.totalPage) {
                                refreshLayout.finishRefreshWithNoMoreData();
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        adapter.setEmptyView(R.layout.empty_view, rv);
                        //刷新消息
                        Intent intent = new Intent();
                        intent.setAction("Up_msg_hint_Receiver");
                        sendBroadcast(intent);
                    }
                });
    }

}

/*
 * Shows the current user's paged list of followed users, fetched from the server and shown through
 * MyAttentionAdapter in a RecyclerView inside a SmartRefreshLayout. A pull to refresh asks for
 * page 1 and replaces the rows, and a load-more asks for the page after pageIndex and appends its
 * rows. pageIndex changes only when a response arrives, so the field and the list stay in step.
 * The end of the data is judged from the page info on the first returned item, and onFinish stops
 * both refresh indicators after each request.
 */
package com.ixdenix.android.business.mvp.view.my;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseFragment;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Fans;
import com.ixdenix.android.business.utils.MyStringCallback;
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

public class MyAttentionFragment extends BaseFragment {
    private RecyclerView rv;
    private SmartRefreshLayout refreshLayout;
    /**
     * Last page that loaded successfully; starts at 1 because the first load is a refresh.
     */
    private int pageIndex = 1;
    private MyAttentionAdapter myAttentionAdapter;

    @Override
    protected int setContentView() {
        return R.layout.fragment_my_attention;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initViews() {
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(mContext));

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderTriggerRate(1f);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the page after the last loaded one, e.g. pageIndex 2 requests page 3;
                // the field itself only moves in onSuccess, so a failed load-more retries the same
                // page.
                getFollowedList(pageIndex +1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getFollowedList(1);
            }
        });

        // The adapter starts with no rows; onSuccess fills it.
        myAttentionAdapter = new MyAttentionAdapter(new ArrayList<Fans>());
        myAttentionAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);

        rv.setAdapter(myAttentionAdapter);
    }

    /**
     * Page 1 replaces the list and any other page is appended.
     */
    public void getFollowedList(final int page) {
        OkGo.<JSONObject>get("http://app.example:7010/user/v101/followList")
                .tag("followList")
                .params("userId", Util.getUserId())
                .params("type", 2)
                .params("pageIndex", page)
                .execute(new MyStringCallback() {

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // Nothing is touched once the hosting activity is gone or finishing.
                        if (response.body() != null && getActivity() != null && !getActivity().isFinishing()) {
                            List<Fans> followedList = JSON.parseArray(response.body().optString("followedList"), Fans.class);
                            if (page == 1) {
                                // A refresh resets the counter along with the rows.
                                pageIndex = 1;
                                myAttentionAdapter.setNewData(followedList);
                            } else {
                                // Steps by one, which matches the page only when the request was
                                // pageIndex + 1, as onLoadMore sends.
                                pageIndex++;
                                myAttentionAdapter.addData(followedList);
                            }
                            //判断是否是最后一页
                            if (followedList.size() == 0 || followedList.get(0).getPage().currentPage >= followedList.get(0).getPage().totalPage) {
                                // The last page is reached on an empty result or when the first
                                // item says currentPage >= totalPage, e.g. 3 of 3; refresh and
                                // load-more are both closed off.
                                refreshLayout.finishRefreshWithNoMoreData();
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or failure, so the indicators always stop and the
                        // empty view shows when no rows came back.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            myAttentionAdapter.setEmptyView(R.layout.empty_view, rv);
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

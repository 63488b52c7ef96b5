/*
 * Shows the current user's fans as a paged list with pull-to-refresh and load-more. The refresh
 * layout's listener calls getFansList with page 1 on refresh, or with pageIndex + 1 on load-more.
 * The response either replaces or extends the adapter's data, and pageIndex tracks the last page
 * that loaded. onFinish closes the spinners whether the request succeeded or failed, and paging
 * stops once the server's page info reports the last page.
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

/**
 * 我的粉丝
 */
public class MyFansFragment extends BaseFragment {

    private RecyclerView rv;

    private MyFansAdapter myFansAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Last page that loaded successfully; only onSuccess advances it, so a failed load-more asks
     * for the same page again next time.
     */
    private int pageIndex = 1;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_my_fans;

    }

    @Override
    protected void init() {

    }

    @Override
    protected void initViews() {
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(view.getContext()));

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderTriggerRate(1);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Requests the page after the last one that loaded; for example, pageIndex 2 asks
                // for page 3.
                getFansList(pageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Always restarts from page 1; onSuccess then resets pageIndex and replaces the
                // whole list.
                getFansList(1);
            }
        });

        myFansAdapter = new MyFansAdapter(new ArrayList<Fans>());
        myFansAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        rv.setAdapter(myFansAdapter);

    }

    /**
     * Fetches one page of fans for the logged-in user with type 1; page 1 replaces the list and
     * any other page is appended to it.
     */
    public void getFansList(int page) {
        OkGo.<JSONObject>get("http://app.service.example:7010/user/v101/followList")
                .tag("followList")
                .params("userId", Util.getUserId())
                .params("type", 1)
                .params("pageIndex", page)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // Drops the result if the body is empty or the hosting activity is gone,
                        // because the adapter and views may no longer be usable.
                        if (response.body() == null || getActivity() == null || getActivity().isFinishing())
                            return;


                        List<Fans> fanss = JSON.parseArray(response.body().optString("fansList"), Fans.class);
                        if (page == 1) {
                            pageIndex = 1;
                            myFansAdapter.setNewData(fanss);
                        } else {
                            pageIndex = pageIndex + 1;
                            myFansAdapter.addData(fanss);
                        }

                        // Paging info comes from the first item; for example, currentPage 3 with
                        // totalPage 3, or an empty page, marks both refresh and load-more as
                        // having no more data.
                        if (fanss.size() == 0 || fanss.get(0).getPage().currentPage >= fanss.get(0).getPage().totalPage) {
                            refreshLayout.finishRefreshWithNoMoreData();
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Runs after both success and failure; the empty view only appears while
                        // the adapter holds no items.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            myFansAdapter.setEmptyView(R.layout.empty_view, rv);
                            dismissLoadingDialog();
                        }
                    }
                });
    }

}

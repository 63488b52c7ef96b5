/*
 * Shows one page of articles for a category id (itemId) and a sort id (sortId) taken from the
 * arguments, fetched from the server in pages. The first page loads in lazyLoad. Pull-to-refresh
 * requests page 1 and load-more requests the page after pageIndex; the response either replaces or
 * appends to the adapter's list. notyContent switches the sort and reloads from page 1. Tapping an
 * article opens ArticleDetailActivity with its id.
 */
package com.ixdenix.android.business.mvp.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.base.LazyloadFragment;
import com.ixdenix.android.business.bean.Article;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 每个标签的文章
 */

public class Main1RecyclerViewFragment extends LazyloadFragment {
    /**
     * Argument keys: ARG_PARAM1 carries the sort id and ARG_PARAM2 the category id, as read in
     * onCreate.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";

    private int sortId;
    private int itemId;

    private RecyclerView rv;
    private SmartRefreshLayout refreshLayout;
    private Main1RecyclerViewFragmentAdapter adapter;

    private JSONObject data;

    /**
     * Last page loaded successfully. It changes only in onSuccess, so a failed load-more retries
     * the same next page.
     */
    private int pageIndex=1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sortId = getArguments().getInt(ARG_PARAM1);
            itemId = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_main1_recyclerview;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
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
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Requests the page after the last one loaded, e.g. page 3 when pageIndex is 2.
                getRecommend(pageIndex+1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getRecommend(1);
            }
        });

        adapter = new Main1RecyclerViewFragmentAdapter(new ArrayList<Article>());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("articleId", ((Article) (adapter.getData().get(position))).getArticleId());
                intent.setClass(view.getContext(), ArticleDetailActivity.class);
                startActivity(intent);
            }
        });
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        rv.setAdapter(adapter);
    }


    @Override
    protected void lazyLoad() {
        // Fetches the first page when this lazy-load hook fires.
        getRecommend(1);
    }


    /**
     * 点击二级分类Tab时候刷新文章列表
     *
     * @param sortId
     */
    public void notyContent(int sortId) {
        showLoadingDialog();
        // Requires initViews to have run, because rv is used below. The list jumps to the top
        // before the new sort's results arrive.
        this.sortId = sortId;
        getRecommend(1);
        rv.scrollToPosition(0);//滚动到最上面
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests carrying the tag set in getRecommend, so their callbacks don't touch
        // this destroyed page.
        OkGo.getInstance().cancelTag("getRecommend");
    }

    public void getRecommend(final int pageIndex) {
        OkGo.<JSONObject>get("http://app.example:7010/home/v100/articleList")
                .tag("getRecommend")
                .params("userId", Util.getUserId())
                .params("itemId", itemId)
                .params("sortId", sortId)
                .params("pageIndex", pageIndex)
                .execute((new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // Drops a response that arrives after the view is gone.
                        if (view == null) {
                            return;
                        }
                        if (response.body() != null) {
                            data = response.body();
                            JSONArray articleList = data.optJSONArray("articleList");
                            // A missing articleList gives an empty list rather than null.
                            List<Article> articles = articleList == null ? new ArrayList<Article>() : JSON.parseArray(articleList.toString(), Article.class);
                            // Page 1 replaces the list and resets pageIndex to 1. Any other page
                            // appends and advances pageIndex by one, e.g. from 2 to 3.
                            if (pageIndex == 1) {
                                Main1RecyclerViewFragment.this.pageIndex = 1;
                                adapter.setNewData(articles);
                            } else {
                                Main1RecyclerViewFragment.this.pageIndex++;
                                adapter.addData(articles);
                            }
                            // Paging info is read from the first article. With no articles, or
                            // with currentPage 3 and totalPage 3, both refresh and load-more are
                            // marked as having no more data.
                            if (articles.size() == 0 || articles.get(0).getPage().currentPage >= articles.get(0).getPage().totalPage) {//没有下一页了
                                refreshLayout.finishRefreshWithNoMoreData();
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or failure. It stops both spinners, sets the empty
                        // view and closes the loading dialog shown by notyContent. All of this is
                        // skipped if initViews never set refreshLayout.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            adapter.setEmptyView(R.layout.empty_view,rv);
                            dismissLoadingDialog();
                        }
                    }
                }));
    }


}

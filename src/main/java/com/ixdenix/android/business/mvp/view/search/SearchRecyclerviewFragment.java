/*
 * Fragment that lists paged search results for the keyword held by the host SearchActivity.
 * Pull-to-refresh asks the presenter for page 1 and load-more asks for the page after pageIndex.
 * The presenter answers through getDataSuccess, which copies each article's image type into its
 * item type and then either replaces the list (page 1) or appends to it. The same code also stops
 * further loading on the last page. getNewData empties the list and triggers a fresh refresh.
 */
package com.ixdenix.android.business.mvp.view.search;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseFragment;
import com.ixdenix.android.business.bean.Article;
import com.ixdenix.android.business.mvp.presenter.SearchFragmentPresenter;
import com.ixdenix.android.business.mvp.view.home.ArticleDetailActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchRecyclerviewFragment extends BaseFragment<SearchFragmentPresenter> implements ISearchFragmentView {

    private SearchRecyclerViewFragmentAdapter adapter;
    private RecyclerView rv;
    /**
     * Last page loaded. It only changes in getDataSuccess, so a failed load-more requests the same
     * next page again.
     */
    private int pageIndex = 1;//页码
    private SmartRefreshLayout refreshLayout;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String keyword;

    public SearchRecyclerviewFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SearchRecyclerviewFragment.
     */
    public static SearchRecyclerviewFragment newInstance(String param1, String param2) {
        SearchRecyclerviewFragment fragment = new SearchRecyclerviewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            keyword = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected void initViews() {
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // Passes this fragment as the view so the adapter can read the keyword while binding.
        adapter = new SearchRecyclerViewFragmentAdapter(new ArrayList<>(), this);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent();
            // Reads the clicked article from the adapter's current data and opens its detail
            // screen by articleId.
            intent.putExtra("articleId", ((Article) adapter.getData().get(position)).getArticleId());
            intent.setClass(mContext, ArticleDetailActivity.class);
            startActivity(intent);
        });
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        rv.setAdapter(adapter);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With pageIndex at 2 this requests page 3; pageIndex itself advances only when
                // the response arrives.
                mPresenter.getData(pageIndex + 1, 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPresenter.getData(1, 1);
            }
        });
    }


    public void getNewData() {
        // Clears the rows and shows the empty layout while the automatic refresh reloads page 1.
        adapter.setNewData(new ArrayList<>());
        adapter.setEmptyView(R.layout.empty_layout, rv);
        adapter.notifyDataSetChanged();
        refreshLayout.autoRefresh();//执行自动刷新
    }

    @Override
    protected int setContentView() {
        //第1步：获取布局文件
        return R.layout.fragment_search_recyclerview;
    }

    @Override
    protected void init() {
    }

    @Override
    protected SearchFragmentPresenter createPresenter() {
        //第3步：初始化一个presenter
        return new SearchFragmentPresenter();
    }


    @Override
    public String getkeyword() {
        // Reads the keyword from the host activity, so this fragment must be attached to a
        // SearchActivity or the cast throws.
        return ((SearchActivity) mBaseActivity).getkeyword();
    }

    @Override
    public void getDataSuccess(int pageIndex, JSONObject data) {//参数pageIndex：页码；data：数据
        // Expects an "articleList" array in the response; if it is missing, optJSONArray yields
        // null and toString throws.
        List<Article> list = JSON.parseArray(data.optJSONArray("articleList").toString(), Article.class);
        List<Article> listNew = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // The adapter picks the layout from the item type, so the image type must be 0 or 1.
            list.get(i).setItemType(list.get(i).getImageType());
            listNew.add(i, list.get(i));
        }
        // A page 1 response replaces the list and resets the counter. Any other response is taken
        // as the next page: after page 2, pageIndex becomes 3.
        if (pageIndex == 1) {
            this.pageIndex = 1;//重置pageIndex
            getFirstData(listNew);
        } else {
            this.pageIndex++;
            getLoadMore(listNew);
        }
    }

    public void getFirstData(List<Article> list) {
        adapter.setNewData(list);
        adapter.setEmptyView(R.layout.empty_view, rv);
        // Paging info is read from the first article. With currentPage 3 and totalPage 3, or with
        // no articles, both refresh and load-more are marked as having no more data.
        if (list.size() == 0 || list.get(0).getPage().currentPage >= list.get(0).getPage().totalPage) {
            refreshLayout.finishRefreshWithNoMoreData();//表示全部加载完成
            refreshLayout.finishLoadMoreWithNoMoreData();//表示全部加载完成
        }
        refreshLayout.finishRefresh();
    }

    public void getLoadMore(List<Article> list) {
        adapter.addData(list);
        if (list.size() == 0 || list.get(0).getPage().currentPage >= list.get(0).getPage().totalPage) {
            refreshLayout.finishRefreshWithNoMoreData();//表示全部加载完成
            refreshLayout.finishLoadMoreWithNoMoreData();//表示全部加载完成
        }
        // Closes the load-more indicator whether or not no-more-data was set above.
        refreshLayout.finishLoadMore();
    }
}

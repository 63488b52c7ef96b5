/*
 * Shows friend-circle results for the search activity in a pull-to-refresh list with paging. A
 * refresh asks the presenter for page 1 and a load-more asks for the page after pageIndex;
 * getDataSuccess then replaces or appends rows depending on the page that came back. The query
 * text is read from SearchActivity each time it is needed, not taken from the fragment arguments.
 * SearchActivity calls getNewData to clear the list and run the refresh again after a new search.
 */
package com.ixdenix.android.business.mvp.view.search;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseFragment;
import com.ixdenix.android.business.bean.Friends;
import com.ixdenix.android.business.mvp.presenter.SearchFragmentPresenter;
import com.ixdenix.android.business.mvp.view.friends.FriendsAdapter;
import com.ixdenix.android.business.utils.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchFriendsFragment extends BaseFragment<SearchFragmentPresenter> implements ISearchFragmentView {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv;
    private FriendsAdapter adapter;
    /**
     * Last page loaded successfully; it is reset to 1 when page 1 arrives and increased by one for
     * each later page.
     */
    private int pageIndex = 1;
    private String mParam1;
    private String keyword;

    public SearchFriendsFragment() {
    }

    public static SearchFriendsFragment newInstance(String param1, String param2) {
        SearchFriendsFragment fragment = new SearchFriendsFragment();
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
    protected int setContentView() {
        return R.layout.fragment_search_recyclerview;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initViews() {
        // view and mBaseActivity come from BaseFragment; getkeyword below casts mBaseActivity to
        // SearchActivity, so this fragment has to be hosted there.
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new FriendsAdapter(new ArrayList<>(), FriendsAdapter.FriendsAdapterFlag_4);
        adapter.setKeyWord(getkeyword());
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        rv.setHasFixedSize(false);
        rv.setAdapter(adapter);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // 下拉刷新
        refreshLayout.setEnableRefresh(true);

        // 上拉加载更多
        refreshLayout.setEnableLoadMore(true);

        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the page after the last loaded one, e.g. pageIndex 1 requests page 2;
                // the second argument is 2 for both refresh and load-more.
                mPresenter.getData(pageIndex + 1, 2);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPresenter.getData(1, 2);
            }
        });
    }

    public void getNewData() {
        // Clears the old results and empty view before the refresh, so stale rows are gone while
        // the new query loads.
        adapter.setNewData(new ArrayList<Friends>());
        adapter.setEmptyView(R.layout.empty_layout, rv);
        adapter.notifyDataSetChanged();
        refreshLayout.autoRefresh();
    }

    @Override
    protected SearchFragmentPresenter createPresenter() {
        return new SearchFragmentPresenter();
    }

    @Override
    public String getkeyword() {
        return ((SearchActivity) mBaseActivity).getkeyword();
    }

    @Override
    public void getDataSuccess(int page, JSONObject data) {
        // Expects a friendsCircleList array in the response, parsed with fastjson into Friends
        // objects.
        List<Friends> result = JSON.parseArray(data.optJSONArray("friendsCircleList").toString(), Friends.class);
        for (int i = 0; i < result.size(); i++) {
            Friends friends = result.get(i);
            String contentText = friends.getContentText();
            // A post counts as long at 200 or more characters or 12 or more line breaks, e.g. a
            // 150-character post with 12 newlines is marked long.
            if (contentText.length() >= 200 || (StringUtils.countStr(contentText, "\n") >= 12)) {
                friends.setLong(true);
                result.set(i, friends);
            }
        }
        // Passes the adapter the query as it is now, since the user may have changed it since the
        // request was sent.
        adapter.setKeyWord(getkeyword());

        if (page == 1) {
            pageIndex = 1;
            getFirstData(result);
        } else {
            pageIndex++;
            getLoadMore(result);
        }
    }

    public void getFirstData(List<Friends> datas) {
        adapter.setNewData(datas);
        adapter.setEmptyView(R.layout.empty_view, rv);
        // Paging info is read from the first row only; an empty page, or e.g. currentPage 3 of
        // totalPage 3, turns off further loading.
        if (datas.size() == 0 || datas.get(0).getPage().currentPage >= datas.get(0).getPage().totalPage) {
            refreshLayout.finishRefreshWithNoMoreData();
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        // Scrolls to the top so a new result set starts at its first row.
        rv.scrollToPosition(0);
        refreshLayout.finishRefresh();

    }

    public void getLoadMore(List<Friends> datas) {
        adapter.addData(datas);
        // Same end-of-data rule as getFirstData, applied to the appended page.
        if (datas.size() == 0 || datas.get(0).getPage().currentPage >= datas.get(0).getPage().totalPage) {
            refreshLayout.finishRefreshWithNoMoreData();
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        refreshLayout.finishLoadMore();
    }
}

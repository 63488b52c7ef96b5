/*
 * Shows a paged list of the user's collected items of target type 2 in a pull-to-refresh list that
 * loads data only when the fragment is first shown. The first load, a pull-down refresh and a
 * load-more all go through getCollection, which asks for one page from the myCollectionList
 * endpoint. Its callback either replaces the adapter's data (page 1) or appends to it, keeps
 * pageIndex in step, and closes both refresh and load-more once the last page arrives. The finish
 * callback ends the indicators and the loading dialog after every request.
 */
package com.ixdenix.android.business.mvp.view.my;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.base.LazyloadFragment;
import com.ixdenix.android.business.bean.Friends;
import com.ixdenix.android.business.mvp.view.friends.FriendsAdapter;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.StringUtils;
import com.ixdenix.android.business.utils.Util;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CollectFriendsFragment extends LazyloadFragment {
    private RecyclerView rv;
    private SmartRefreshLayout refreshLayout;
    private FriendsAdapter friendsAdapter;
    /**
     * Last page that loaded successfully; it changes only in the success callback, so a failed
     * load-more retries the same next page.
     */
    private int pageIndex = 1;

    @Override
    protected int setContentView() {
        return R.layout.fragment_frirends_recyclerview;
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
        refreshLayout.setHeaderTriggerRate(1);//触发刷新距离 与 HeaderHeight 的比率
        refreshLayout.setEnableRefresh(true);       //是否启用刷新
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for the page after the last one loaded, leaving pageIndex unchanged until
                // that page arrives.
                getCollection(pageIndex + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getCollection(1);
            }
        });
        // Starts with an empty mutable list; rows arrive only through setNewData and addData in
        // getCollection.
        friendsAdapter = new FriendsAdapter(new ArrayList<>(),FriendsAdapter.FriendsAdapterFlag_5);
        friendsAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        rv.setAdapter(friendsAdapter);

    }

    @Override
    protected void lazyLoad() {
        getCollection(1);
    }


    /**
     * A page of 1 means replace the list, and any other page means append. Callers pass either 1
     * or pageIndex + 1.
     */
    public void getCollection(final int page) {
        GetRequest<JSONObject> request = OkGo.get("http://api.service.example:7010/user/v100/myCollectionList");
        request.tag("myCollectionList");
        request.params("userId", Util.getUserId());
        //圈友 = 2
        request.params("targetType", 2);
        request.params("pageIndex", page);
        request.execute(new MyStringCallback() {
            @Override
            public void onFinish() {
                // The null check skips the UI work if the views were never set up.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // The empty view is attached only after a request ends, so it appears only
                    // when a load has returned nothing to show.
                    friendsAdapter.setEmptyView(R.layout.empty_view, rv);
                    dismissLoadingDialog();
                }

            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (response.body() == null)
                    return;
                // Drops the result if the host activity is gone or closing, so the adapter is not
                // touched for a dead screen.
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                List<Friends> list = JSON.parseArray(response.body().optString("list"), Friends.class);
                // A null parse result becomes an empty list, so the paging checks below treat it
                // as an empty page.
                if (list == null) {
                    list = new ArrayList<>();
                }
                for (int i = 0; i < list.size(); i++) {
                    Friends friends = list.get(i);
                    String contentText = friends.getContentText();
                    // An item is flagged long if its text has 200 or more characters or 12 or more
                    // line breaks. For example, 150 characters with 12 line breaks counts as long,
                    // while 199 characters with 11 line breaks does not.
                    if (contentText.length() >= 200 || StringUtils.countStr(contentText, "\n") >= 12) {
                        friends.setLong(true);
                        list.set(i, friends);
                    }
                }
                if (page == 1) {
                    pageIndex = 1;
                    friendsAdapter.setNewData(list);
                } else {
                    // This assumes the page just loaded is pageIndex + 1. For example, with
                    // pageIndex 2 a load-more asks for 3, and success moves pageIndex to 3.
                    pageIndex++;
                    friendsAdapter.addData(list);
                }
                // Paging totals are read from the first item. An empty page, or currentPage 3 of
                // totalPage 3, turns off further loading for both refresh and load-more.
                if (list.size() == 0 || list.get(0).getPage().currentPage >= list.get(0).getPage().totalPage) {
                    refreshLayout.finishRefreshWithNoMoreData();
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }

            }
        });
    }


}

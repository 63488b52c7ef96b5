/*
 * Shows a paged list of the current user's released articles, optionally filtered by a review
 * status passed in through the fragment arguments, with pull-to-refresh, load-more and
 * swipe-to-delete. lazyLoad and onRefresh both fetch page 1 and the publish counters. Load-more
 * asks for the page after the pageIndex field, and that field only changes once a page arrives. A
 * "Release_Success" broadcast, registered in init and unregistered in onDestroy, reloads page 1.
 * The counters are pushed into the host activity, which is cast to MyReleaseActivity.
 */
package com.ixdenix.android.business.mvp.view.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.base.LazyloadFragment;
import com.ixdenix.android.business.bean.Article;
import com.ixdenix.android.business.mvp.view.home.ArticleDetail2Activity;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.ixdenix.android.business.view.LoadingDialog;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MyReleaseFragment extends LazyloadFragment {
    /**
     * Argument key under which newInstance stores the review-status filter; onCreate reads it back
     * into reviewStatus.
     */
    public static final String ARG_PARAM1 = "param1";
    /**
     * Holds the most recent list response body, replaced on every successful getArticleList call.
     */
    private JSONObject data;
    private BaseQuickAdapter<Article, BaseViewHolder> adapter;
    private SwipeRecyclerView swrv;
    /**
     * Last page successfully shown, 1-based: reset to 1 when a page-1 response arrives and
     * incremented when a later page arrives.
     */
    private int pageIndex = 1;
    private SmartRefreshLayout refreshLayout;
    private LoadingDialog loadingDialog;

    /**
     * Review-status filter sent with each list request; -1 means the parameter is left out. It
     * stays 0 when the fragment has no arguments.
     */
    private int reviewStatus;
    private MyReceiver myReceiver;

    public MyReleaseFragment() {
    }

    public static MyReleaseFragment newInstance(int param1) {
        MyReleaseFragment fragment = new MyReleaseFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; the fragment issues its network requests itself.
        return null;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_my_release;
    }

    @Override
    protected void init() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Release_Success");
        myReceiver = new MyReceiver();
        // The receiver is registered on the host activity, so onDestroy unregisters it through
        // getActivity() as well.
        getActivity().registerReceiver(myReceiver, intentFilter);
    }


    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any release broadcast reloads from page 1, replacing the list.
            if (intent.getAction().equals("Release_Success")) {
                getArticleList(1);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myReceiver != null) {
            // Pairs with the registration in init; myReceiver is null only if init never ran.
            getActivity().unregisterReceiver(myReceiver);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            reviewStatus = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    protected void initViews() {
        swrv = view.findViewById(R.id.swrv);
        swrv.setLayoutManager(new LinearLayoutManager(view.getContext()));
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // A trigger rate of 1.0 means the header must be pulled its full height before a refresh
        // starts.
        refreshLayout.setHeaderTriggerRate(1.0f);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Passes the next page number without touching the field, so a failed load-more
                // retries the same page next time.
                getArticleList(pageIndex + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getArticleList(1);
                // A manual refresh also reloads the pass and reject counters shown by the host
                // activity.
                getUserPublish();
            }
        });
        // Starts empty; getArticleList fills it through setNewData or addData.
        adapter = new BaseQuickAdapter<Article, BaseViewHolder>(R.layout.item_my_release, new ArrayList()) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, Article item) {
                holder.setText(R.id.tv, item.getArticleTitle());
                Glide.with(mContext).load(item.getArticleImageURL()).apply(new RequestOptions().error(R.mipmap.error_img).placeholder(R.mipmap.default_img)).into((ImageView) holder.getView(R.id.iv));

                // createTime is read as epoch milliseconds and shown as a date only, in the device
                // locale.
                holder.setText(R.id.tv2, TimeUtils.millis2String(item.getCreateTime(), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())));
                TextView tv = holder.getView(R.id.tv3);
                // Status 0 shows the "under review" label in blue, 1 clears the label, and 2 shows
                // the "rejected" label in orange. Any other value sets neither text nor color, so
                // the row keeps what the reused view last had.
                if (item.getReviewStatus() == 0) {
                    tv.setTextColor(Color.parseColor("#55B0F7"));
                    tv.setText("审核中");
                } else if (item.getReviewStatus() == 1) {
                    tv.setText("");
                } else if (item.getReviewStatus() == 2) {
                    tv.setTextColor(Color.parseColor("#FE5925"));
                    tv.setText("审核被拒");
                }

                LinearLayout linearLayout = holder.getView(R.id.item);
                // Tapping the row opens the detail screen, passing only the article id.
                linearLayout.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    intent.putExtra("articleId", item.getArticleId());
                    intent.setClass(view.getContext(), ArticleDetail2Activity.class);
                    startActivity(intent);
                });
            }
        };


        swrv.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // Each row gets a single right-side delete action, 200 pixels wide and as tall as
                // the row.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity())
                        .setImage(getResources().getDrawable(R.mipmap.item_delete))
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT).setBackgroundColor(ColorUtils.getColor(R.color.gray_f4))
                        .setWidth(200);
                rightMenu.addMenuItem(deleteItem);
            }
        });
        swrv.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int position) {
                // The menu is closed before acting, so the row is not left open while the delete
                // request runs.
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection();
                // -1 is the right-side menu
                if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                    // The position is captured now; delArticle removes that row only after the
                    // server replies.
                    Article item = adapter.getItem(position);
                    delArticle(item.getArticleId(), position);
                }
            }
        });
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        swrv.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad() {
        // The first visible load fetches page 1 and the counters together, as a refresh does.
        getArticleList(1);
        getUserPublish();
    }

    /**
     * Reloads page 1 behind a blocking dialog; onFinish of the list request dismisses it.
     */
    public void notyContent() {
        showLoadingDialog();
        getArticleList(1);
    }

    @Override
    public void showLoadingDialog() {
        // getActivity() is null once the fragment is detached, and then no dialog can be shown.
        if (getActivity() == null)
            return;
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(getActivity());
        // This avoids showing the dialog twice or showing it on a destroyed activity.
        if (!loadingDialog.isShowing() && !getActivity().isDestroyed()) {
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (getActivity() == null)
            return;
        if (loadingDialog != null && loadingDialog.isShowing() && !getActivity().isDestroyed())
            loadingDialog.dismiss();
    }

    /**
     * The parameter is the requested page and shadows the field, which tracks the last page
     * loaded; the callback writes the field through MyReleaseFragment.this.
     */
    public void getArticleList(int pageIndex) {
        GetRequest getRequest = OkGo.get("http://service.example:7010/user/v100/userArticleList");
        getRequest.params("userId", Util.getUserId());
        if (reviewStatus != -1)
            getRequest.params("reviewStatus", reviewStatus);
        getRequest.params("pageIndex", pageIndex);
        getRequest.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                // view is null once the fragment's view is gone, and then the late response is
                // dropped.
                if (view == null)
                    return;
                if (response.body() == null) return;
                data = response.body();
                // fastjson maps the "articleList" array onto Article objects, each of which also
                // carries paging info.
                List<Article> list = JSON.parseArray(data.optJSONArray("articleList").toString(), Article.class);
                // Page 1 replaces the list; any other page is appended and advances the field. For
                // example, with the field at 2, load-more requests 3, and on success the field
                // becomes 3.
                if (pageIndex == 1) {
                    MyReleaseFragment.this.pageIndex = 1;
                    adapter.setNewData(list);
                } else {
                    MyReleaseFragment.this.pageIndex++;
                    adapter.addData(list);
                }


                // Paging info is read from the first item. An empty page, or one with currentPage
                // 3 of totalPage 3, ends both refresh and load-more with no more data.
                if (list.size() == 0 || list.get(0).getPage().currentPage >= list.get(0).getPage().totalPage) {
                    refreshLayout.finishRefreshWithNoMoreData();
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onFinish() {
                // onFinish runs after success or failure. refreshLayout is null until initViews
                // has run.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // The adapter shows this layout only while its data list is empty.
                    adapter.setEmptyView(R.layout.empty_view, swrv);
                    dismissLoadingDialog();
                }
            }
        });
    }

    public void getUserPublish() {
        GetRequest getRequest = OkGo.get("http://service.example:7010/user/v100/getUserPublish");
        getRequest.tag("getUserPublish");
        getRequest.params("userId", Util.getUserId());
        getRequest.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (response.body() == null) return;
                JSONObject jsonObject = response.body();
                JSONObject reviewNumber = jsonObject.optJSONObject("reviewNumber");
                // The cast assumes the fragment lives in MyReleaseActivity; getActivity() is null
                // once it is detached.
                MyReleaseActivity myReleaseActivity = (MyReleaseActivity) getActivity();
                if (myReleaseActivity == null || myReleaseActivity.isFinishing()) {
                    return;
                }
                // Both counts come from the nested "reviewNumber" object; optInt yields 0 for a
                // missing key.
                myReleaseActivity.setUnRead(reviewNumber.optInt("passReviewNumber"), reviewNumber.optInt("unPassReviewNumber"));
            }
        });
    }

    public void delArticle(long articleId, int position) {
        GetRequest getRequest = OkGo.get("http://service.example:7010/user/v100/delArticle");
        getRequest.tag("delArticle");
        getRequest.params("userId", Util.getUserId());
        getRequest.params("articleId", articleId);
        getRequest.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (response.body() == null) return;
                JSONObject jsonObject = response.body();
                // Removes the row at the position captured when the menu was tapped.
                adapter.remove(position);
            }
        });
    }
}

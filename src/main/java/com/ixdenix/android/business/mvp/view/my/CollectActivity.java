/*
 * Shows the user's collected articles in a paged pull-to-refresh list, with a second tab hosting
 * CollectFriendsFragment. A refresh asks CollectArticlePresenter for page 1 and a load-more asks
 * for pageIndex + 1. The presenter answers through getFirstData or getLoadMore, which set
 * pageIndex and decide whether more pages remain. Tapping a row opens the article's detail;
 * tapping its delete button confirms first, then the presenter deletes the item and
 * delCollectSuccess removes that row.
 */
package com.ixdenix.android.business.mvp.view.my;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.bean.Article;
import com.ixdenix.android.business.mvp.presenter.CollectArticlePresenter;
import com.ixdenix.android.business.mvp.view.home.ArticleDetailActivity;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/*我的收藏: 文章 / 圈子*/
public class CollectActivity extends BaseActivity<CollectArticlePresenter> implements ICollectArticleView {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv;
    private ArticleAdapter adapter;
    private CollectFriendsFragment friendsFragment;
    /**
     * The last page successfully shown; it advances only when a page arrives, so a failed
     * load-more requests the same page again.
     */
    private int pageIndex = 1;

    @Override
    protected int setContentView() {
        return R.layout.activity_collect;
    }

    @Override
    protected CollectArticlePresenter createPresenter() {
        return new CollectArticlePresenter();
    }

    @Override
    protected void init() {
        // The adapter is created in init so initViews can attach it to the RecyclerView and
        // register its listeners.
        adapter = new ArticleAdapter(new ArrayList<Article>());
    }

    @Override
    protected void initViews() {
        findViewById(R.id.tv_tab_1).setOnClickListener(this);
        findViewById(R.id.tv_tab_2).setOnClickListener(this);

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                Intent intent = new Intent(CollectActivity.this, ArticleDetailActivity.class);
                intent.putExtra("articleId", adapter.getItem(position).getArticleId());
                startActivity(intent);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                // The clicked position is passed to the presenter and comes back in
                // delCollectSuccess, which removes that row.
                new AlertDialog.Builder(CollectActivity.this).setMessage("取消收藏？")
                        .setPositiveButton("确定", (dialog, which) -> mPresenter.delCollection(adapter.getItem(position).getArticleId(), position))
                        .setNegativeButton("取消", null)
                        .show();
            }
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mPresenter.getCollectionList(pageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPresenter.getCollectionList(1);
            }
        });
        // autoRefresh fires onRefresh, so the first page loads as soon as the screen opens.
        refreshLayout.autoRefresh();
        showTab(1);
    }

    private void showTab(int tab) {
        ((TextView) findViewById(R.id.tv_tab_1)).setTextColor(ContextCompat.getColor(this, tab == 1 ? R.color.blue : R.color.text_6));
        ((TextView) findViewById(R.id.tv_tab_2)).setTextColor(ContextCompat.getColor(this, tab == 2 ? R.color.blue : R.color.text_6));
        refreshLayout.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.fl_friends).setVisibility(tab == 2 ? View.VISIBLE : View.GONE);
        // The friends fragment is built only the first time tab 2 is shown; findFragmentById first
        // reuses one the fragment manager restored, so no second copy is added to fl_friends.
        if (tab == 2 && friendsFragment == null) {
            friendsFragment = (CollectFriendsFragment) getSupportFragmentManager().findFragmentById(R.id.fl_friends);
            if (friendsFragment == null) {
                friendsFragment = new CollectFriendsFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.fl_friends, friendsFragment).commit();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_tab_1:
                showTab(1);
                break;
            case R.id.tv_tab_2:
                showTab(2);
                break;
        }
    }

    @Override
    public void getFirstData(List<Article> list) {
        // A refresh resets the page counter and clears the no-more-data state, so load-more works
        // again after a list that had ended.
        pageIndex = 1;
        refreshLayout.resetNoMoreData();
        adapter.setNewData(list);
        finishLoad(list);
        adapter.setEmptyView(R.layout.collect_empty_view, rv);
    }

    @Override
    public void getLoadMore(List<Article> list) {
        // The increment matches the pageIndex + 1 that onLoadMore requested.
        pageIndex++;
        adapter.addData(list);
        finishLoad(list);
    }

    private void finishLoad(List<Article> list) {
        // Both spinners are finished because either a refresh or a load-more may be the request
        // that just returned.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Paging stops when the page is empty, when its first item carries no page info, or when
        // currentPage reaches totalPage. For example, currentPage 3 of 3 stops it, while 2 of 3
        // keeps load-more enabled.
        if (list.size() == 0 || list.get(0).getPage() == null || list.get(0).getPage().currentPage >= list.get(0).getPage().totalPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void delCollectSuccess(int pos) {
        adapter.remove(pos);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged getCollectionList, so a list response does not reach
        // this activity after it is destroyed.
        OkGo.getInstance().cancelTag("getCollectionList");
    }

    private class ArticleAdapter extends BaseQuickAdapter<Article, BaseViewHolder> {

        ArticleAdapter(List<Article> data) {
            super(R.layout.item_collect_article, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Article item) {
            Glide.with(mContext).load(item.getArticleImageURL()).placeholder(R.mipmap.default_img).error(R.mipmap.default_img).into((ImageView) helper.getView(R.id.iv));
            helper.setText(R.id.tv_title, item.getArticleTitle());
            // Only the date part of createTime is shown, as yyyy-MM-dd.
            helper.setText(R.id.tv_time, TimeUtils.millis2String(item.getCreateTime(), "yyyy-MM-dd"));
            // Registering tv_del is what routes delete taps to the child-click listener instead of
            // the row click.
            helper.addOnClickListener(R.id.tv_del);
        }
    }
}

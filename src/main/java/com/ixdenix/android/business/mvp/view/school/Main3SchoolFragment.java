/*
 * Drives the school tab, which has a banner carousel above a paged list of goods. init makes the
 * first goods and banner requests through the presenter, and the refresh layout then asks for page
 * 1 on refresh or the page after pageIndex on load-more. getFirstData replaces the list and
 * getLoadMore appends to it. Both stop paging when the first item reports its last page, and
 * getSchoolBannerListSuccess builds and starts the carousel. Carousel autoplay follows onStart and
 * onStop, and the receiver registered in init is unregistered in onDestroy.
 */
package com.ixdenix.android.business.mvp.view.school;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseFragment;
import com.ixdenix.android.business.bean.BannerBean;
import com.ixdenix.android.business.bean.Goods;
import com.ixdenix.android.business.mvp.presenter.Main3SchoolFragmentPresenter;
import com.ixdenix.android.business.utils.BannerImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 学堂
 */
public class Main3SchoolFragment extends BaseFragment<Main3SchoolFragmentPresenter> implements IMain3SchoolFagmentView {

    private RecyclerView rv;
    private Main3SchooleAdapter adapter;
    private MyReceiver myReceiver;
    private Banner banner;
    private SmartRefreshLayout refreshLayout;
    /**
     * Last goods page shown; set to 1 by getFirstData and increased by one in getLoadMore.
     */
    private int pageIndex = 1;

    /**
     * Returns a fragment with an empty argument bundle.
     */
    public static Main3SchoolFragment newInstance() {
        Main3SchoolFragment fragment = new Main3SchoolFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int setContentView() {

        return R.layout.fragment_school_main3;
    }

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {

            }
        }
    }

    @Override
    protected void init() {
        IntentFilter filter = new IntentFilter();
        myReceiver = new MyReceiver();
        // Registered on the host activity rather than the fragment, so onDestroy must unregister
        // it from that same activity.
        mBaseActivity.registerReceiver(myReceiver, filter);

        // pageIndex is still 1 here, so the first request is for page 1.
        mPresenter.getGoodsList(pageIndex);
        mPresenter.getBannerList();
    }

    @Override
    protected void initViews() {
        view.findViewById(R.id.tv_my_course).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipActivity(MyCourseActivity.class);
            }
        });

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more requests the next goods page and also asks for the banner list again.
                mPresenter.getGoodsList(pageIndex + 1);
                mPresenter.getBannerList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh reloads only the goods list, starting from page 1; banners are not
                // requested.
                mPresenter.getGoodsList(1);

            }
        });

        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new Main3SchooleAdapter(new ArrayList<Goods>());
        rv.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

        }
    }

    @Override
    protected Main3SchoolFragmentPresenter createPresenter() {
        return new Main3SchoolFragmentPresenter();
    }

    @Override
    public void getSchoolBannerListSuccess(final List<BannerBean> bannerList) {
//        轮播图片
        List<String> list = new ArrayList<>();
        // URLs are added in bannerList order, so a carousel click position can index bannerList
        // directly.
        for (int i = 0; i < bannerList.size(); i++) {
            list.add(bannerList.get(i).getBannerUrl());
        }
        // The banner is looked up only when banner data arrives, so until then onStart and onStop
        // skip it through their null checks.
        banner = view.findViewById(R.id.banner);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Opens the web view for the goods behind the clicked slide, passing its goodsId.
                BannerBean bannerBean = bannerList.get(position);
                Intent intent = new Intent();
                intent.putExtra("goodsId", bannerBean.getGoodsId());
                intent.setClass(mContext, SchoolWebViewActivity.class);
                mContext.startActivity(intent);
            }
        });
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);//设置圆形指示器
        banner.setImageLoader(new BannerImageLoader());//设置图片加载器
        banner.setImages(list);//设置图片集合
        banner.setBannerAnimation(Transformer.Default);//设置banner动画效果
        banner.isAutoPlay(true);//设置自动轮播，默认为true
        // Slides advance every 3000 ms, i.e. every three seconds.
        banner.setDelayTime(3000);//设置轮播时间
        banner.setIndicatorGravity(BannerConfig.CENTER);
        banner.start();//banner设置方法全部调用完毕时最后调用
    }

    /**
     * 校园好货
     */
    @Override
    public void getFirstData(List<Goods> goods) {
        // A first-page result resets pageIndex so the next load-more asks for page 2.
        pageIndex = 1;
        adapter.setNewData(goods);
        // The empty view appears only while the adapter has no rows.
        adapter.setEmptyView(R.layout.collect_empty_view, rv);
        // Jumps back to the top so a refreshed list is not shown from an old scroll offset.
        rv.scrollToPosition(0);
        // Empty results, or e.g. currentPage 2 with totalPage 2, mark the list as fully loaded so
        // load-more stops firing.
        if (goods.size() == 0 || goods.get(0).getPage().currentPage >= goods.get(0).getPage().totalPage) {
            refreshLayout.finishRefreshWithNoMoreData();
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        refreshLayout.finishRefresh();
    }

    @Override
    public void getLoadMore(List<Goods> goods) {
        // The counter advances before the paging check, matching the page just appended.
        pageIndex++;
        adapter.addData(goods);
        if (goods.size() == 0 || goods.get(0).getPage().currentPage >= goods.get(0).getPage().totalPage) {
            refreshLayout.finishRefreshWithNoMoreData();
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        refreshLayout.finishLoadMore();
    }

    //开始轮播
    @Override
    public void onStart() {
        super.onStart();
        // Restarts autoplay when the tab becomes visible again, once the carousel exists.
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    //结束轮播
    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped if init never ran, since the receiver is created there.
        if (myReceiver != null) {
            mBaseActivity.unregisterReceiver(myReceiver);
        }
    }
}

/*
 * Shows three child list fragments in a swipeable pager under a tab strip, opens on the middle
 * page, and cycles popular search terms through the search bar's animated text. init requests the
 * terms, and on success the list is stored and startReplace schedules a repeating Handler task
 * that shows one term every 10 seconds, stepping count through the list and wrapping to zero.
 * Pausing or hiding the fragment removes the pending task, and resuming or showing it restarts the
 * task when terms are loaded. Tapping the search bar opens SearchActivity with the term currently
 * on screen, and tapping the publish button opens SendFriendsActivity.
 */
package com.ixdenix.android.business.mvp.view.friends;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseFragment;
import com.ixdenix.android.business.bean.PopularSearch;
import com.ixdenix.android.business.mvp.presenter.ToolsMain2FragmentPresenter;
import com.ixdenix.android.business.mvp.view.search.SearchActivity;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.view.EvaporateTextView;
import com.ixdenix.android.business.view.ScaleTransitionPagerTitleView;
import com.ixdenix.android.business.view.ViewPagerFix;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONObject;

/**
 * 说明：圈子
 */

public class Main2FriendsFragment extends BaseFragment {

    private ViewPagerFix mViewPager;
    private EvaporateTextView evTv;
    /**
     * Page order matters: index 0, 1 and 2 line up with the CHANNELS titles, and a tab click calls
     * setCurrentItem with its own index.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Replaced as a whole by getPopularsearchSuccess, and read by the rotation task at position
     * count.
     */
    private List<PopularSearch> popularSearchList = new ArrayList<>();

    public static Main2FriendsFragment newInstance() {
        Main2FriendsFragment fragment = new Main2FriendsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_friends;
    }

    @Override
    protected void init() {
        // The request is asynchronous, so the term rotation starts only when
        // getPopularsearchSuccess runs.
        getPopularsearch();
    }

    @Override
    protected void initViews() {

        // Both views share this fragment as their click listener, so onClick tells them apart by
        // id.
        view.findViewById(R.id.ll_send_friends).setOnClickListener(this);
        view.findViewById(R.id.search_bar).setOnClickListener(this);

        evTv = view.findViewById(R.id.evTv);
        mViewPager = view.findViewById(R.id.view_pager);

        fragments.add(AttentionFriendsFragment.newInstance());
        fragments.add(FindFriendsFragment.newInstance());
        fragments.add(MyFriendsFragment.newInstance());

        // With three pages and a limit of 3, every page stays alive once created, so swiping back
        // does not rebuild its view.
        mViewPager.setOffscreenPageLimit(fragments.size());
        // The child fragment manager is used because the pages are nested inside this fragment,
        // and getItem hands back the same instances each time.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        final String[] CHANNELS = new String[]{"关注", "发现", "我的"};
        MagicIndicator magicIndicator = view.findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // A pivot of 0.5 keeps the selected title centred when the strip has to scroll.
        commonNavigator.setScrollPivotX(0.5f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return CHANNELS.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(CHANNELS[index]);
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Selecting the page also moves the indicator, through the binding made
                        // below.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // pt2Px turns design units into pixels, so the line height and corner radius scale
                // with the screen.
                indicator.setLineHeight(AdaptScreenUtils.pt2Px(9));
                indicator.setRoundRadius(AdaptScreenUtils.pt2Px(20));
                // The line's leading edge accelerates and its trailing edge decelerates as it
                // slides between tabs, which stretches it during the move.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.3f));
                indicator.setColors(Color.parseColor("#FFD00A"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator, so the title colours
        // and line follow swipes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);

        // Called after binding so the indicator also receives this selection and starts on the
        // middle tab.
        mViewPager.setCurrentItem(1); //默认发现
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_send_friends: //发布
                skipActivity(SendFriendsActivity.class);
                break;
            case R.id.search_bar: //搜索
                Intent intent = new Intent();
                intent.putExtra("Search_Flag", "Search_Friends");
                // Passes whatever text evTv shows now, which is the last rotated term, or the
                // layout's initial text if no term has been shown yet.
                intent.putExtra("SearchContent", evTv.getText().toString());
                intent.setClass(mContext, SearchActivity.class);
                startActivity(intent);
                break;
        }
    }


    @Override
    protected ToolsMain2FragmentPresenter createPresenter() {
        return new ToolsMain2FragmentPresenter();
    }

    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * fragment.
     */
    private Handler handler = new Handler();
    /**
     * Index of the next term to show.
     */
    private int count;

    private Runnable task = new Runnable() {
        @Override
        public void run() {
            // Reposts itself before doing any work, so the loop keeps running every 10 seconds
            // even while the list is empty; only removeCallbacks stops it.
            handler.postDelayed(this, 10000);
            if (popularSearchList.size() > 0) {
                // With three terms, the texts shown are 0, 1, 2, then 0 again, because count
                // resets once it reaches the list size.
                PopularSearch popularSearch = popularSearchList.get(count);
                if (evTv != null) evTv.animateText(popularSearch.getSearchContent());
                count++;
                if (count >= popularSearchList.size()) count = 0;
            }
        }
    };

    //重新开始
    private void startReplace() {
        if (handler != null && task != null) {
            // Removing first leaves at most one pending copy, so back-to-back calls from onResume
            // and the fetch success do not start two parallel loops.
            handler.removeCallbacks(task);
            // The first term appears after half a second, and later ones follow every 10 seconds.
            handler.postDelayed(task, 500);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hidden covers show/hide switches between sibling fragments, where onPause is not
            // called.
            handler.removeCallbacks(task);
        } else {
            // If no terms have arrived yet, the fetch success starts the loop instead.
            if (popularSearchList.size() > 0) startReplace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(task);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (popularSearchList.size() > 0) startReplace();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any in-flight terms request by its tag.
        OkGo.getInstance().cancelTag("getPopularsearch");
    }


    /**
     * 获取圈子搜索热词
     */
    public void getPopularsearch() {
        // The tag must match the one cancelled in onDestroy.
        OkGo.<JSONObject>get("http://app.server.example:7010/home/v100/popularsearch")
                .tag("getPopularsearch")
                .params("targetType", 2)
                .execute(new MyStringCallback(mBaseActivity) {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // Skips the update when the host activity is finishing or destroyed, or
                        // when the body is empty.
                        if (!mBaseActivity.isFinishing() && !mBaseActivity.isDestroyed() && response.body() != null) {
                            // A missing or empty popularSearch field parses to null, which is
                            // replaced below by an empty list, so the stored list is never null.
                            List<PopularSearch> popularSearchList = JSON.parseArray(response.body().optString("popularSearch"), PopularSearch.class);
                            getPopularsearchSuccess(popularSearchList == null ? new ArrayList<>() : popularSearchList);
                        }
                    }
                });
    }

    private void getPopularsearchSuccess(List<PopularSearch> popularSearchList) {
        this.popularSearchList = popularSearchList;
        startReplace();
    }
}

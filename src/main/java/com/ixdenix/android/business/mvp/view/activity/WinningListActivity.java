/*
 * Hosts two tabs for one activity, sign-ups and winners, each backed by a WinningFragment built
 * with the same activity id and the mode 0 or 1. The activity id comes from the launching intent
 * and must be non-zero. A ViewPager holds the fragments and a MagicIndicator draws the tab titles
 * from the title list, and ViewPagerHelper keeps the two in step. changeTitleNum rewrites the
 * titles with counts after the navigator is built.
 */
package com.ixdenix.android.business.mvp.view.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.mvp.presenter.MyFormPresenter;
import com.ixdenix.android.business.view.ScaleTransitionPagerTitleView;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.ToastUtils;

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

public class WinningListActivity extends BaseActivity {

    private int activityId;

    private ViewPager mViewPager;

    private List<WinningFragment> fragments;
    /**
     * Tab labels in page order; the navigator adapter reads it each time it builds its title
     * views.
     */
    private List<String> title = new ArrayList<>();
    private FragmentPagerAdapter fragmentPagerAdapter;
    private CommonNavigatorAdapter commonNavigatorAdapter;

    @Override
    protected void init() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("add_from_success");
        // A missing extra reads as 0, which counts as invalid: a toast reports the bad activity id
        // and the screen is closed.
        activityId = getIntent().getIntExtra("activityId", 0);

        if (activityId == 0) {
            ToastUtils.showShort("活动ID异常");
            finish();
        }


    }

    @Override
    protected int setContentView() {
        return R.layout.activity_my_winning_list;
    }

    @Override
    protected void initViews() {
        mViewPager = findViewById(R.id.vp);
        fragments = new ArrayList<>();
        // Position 0 shows sign-ups and position 1 shows winners, and both the titles below and
        // getMyFormFragment rely on this order.
        fragments.add(WinningFragment.newInstance(activityId, 0));
        fragments.add(WinningFragment.newInstance(activityId, 1));

        title.add("参与");
        title.add("中奖");

        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };

        mViewPager.setAdapter(fragmentPagerAdapter);
        // Both pages are kept alive, so switching tabs does not destroy a fragment and reload its
        // list.
        mViewPager.setOffscreenPageLimit(fragments.size());

        MagicIndicator magicIndicator = findViewById(R.id.indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // A pivot of 0.5 scrolls the selected title toward the middle of the bar.
        commonNavigator.setScrollPivotX(0.5f);
        commonNavigator.setPadding(0, AdaptScreenUtils.pt2Px(15f), 0, AdaptScreenUtils.pt2Px(15f));
        commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return title.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setPadding(AdaptScreenUtils.pt2Px(15f), 0, AdaptScreenUtils.pt2Px(15f), 0);
                simplePagerTitleView.setText(title.get(index));
                simplePagerTitleView.setTextSize(18f);
                simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title switches to the page at the same index, which relies on
                        // titles and fragments having the same order.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setLineHeight(AdaptScreenUtils.pt2Px(9f));
                linePagerIndicator.setRoundRadius(AdaptScreenUtils.pt2Px(20f));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(1.3f));
                linePagerIndicator.setColors(Color.parseColor("#FFD00A"));
                return linePagerIndicator;
            }
        };
        commonNavigator.setAdapter(commonNavigatorAdapter);

        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }


    /**
     * Returns the fragment at that pager position, 0 for sign-ups and 1 for winners.
     */
    public WinningFragment getMyFormFragment(int position) {
        return fragments.get(position);
    }

    /**
     * Must run after initViews, which creates the navigator adapter. For example, participate 12
     * and win 3 give the titles "参与(12)" and "中奖(3)".
     */
    public void changeTitleNum(int participate, int win, int myParticipate) {
        title.clear();
        title.add("参与(" + participate + ")");
        title.add("中奖(" + win + ")");

        // Makes the navigator rebuild its title views from the updated list.
        commonNavigatorAdapter.notifyDataSetChanged();
    }


    @Override
    protected MyFormPresenter createPresenter() {
        // No presenter is used on this screen.
        return null;
    }


}

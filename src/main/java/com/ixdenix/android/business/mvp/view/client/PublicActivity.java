/*
 * Hosts a two-page ViewPager of PublicListFragment instances, created with arguments 1 and 2,
 * under a MagicIndicator title bar. initViews builds the fragment list and a parallel title list
 * and gives them to the pager adapter and the navigator adapter. It then binds the indicator to
 * the pager so that swipes and title taps move together. Tapping a title also sends a broadcast
 * with the OnTitleClick action. The activity serves as the click listener for the search view and
 * as the popup view listener.
 */
package com.ixdenix.android.business.mvp.view.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.view.CommonPopWindow;
import com.ixdenix.android.business.view.ScaleTransitionPagerTitleView;
import com.blankj.utilcode.util.AdaptScreenUtils;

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

public class PublicActivity extends BaseActivity implements CommonPopWindow.ViewClickListener {

    @Override
    protected int setContentView() {
        return R.layout.activity_public;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void init() {

    }

    private FragmentPagerAdapter fragmentPagerAdapter;
    /**
     * fragments and title must keep the same length and order, because the pager and the navigator
     * index them by the same position.
     */
    private List<Fragment> fragments;
    private ViewPager mViewPager;

    @Override
    protected void initViews() {
        mViewPager = findViewById(R.id.vp);
        // Search taps are sent to this activity's onClick.
        findViewById(R.id.search).setOnClickListener(this);
        fragments = new ArrayList<>();
        fragments.add(PublicListFragment.newInstance(1));
        fragments.add(PublicListFragment.newInstance(2));

        final List<String> title = new ArrayList<>();
        title.add("找企业");
        title.add("找人脉");

        // getItem returns the prebuilt instances from fragments instead of creating new ones.
        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        mViewPager.setAdapter(fragmentPagerAdapter);
        // An offscreen limit equal to the page count keeps both pages alive, so switching tabs
        // does not rebuild either list.
        mViewPager.setOffscreenPageLimit(fragments.size());

        MagicIndicator magicIndicator = findViewById(R.id.indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);

        final CommonNavigator commonNavigator = new CommonNavigator(this);
        // A pivot of 0.5 scrolls the selected title toward the middle when the titles overflow.
        commonNavigator.setScrollPivotX(0.5f);
        // AdaptScreenUtils.pt2Px converts point sizes to pixels, so the spacing follows the screen
        // adaptation.
        commonNavigator.setPadding(0, AdaptScreenUtils.pt2Px(15), 0, AdaptScreenUtils.pt2Px(15));
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return title.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setPadding(AdaptScreenUtils.pt2Px(15), 0, AdaptScreenUtils.pt2Px(15), 0);
                simplePagerTitleView.setText(title.get(index));
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewPager.setCurrentItem(index);
                        // Sent after the page switch with no extras, even when the tapped title is
                        // already selected.
                        sendBroadcast(new Intent(OnTitleClick));
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator dropDropIndicator = new LinePagerIndicator(context);
                // MODE_WRAP_CONTENT sizes the underline to the width of the title text, not the
                // whole tab.
                dropDropIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                dropDropIndicator.setLineHeight(AdaptScreenUtils.pt2Px(9));
                dropDropIndicator.setRoundRadius(AdaptScreenUtils.pt2Px(20));
                // The underline's two ends use different interpolators, so it stretches and then
                // shrinks while moving between titles.
                dropDropIndicator.setStartInterpolator(new AccelerateInterpolator());
                dropDropIndicator.setEndInterpolator(new DecelerateInterpolator(1.3f));
                dropDropIndicator.setColors(Color.parseColor("#FFD00A"));
                return dropDropIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Links the pager's scroll and selection events to the indicator so both stay on the same
        // position.
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * Action string for the title-tap broadcast. It is public so that receivers can build an
     * IntentFilter from it.
     */
    public static final String OnTitleClick = "onTitleClick";

    @Override
    public void onClick(View view) {
        // The base class handler runs before this activity looks at the view id.
        super.onClick(view);
        switch (view.getId()) {

        }
    }

    @Override
    public void getChildView(PopupWindow pop, View view, int layoutResId) {
        switch (layoutResId) {

        }
    }
}

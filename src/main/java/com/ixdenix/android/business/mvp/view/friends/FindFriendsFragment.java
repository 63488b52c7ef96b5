/*
 * Builds a tabbed pager of post categories. init asks the FriendsMainPresenter for categories, and
 * getFriendsCircleCategorySuccess passes the list to initViewPager. initViewPager creates one
 * FindFriendsChildFragment per category and serves them through a FragmentPagerAdapter on the
 * child fragment manager. It also builds a MagicIndicator tab strip whose titles come from the
 * same list, so tab i and page i always show the same category, and ViewPagerHelper keeps the
 * strip and pager in step.
 */
package com.ixdenix.android.business.mvp.view.friends;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseFragment;
import com.ixdenix.android.business.bean.Category;
import com.ixdenix.android.business.mvp.presenter.FriendsMainPresenter;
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

/**
 * 朋友圈界面
 */

public class FindFriendsFragment extends BaseFragment<FriendsMainPresenter> implements IFriendsMainView {
    private ViewPager mViewPager;
    /**
     * Rebuilt from the category list in initViewPager; the pager adapter reads its pages from it
     * by position.
     */
    private List<Fragment> fragments = new ArrayList<>();


    public static FindFriendsFragment newInstance() {

        Bundle args = new Bundle();

        FindFriendsFragment fragment = new FindFriendsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_friends_main1;
    }


    @Override
    protected void init() {
        // Only starts the category request; the pager is not built until
        // getFriendsCircleCategorySuccess supplies the list.
        mPresenter.getFriendsCircleCategory();
    }

    @Override
    protected void initViews() {

    }

    /**
     * An empty categoryList gives a pager with no pages and a tab strip with no titles.
     */
    private void initViewPager(final List<Category> categoryList) {
        mViewPager = view.findViewById(R.id.vp);
        fragments = new ArrayList<>();
        for (int i = 0; i < categoryList.size(); i++) {
            Category category = categoryList.get(i);
            // Child i is created for category i, in list order, and receives that category's id.
            fragments.add(FindFriendsChildFragment.newInstance(category.getCategoryId(), false));
        }
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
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
        // Sets the offscreen limit to the page count, so pages already created are not destroyed
        // while swiping; 4 categories give a limit of 4. ViewPager raises any value below 1 to 1.
        mViewPager.setOffscreenPageLimit(fragments.size());
        MagicIndicator indicator = view.findViewById(R.id.indicator);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // A pivot of 0.5 scrolls the selected tab toward the middle of the strip.
        commonNavigator.setScrollPivotX(0.5f);
        // AdaptScreenUtils.pt2Px converts the pt values to pixels for the current screen
        // adaptation.
        commonNavigator.setPadding(0, AdaptScreenUtils.pt2Px(10), 0, AdaptScreenUtils.pt2Px(10));
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Matches the pager's page count, since both counts come from categoryList.
                return categoryList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setPadding(AdaptScreenUtils.pt2Px(15), 0, AdaptScreenUtils.pt2Px(15), 0);
                // The title text is the category name at this index.
                simplePagerTitleView.setText(categoryList.get(index).getCategoryName());
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setNormalColor(Color.parseColor("#999999"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#FFD00A"));
                // Tapping a tab moves the pager to that page; index is final so the listener can
                // capture it.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setLineHeight(AdaptScreenUtils.pt2Px(9));
                linePagerIndicator.setRoundRadius(AdaptScreenUtils.pt2Px(20));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(1.3f));
                linePagerIndicator.setColors(Color.parseColor("#FFD00A"));
                // no indicator line is shown under the tabs
                return null;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Links the pager's scroll and selection events to the tab strip, so the selected title
        // follows swipes.
        ViewPagerHelper.bind(indicator, mViewPager);

    }

    @Override
    protected FriendsMainPresenter createPresenter() {
        // Provides the presenter that init uses to request the categories.
        return new FriendsMainPresenter();
    }

    @Override
    public void getFriendsCircleCategorySuccess(List<Category> categoryList) {
        initViewPager(categoryList);
    }

}

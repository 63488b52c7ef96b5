/*
 * Shows the income screen as swipeable pages under a tab strip, choosing which pages and tab
 * titles to build from Constants.member_level_2. initViews relies on init having already read the
 * click_flag extra, and uses it last to pick the starting page. The pager adapter serves the
 * fragments list while the indicator adapter draws one tab per CHANNELS entry, so both must have
 * the same length and order. ViewPagerHelper.bind then keeps tab selection and page scrolling in
 * step.
 */
package com.ixdenix.android.business.mvp.view.vip;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.base.Constants;
import com.ixdenix.android.business.view.ScaleTransitionPagerTitleView;
import com.ixdenix.android.business.view.ViewPagerFix;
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
 * 我的收益
 */
public class MyIncomeActivity extends BaseActivity {

    /**
     * Pages in tab order, filled once in initViews and read by position by the pager adapter.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPagerFix mViewPager;
    /**
     * Tab titles; entry i labels fragments.get(i), and its length sets the tab count.
     */
    private String[] CHANNELS;
    /**
     * Which page to open at start; 0 when the extra is absent, which matches no case below and
     * leaves the first page showing.
     */
    private int click_flag;

    @Override
    protected int setContentView() {
        return R.layout.activity_my_income;
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    protected void init() {
        click_flag = getIntent().getIntExtra("click_flag", 0);
    }

    @Override
    protected void initViews() {
        mViewPager = findViewById(R.id.view_pager);

        // Default five titles for levels 21 to 23; level 24 replaces them with four.
        CHANNELS = new String[]{"总收益", "库存", "直推", "团队", "未支付"};

        // Levels 21 to 23 get five pages with income types 1, 2 and 3, a group page, then type 10;
        // level 24 gets four pages with types 7, 8, 9 and 10. Any other level adds no page.
        switch (Constants.member_level_2) {
            case 21:
            case 22:
            case 23:
                this.fragments.add(MyIncomeFragment.newInstance(1));
                this.fragments.add(MyIncomeFragment.newInstance(2));
                this.fragments.add(MyIncomeFragment.newInstance(3));
                this.fragments.add(MyGroupFragment.newInstance());
                this.fragments.add(MyIncomeFragment.newInstance(10));
                break;
            case 24:
                CHANNELS = new String[]{"累计", "本月", "团队", "未支付"};
                this.fragments.add(MyIncomeFragment.newInstance(7));
                this.fragments.add(MyIncomeFragment.newInstance(8));
                this.fragments.add(MyIncomeFragment.newInstance(9));
                this.fragments.add(MyIncomeFragment.newInstance(10));
                break;
        }

        // A limit equal to the page count, for example 5 in the five-page layout, keeps every
        // created page alive, so swiping far away does not tear a page's view down.
        mViewPager.setOffscreenPageLimit(fragments.size());
        //根据需要进行ViewPager的适配器设置
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Centers the selected tab when the strip scrolls.
        commonNavigator.setScrollPivotX(0.5f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return CHANNELS.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Builds a fresh title view for each index, with gray text that darkens once the
                // tab is selected.
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(CHANNELS[index]);
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a tab moves the pager, and the binding below then moves the
                        // indicator.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // Bar height and corner radius are given in pt and converted to pixels for the
                // current screen.
                indicator.setLineHeight(AdaptScreenUtils.pt2Px(9f));
                indicator.setRoundRadius(AdaptScreenUtils.pt2Px(20f));
                // The bar's leading edge accelerates and its trailing edge decelerates as it
                // slides between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.3f));
                indicator.setColors(Color.parseColor("#FFD00A"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards pager scroll and selection events to the indicator, so it must follow
        // setNavigator.
        ViewPagerHelper.bind(magicIndicator, mViewPager);

        // Maps the flag to a page: 1 gives index 0, 2 gives 1, 3 gives 2. Flag 4 means the 团队 tab,
        // which is index 2 for level 24 but index 3 otherwise.
        switch (click_flag) {
            case 1:
                mViewPager.setCurrentItem(0);
                break;
            case 2:
                mViewPager.setCurrentItem(1);
                break;
            case 3:
                mViewPager.setCurrentItem(2);
                break;
            case 4:
                if (Constants.member_level_2 == 24) {
                    mViewPager.setCurrentItem(2);
                } else {
                    mViewPager.setCurrentItem(3);
                }
                break;
        }

    }
}

/*
 * Shows the user's published items as a two-page ViewPager of MyReleaseFragment, under four title
 * tabs whose highlight follows the page. A tab click resets all four titles to the default colour,
 * highlights one, and moves the pager. A swipe does the same through the page-change listener.
 * setUnRead shows or hides two red dots from the counts it receives.
 */
package com.ixdenix.android.business.mvp.view.my;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.mvp.presenter.MyReleasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发布
 */
public class MyReleaseActivity extends BaseActivity<MyReleasePresenter> implements IMyReleaseView {
    /**
     * Replaced with a fresh list in initViewPager, which also fills it.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager mViewPager;

    @Override
    protected int setContentView() {
        return R.layout.activity_my_release;
    }

    @Override
    protected void init() {
    }

    @Override
    protected void initViews() {
        TextView title = findViewById(R.id.title);
        title.setText("我的发布");
        findViewById(R.id.tv).setVisibility(View.GONE);
        findViewById(R.id.rl_1).setOnClickListener(this);
        findViewById(R.id.rl_2).setOnClickListener(this);
        findViewById(R.id.rl_3).setOnClickListener(this);
        findViewById(R.id.rl_4).setOnClickListener(this);
        initViewPager();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tab-to-page mapping: tab 1 goes to page 0, tab 2 to page 1, tab 3 to page 2, and tab
            // 4 to page 1.
            case R.id.rl_1:
                setDefault();
                choseTitle(1);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.rl_2:
                setDefault();
                choseTitle(2);
                mViewPager.setCurrentItem(1);
                break;
            case R.id.rl_3:
                setDefault();
                choseTitle(3);
                mViewPager.setCurrentItem(2);
                break;
            case R.id.rl_4:
                setDefault();
                choseTitle(4);
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    private void initViewPager() {
        mViewPager = findViewById(R.id.vp);
        fragments = new ArrayList<>();
        // Page 0 is created with argument -1 and page 1 with argument 2.
        fragments.add(MyReleaseFragment.newInstance(-1));
        fragments.add(MyReleaseFragment.newInstance(2));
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
        // The limit equals the page count, so both fragments stay alive while the user swipes
        // between them.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Converts to a tab number starting at 1: page 0 highlights tab 1, and page 1
                // becomes 2, which highlights tab 4 rather than tab 2.
                position += 1;
                setDefault();
                if (position == 2) {
                    choseTitle(4);
                } else {
                    choseTitle(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected MyReleasePresenter createPresenter() {
        return new MyReleasePresenter();
    }

    //未读消息
    public void setUnRead(int unPublish, int unPass) {
        // Each dot shows only for a count above zero; zero or negative counts hide it.
        View red_dot_3 = findViewById(R.id.red_dot_3);
        red_dot_3.setVisibility(unPublish > 0 ? View.VISIBLE : View.GONE);
        View red_dot_4 = findViewById(R.id.red_dot_4);
        red_dot_4.setVisibility(unPass > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets all four titles to text_9; every caller runs it before choseTitle, so one title ends
     * up highlighted.
     */
    public void setDefault() {
        TextView tv_1 = findViewById(R.id.tv_1);
        TextView tv_2 = findViewById(R.id.tv_2);
        TextView tv_3 = findViewById(R.id.tv_3);
        TextView tv_4 = findViewById(R.id.tv_4);
        tv_1.setTextColor(getResources().getColor(R.color.text_9));
        tv_2.setTextColor(getResources().getColor(R.color.text_9));
        tv_3.setTextColor(getResources().getColor(R.color.text_9));
        tv_4.setTextColor(getResources().getColor(R.color.text_9));
    }

    /**
     * Takes a tab number from 1 to 4; any other value leaves every title in the default colour.
     */
    public void choseTitle(int position) {
        switch (position) {
            case 1:
                TextView tv_1 = findViewById(R.id.tv_1);
                tv_1.setTextColor(getResources().getColor(R.color.yellow));
                break;
            case 2:
                TextView tv_2 = findViewById(R.id.tv_2);
                tv_2.setTextColor(getResources().getColor(R.color.yellow));
                break;
            case 3:
                TextView tv_3 = findViewById(R.id.tv_3);
                tv_3.setTextColor(getResources().getColor(R.color.yellow));
                break;
            case 4:
                TextView tv_4 = findViewById(R.id.tv_4);
                tv_4.setTextColor(getResources().getColor(R.color.yellow));
                break;
        }
    }
}

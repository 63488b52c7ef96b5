/*
 * Hosts two pages in a ViewPager: MyFansFragment at position 0 and MyAttentionFragment at position
 * 1, with the checkboxes cb_1 and cb_2 acting as their tabs. Clicking a box moves the pager, and
 * swiping the pager updates the boxes, both through setCb. The selected box is kept checked and
 * disabled so it cannot be toggled off. An int intent extra named "flag" picks the starting page.
 */
package com.ixdenix.android.business.mvp.view.my;

import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

//我的粉丝
public class MyFansActivity extends BaseActivity {
    private ViewPager mViewPager;
    /**
     * The order in which fragments are added fixes positions 0 and 1, which onPageSelected,
     * onClick and the "flag" extra all depend on.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private CheckBox cb_1;
    private CheckBox cb_2;

    @Override
    protected int setContentView() {
        return R.layout.activity_my_fan;
    }

    @Override
    protected void init() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        cb_1 = findViewById(R.id.cb_1);
        cb_1.setChecked(true);
        // The first tab starts selected to match the pager's default page 0.
        cb_1.setEnabled(false);

        cb_2 = findViewById(R.id.cb_2);
        // The activity is the listener; onClick tells the boxes apart by view id.
        cb_1.setOnClickListener(this);
        cb_2.setOnClickListener(this);

        mViewPager = findViewById(R.id.vp);
        fragments.add(new MyFansFragment());
        fragments.add(new MyAttentionFragment());

        // Keeps both pages alive while off screen.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }


        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the boxes in sync when the user swipes instead of clicking.
                if (position == 0) {
                    setCb(1);
                } else if (position == 1) {
                    setCb(2);
                }
            }
        });
        // flag 2 opens page 1; 1, 0 (the default when missing) and any other value leave page 0.
        // The listener is already attached, so moving to page 1 updates the boxes through
        // onPageSelected.
        int intExtra = getIntent().getIntExtra("flag", 0);
        if (intExtra == 1) {
            mViewPager.setCurrentItem(0);
        } else if (intExtra == 2) {
            mViewPager.setCurrentItem(1);
        }
    }


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cb_1:
                mViewPager.setCurrentItem(0);
                setCb(1);
                break;
            case R.id.cb_2:
                mViewPager.setCurrentItem(1);
                setCb(2);
                break;
        }
    }

    /**
     * Only 1 and 2 are handled; any other value leaves the boxes unchanged.
     */
    private void setCb(int flag) {
        switch (flag) {
            case 1:
                cb_1.setChecked(true);
                cb_2.setChecked(false);
                cb_1.setEnabled(false);
                cb_2.setEnabled(true);
                break;
            case 2:
                cb_1.setChecked(false);
                cb_2.setChecked(true);
                cb_1.setEnabled(true);
                cb_2.setEnabled(false);
                break;
        }
    }
}

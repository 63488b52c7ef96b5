/*
 * Shows a three-tab client overview whose tabs (visitors, forms, members) are backed by a
 * swipeable pager of three child fragments. Each tab header has a total count, a label, an
 * underline and a badge. The presenter is asked for the counts on init and on getVisitorNum, and
 * getVisitorMemTableNum writes them into the headers. Tab clicks move the pager and record the
 * chosen tab in fragmentflag. The help button reads fragmentflag to pick which WebViewActivity
 * page to open. setNumLower lets callers decrement one tab's badge after an item is handled.
 */
package com.ixdenix.android.business.mvp.view.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseFragment;
import com.ixdenix.android.business.mvp.presenter.Main4ClientFragmentPresenter;
import com.ixdenix.android.business.mvp.view.WebViewActivity;
import com.ixdenix.android.business.view.ViewPagerFix;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Main4ClientFragment extends BaseFragment<Main4ClientFragmentPresenter> implements IMain4FagmentView {

    /**
     * Arguments are an empty Bundle, so the fragment needs nothing from its creator.
     */
    public static Main4ClientFragment newInstance() {
        Main4ClientFragment fragment=new Main4ClientFragment();
        Bundle bundle=new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Underline views l_1..l_3 and the tv_N_* text views are grouped by tab: N is the 1-based tab
     * number, _1 the total count, _2 the label, _3 the badge.
     */
    private View l_1,l_2,l_3;
    private TextView tv_1_1,tv_1_2,tv_1_3,tv_2_1,tv_2_2,tv_2_3,tv_3_1,tv_3_2,tv_3_3;
    private ViewPagerFix view_pager;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * 1-based tab index (1..3), unlike the 0-based pager positions. Only tab clicks and initViews
     * set it, so a swipe restyles the headers but leaves it unchanged.
     */
    private int fragmentflag;

    @Override
    protected void init() {
        IntentFilter intentFilter=new IntentFilter();
        myReceiver=new MyReceiver();
        mBaseActivity.registerReceiver(myReceiver,intentFilter);
        mPresenter.getVisitorMemTableNum();
    }

    @Override
    protected void initViews() {
        view.findViewById(R.id.tv_btn_jiao_cheng).setOnClickListener(this);
        view.findViewById(R.id.tab_1).setOnClickListener(this);
        view.findViewById(R.id.tab_2).setOnClickListener(this);
        view.findViewById(R.id.tab_3).setOnClickListener(this);
        view.findViewById(R.id.ll_jump_renmai).setOnClickListener(this);
        tv_1_1 = view.findViewById(R.id.tv_1_1);
        tv_1_2 = view.findViewById(R.id.tv_1_2);
        tv_1_3 = view.findViewById(R.id.tv_1_3);

        tv_2_1 = view.findViewById(R.id.tv_2_1);
        tv_2_2 = view.findViewById(R.id.tv_2_2);
        tv_2_3 = view.findViewById(R.id.tv_2_3);

        tv_3_1 = view.findViewById(R.id.tv_3_1);
        tv_3_2 = view.findViewById(R.id.tv_3_2);
        tv_3_3 = view.findViewById(R.id.tv_3_3);
        l_1 = view.findViewById(R.id.l_1);
        l_2 = view.findViewById(R.id.l_2);
        l_3 = view.findViewById(R.id.l_3);

        // Starts on the first tab, matching the pager's default position 0.
        fragmentflag=1;

        // List order fixes the page index: 0 WeChatFragment, 1 OrderFragment, 2 MemberFragment,
        // which must line up with tab_1..tab_3 and choseTab's cases.
        fragments.add(new WeChatFragment());
        fragments.add(new OrderFragment());
        fragments.add(new MemberFragment());

        view_pager = view.findViewById(R.id.view_pager);
        // A limit of 3 is at least the two neighbours any page can have, so all three child
        // fragments stay alive while the user switches tabs.
        view_pager.setOffscreenPageLimit(fragments.size());
        // The adapter returns the same fragment instances from the list, so the list must be
        // filled before this line.
        view_pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                choseTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // Each tab case updates fragmentflag, restyles the headers, then moves the pager. The
            // resulting onPageSelected calls choseTab again with the same index, which only
            // repeats the same styling.
            case R.id.tab_1:
                fragmentflag=1;
                choseTab(0);
                view_pager.setCurrentItem(0);
                break;
            case R.id.ll_jump_renmai:
                skipActivity(PublicActivity.class);
                break;
            case R.id.tab_2:
                fragmentflag=2;
                choseTab(1);
                view_pager.setCurrentItem(1);
                break;
            case R.id.tab_3:
                fragmentflag=3;
                choseTab(2);
                view_pager.setCurrentItem(2);
                break;
            // The bundle's flag selects the page WebViewActivity shows: tab 1 sends 5, tab 2 sends
            // 6, tab 3 sends 8. Any other fragmentflag opens nothing.
            case R.id.tv_btn_jiao_cheng:
                if(fragmentflag==1){
                    Bundle bundle=new Bundle();
                    bundle.putInt("flag",5);
                    skipActivity(WebViewActivity.class,bundle);
                }else if(fragmentflag==2){
                    Bundle bundle=new Bundle();
                    bundle.putInt("flag",6);
                    skipActivity(WebViewActivity.class,bundle);
                }else if (fragmentflag==3){
                    Bundle bundle=new Bundle();
                    bundle.putInt("flag",8);
                    skipActivity(WebViewActivity.class,bundle);
                }

                break;
        }

    }

    /**
     * Decrements the badge of the tab numbered 1..3 by parsing its current text. For example, a
     * badge of "3" becomes "2", while "1" drops to 0 and the badge is hidden instead. Numbers
     * outside 1..3 do nothing.
     */
    public void setNumLower(int fragmentflag){
        switch (fragmentflag){
            case 1:
                int t1=Integer.valueOf(tv_1_3.getText().toString()).intValue()-1;
                if(t1>=1){
                    tv_1_3.setText(String.valueOf(t1));
                }else {
                    tv_1_3.setVisibility(View.GONE);
                }
                break;
            case 2:
                int t2=Integer.valueOf(tv_2_3.getText().toString()).intValue()-1;
                if(t2>=1){
                    tv_2_3.setText(String.valueOf(t2));
                }else {
                    tv_2_3.setVisibility(View.GONE);
                }
                break;
            case 3:
                int t3=Integer.valueOf(tv_3_3.getText().toString()).intValue()-1;
                if(t3>=1){
                    tv_3_3.setText(String.valueOf(t3));
                }else {
                    tv_3_3.setVisibility(View.GONE);
                }
                break;
        }

    }

    /**
     * Takes a 0-based index. The defaults are applied first so exactly one tab ends up highlighted
     * with its underline showing; an index outside 0..2 leaves every tab in the default style.
     */
    private void choseTab(int i){
        setDefTV();
        switch (i){
            case 0:
                tv_1_1.setTextColor(getResources().getColor(R.color.text_3));
                tv_1_2.setTextColor(getResources().getColor(R.color.text_3));
                l_1.setVisibility(View.VISIBLE);
                break;
            case 1:
                tv_2_1.setTextColor(getResources().getColor(R.color.text_3));
                tv_2_2.setTextColor(getResources().getColor(R.color.text_3));
                l_2.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_3_1.setTextColor(getResources().getColor(R.color.text_3));
                tv_3_2.setTextColor(getResources().getColor(R.color.text_3));
                l_3.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Dims the count and label of all three tabs and hides every underline; choseTab then
     * re-highlights one.
     */
    private  void setDefTV(){
        tv_1_1.setTextColor(getResources().getColor(R.color.text_9));
        tv_1_2.setTextColor(getResources().getColor(R.color.text_9));

        tv_2_1.setTextColor(getResources().getColor(R.color.text_9));
        tv_2_2.setTextColor(getResources().getColor(R.color.text_9));

        tv_3_1.setTextColor(getResources().getColor(R.color.text_9));
        tv_3_2.setTextColor(getResources().getColor(R.color.text_9));

        l_1.setVisibility(View.GONE);
        l_2.setVisibility(View.GONE);
        l_3.setVisibility(View.GONE);
    }

    @Override
    protected Main4ClientFragmentPresenter createPresenter() {
        return new Main4ClientFragmentPresenter();
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_client_main4;
    }

    /**
     * Registered in init and unregistered in onDestroy; the null check there skips unregistering
     * when init never created it.
     */
    private MyReceiver myReceiver;


    public class MyReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()){
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels OkGo requests tagged with this name so they do not continue after the fragment
        // is destroyed.
        OkGo.getInstance().cancelTag("getVisitorMemTableNum");
        if(myReceiver!=null){
            mBaseActivity.unregisterReceiver(myReceiver);
        }
    }

    @Override
    public void getVisitorMemTableNum(JSONObject object) {
        // Looks up by id the same badge view held in tv_1_3; the tabs below do the same with
        // tv_2_3 and tv_3_3.
        TextView tv1 = view.findViewById(R.id.tv_1_3);
        tv_1_1.setText(object.optString("visitorNumber"));
        if (object.optInt("newVisitorNumber") > 0) {
            tv1.setText(object.optString("newVisitorNumber"));
            tv1.setVisibility(View.VISIBLE);
        } else {
            tv1.setVisibility(View.GONE);
        }

        tv_2_1.setText(object.optString("formDataNumber"));
        TextView tv2 = view.findViewById(R.id.tv_2_3);
        if (object.optInt("unDealtFormDataNumber") > 0) {
            tv2.setText(object.optString("unDealtFormDataNumber"));
            tv2.setVisibility(View.VISIBLE);
        } else {
            tv2.setVisibility(View.GONE);
        }

        tv_3_1.setText(object.optString("memList"));
        TextView tv3 = view.findViewById(R.id.tv_3_3);
        if (object.optInt("unMemList") > 0) {
            tv3.setText(object.optString("unMemList"));
            tv3.setVisibility(View.VISIBLE);
        } else {
            tv3.setVisibility(View.GONE);
        }

    }

    /**
     * Public hook to refetch the counts, for example after a child page changes them. The reply
     * arrives through getVisitorMemTableNum.
     */
    public void getVisitorNum() {
        mPresenter.getVisitorMemTableNum();

    }
}

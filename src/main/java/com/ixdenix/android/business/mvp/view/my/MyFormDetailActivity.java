/*
 * Shows the entries of one form, passed in the intent under "form", in three swipeable tabs: all,
 * unprocessed and processed. Each tab is a MyFormFragment built with status -1, 0 or 1. A
 * MagicIndicator title bar is bound to the ViewPager and draws its labels from the shared title
 * list, which changeTitleNum rewrites to include counts. The download button first asks the server
 * for a spreadsheet URL, then downloads that file, registers it with the media scanner and opens a
 * share. A broadcast receiver for "add_from_success" is registered in init and unregistered in
 * onDestroy.
 */
package com.ixdenix.android.business.mvp.view.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.bean.Form;
import com.ixdenix.android.business.mvp.presenter.MyFormPresenter;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.PlatformUtil;
import com.ixdenix.android.business.view.ScaleTransitionPagerTitleView;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.FileUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;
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

public class MyFormDetailActivity extends BaseActivity {
    private ViewPager mViewPager;
    private MyReceiver myReceiver;
    /**
     * Tab labels, index-aligned with fragments; changeTitleNum rewrites this list in place so the
     * navigator adapter picks up the new text.
     */
    private List<String> title = new ArrayList<>();
    /**
     * Read in init, before initViews builds the fragments from it and before any download uses its
     * form id.
     */
    private Form form;
    /**
     * The list order fixes the tab order: 0 is all, 1 is unprocessed, 2 is processed.
     */
    private List<MyFormFragment> fragments;
    private FragmentPagerAdapter fragmentPagerAdapter;
    private CommonNavigatorAdapter commonNavigatorAdapter;

    @Override
    protected int setContentView() {
        return R.layout.activity_my_form_detail;
    }

    @Override
    protected void init() {
        //接收表单添加成功的消息
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("add_from_success");
        myReceiver = new MyReceiver();
        // Registered as not exported, so only broadcasts sent from inside this app reach the
        // receiver.
        ContextCompat.registerReceiver(this, myReceiver, mFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        form = (Form) getIntent().getSerializableExtra("form");

    }

    @Override
    protected void initViews() {
        mViewPager = findViewById(R.id.vp);
        findViewById(R.id.downloadExcel).setOnClickListener(this);

        fragments = new ArrayList<>();
        // The second argument is the status filter that each fragment loads; -1 is used for the
        // "all" tab.
        fragments.add(MyFormFragment.newInstance(form, -1));
        fragments.add(MyFormFragment.newInstance(form, 0));
        fragments.add(MyFormFragment.newInstance(form, 1));

        title.add("全部");
        title.add("未处理");
        title.add("已处理");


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
        mViewPager.setAdapter(fragmentPagerAdapter);//viewpager设置适配器
        // A limit equal to the page count keeps all three fragments alive, so switching tabs does
        // not rebuild them.
        mViewPager.setOffscreenPageLimit(fragments.size());//设置预加载的数量

        MagicIndicator magicIndicator = findViewById(R.id.indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.5f);
        commonNavigator.setPadding(0, AdaptScreenUtils.pt2Px(15), 0, AdaptScreenUtils.pt2Px(15));

        commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return title.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Builds one title per entry of title; the navigator calls this again after
                // notifyDataSetChanged, which is how updated counts appear.
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setPadding(AdaptScreenUtils.pt2Px(15), 0, AdaptScreenUtils.pt2Px(15), 0);
                simplePagerTitleView.setText(title.get(index));
                simplePagerTitleView.setTextSize(18);

                simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index captured for this title view selects the matching pager page.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }


            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // Makes the line under the selected title as wide as that title's text.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setLineHeight(AdaptScreenUtils.pt2Px(9));
                linePagerIndicator.setRoundRadius(AdaptScreenUtils.pt2Px(20));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(1.3f));
                linePagerIndicator.setColors(Color.parseColor("#FFD00A"));
                return linePagerIndicator;

            }
        };

        commonNavigator.setAdapter(commonNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Keeps the indicator's scroll position and selection in step with pager swipes.
        ViewPagerHelper.bind(magicIndicator, mViewPager);


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Opens AddFromPlusActivity in add mode, signalled by edit_or_add set to false.
            case R.id.btn:
                Bundle bundle = new Bundle();
                bundle.putBoolean("edit_or_add", false);
                skipActivity(AddFromPlusActivity.class, bundle);
                break;
            case R.id.downloadExcel:
                downloadExcel(form);
                break;
        }
    }

    @Override
    protected MyFormPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check matters because the receiver only exists once init has run.
        if (myReceiver != null)
            unregisterReceiver(myReceiver);
    }

    public MyFormFragment getMyFormFragment(int pos) {
        // pos follows the fragments order, 0 to 2; any other value throws from List.get.
        return fragments.get(pos);
    }

    /**
     * 改变指示器的相关数量
     */
    public void changeTitleNum(int allData, int newData, int readData) {
        // Rebuilds all three labels with their counts; for example, (10, 4, 6) gives 全部(10),
        // 未处理(4), 已处理(6). It needs initViews to have run first, since it uses
        // commonNavigatorAdapter.
        title.clear();
        title.add("全部(" + allData + ")");
        title.add("未处理(" + newData + ")");
        title.add("已处理(" + readData + ")");
        // Makes the navigator recreate its title views from the updated list.
        commonNavigatorAdapter.notifyDataSetChanged();

    }

    /**
     * 下载表格
     */
    public void downloadExcel(Form form) {
        // The outer onFinish dismisses this dialog once the URL request ends, whether it succeeded
        // or not.
        showLoadingDialog();
        OkGo.<JSONObject>get("http://app.service.example:7010/user/v101/downloadExcel")
                .tag("downloadExcel")
                .params("formId", form.getFormId())
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // Downloads only if a body arrived and the activity is still alive; the
                        // body's "url" field is the file to fetch.
                        if (response.body() != null && !isDestroyed() && !isFinishing()) {
                            OkGo.<File>get(response.body().optString("url"))
                                    .tag(this)
                                    .execute(new FileCallback() {
                                        @Override
                                        public void onStart(Request<File, ? extends Request> request) {
                                            super.onStart(request);
                                            // Shows the dialog again for the file transfer itself;
                                            // the inner onFinish hides it.
                                            showLoadingDialog();
                                        }

                                        @Override
                                        public void onSuccess(Response<File> response) {
                                            File file = response.body();
                                            // Lets the media scanner index the saved file before
                                            // it is handed to the share.
                                            FileUtils.notifySystemToScan(file);
                                            PlatformUtil.shareFile(MyFormDetailActivity.this, file);
                                        }

                                        @Override
                                        public void onFinish() {
                                            super.onFinish();
                                            dismissLoadingDialog();
                                        }
                                    });

                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * 表单添加成功之后接收的广播
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("add_from_success")) {
            }
        }
    }

}

/*
 * Builds the home screen: a row of sort tabs, a swipeable pager with one article-list page per
 * followed category, and a search bar whose hint rotates through popular searches. init requests
 * the sort list (only for a user with a positive id) and the popular searches. getSortListSuccess
 * builds the sort row and only then requests the category list, so getTagSuccess and initViewPager
 * can rely on sortList and main1SortAdapter being set. The page-selected listener and the sort-row
 * click listener share tagflag, fragmentflag, sortflag and map so that each category keeps its own
 * chosen sort. A broadcast about edited categories re-requests the category list, which rebuilds
 * the pager.
 */
package com.ixdenix.android.business.mvp.view.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseFragment;
import com.ixdenix.android.business.bean.PopularSearch;
import com.ixdenix.android.business.bean.Sort;
import com.ixdenix.android.business.bean.Tags;
import com.ixdenix.android.business.bean.User;
import com.ixdenix.android.business.mvp.presenter.Main1FragmentPresenter;
import com.ixdenix.android.business.mvp.view.search.SearchActivity;
import com.ixdenix.android.business.mvp.view.tool.LinkReleaseArticleActivity;
import com.ixdenix.android.business.utils.Util;
import com.ixdenix.android.business.view.EvaporateTextView;
import com.ixdenix.android.business.view.ScaleTransitionPagerTitleView;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 首页fragment
 */
public class Main1Fragment extends BaseFragment<Main1FragmentPresenter> implements IMain1FagmentView, View.OnClickListener {
    /**
     * Page fragments in pager order. The field is replaced with a new list on every rebuild, and
     * the adapter's methods read the field itself, so they see the current list.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private FragmentPagerAdapter fragmentPagerAdapter;

    /**
     * Categories the user doesn't follow, kept only to pass to the edit screen.
     */
    private List<Tags.Item> moreTagList;

    /**
     * Followed categories in tab order; null until the first category list arrives, and while null
     * the edit button does nothing.
     */
    private List<Tags.Item> myTagList;

    /**
     * Maps a category id to the sort position chosen on that category's page. For example, picking
     * sort 2 on category 5 stores 5→2; swiping to category 7 shows its own entry, 0, and swiping
     * back to 5 restores 2.
     */
    private Map<Integer, Integer> map = new HashMap<>();

    /**
     * Holds the category id of the selected page, not its position (see onPageSelected), and is
     * the key used in map; reset to 0 when the categories reload.
     */
    private int tagflag = 0;//当前tag索引,用在sort中保证切换的时候选中项同步
    private int fragmentflag = 0;//当前fragment切换, 用在滑动的时候传递tagId,获取fragment, sort的索引同步

    private Main1SortAdapter main1SortAdapter;

    private ViewPager mViewPager;

    //广播
    private MyReceiver myReceiver;

    /**
     * Position of the sort highlighted for the current page; a tap on that same position is
     * ignored.
     */
    private int sortflag = 0;//当前sort索引

    public static Main1Fragment newInstance() {
        Main1Fragment fragment = new Main1Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sorts from the server. Its first entry's id is the starting sort for every page, so it must
     * be non-empty before initViewPager runs.
     */
    private List<Sort> sortList;

    @Override
    public void onDestroy() {
        // Unregisters the receiver from the activity it was registered on and cancels this
        // screen's three pending requests, so their callbacks don't reach a destroyed view. The
        // rotation task was already removed in onPause, which runs before this.
        super.onDestroy();
        if (myReceiver != null) {
            mBaseActivity.unregisterReceiver(myReceiver);
        }
        OkGo.getInstance().cancelTag("getSortList");
        OkGo.getInstance().cancelTag("getTagList");
        OkGo.getInstance().cancelTag("getPopularsearch");
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_main1;
    }

    @Override
    protected void init() {
        // Without a signed-in user with a positive id, the sort list isn't requested, and so
        // neither is the category list, because that request is made from getSortListSuccess.
        User userBean = Util.getUserBean();
        if (userBean!=null) {
            if (userBean.getUserId() > 0) {
                //获取二级分类
                mPresenter.getSortList();
            }
        }
        //热门搜索
        mPresenter.getPopularsearch();
    }

    @Override
    protected void initViews() {
        //广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("EditTagFlag_Receiver"); //频道编辑后广播刷新页面
        filter.addAction("edit_user_success_receiver");//人脉编辑成功后刷新
        myReceiver = new MyReceiver();
        // Registered on the host activity rather than the fragment, which is why onDestroy
        // unregisters it through mBaseActivity.
        mBaseActivity.registerReceiver(myReceiver,filter);

        view.findViewById(R.id.tag_edit).setOnClickListener(this);//频道编辑
        view.findViewById(R.id.top_bar).setOnClickListener(this);//顶部搜索栏
        evTv = view.findViewById(R.id.evTv);
        view.findViewById(R.id.rl_btn_lian_jie).setOnClickListener(this);
    }




    /**
     * 接收广播刷新页
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A category edit re-requests the category list for the current user. The reply
            // reaches getTagSuccess, which resets the selection and rebuilds the pager.
            if (intent.getAction().equals("EditTagFlag_Receiver")) {
                //重新获取列表
                User userBean = Util.getUserBean();
                mPresenter.getTagList(userBean);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //频道编辑
            case R.id.tag_edit:
                // Categories haven't loaded yet, so there is nothing to edit.
                if (myTagList == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                // These casts throw ClassCastException if the lists' runtime type isn't
                // Serializable.
                bundle.putSerializable("myTag", (Serializable) myTagList);
                bundle.putSerializable("moreTag", (Serializable) moreTagList);
                skipActivity(EditTagActivity.class, bundle);
                mBaseActivity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.bottom_silent);
                break;
            //搜索
            case R.id.top_bar:
                // Search opens with the popular-search text currently shown in the rotating hint
                // as its content.
                Intent intent = new Intent();
                //普通文章搜索
                intent.putExtra("Search_Flag", "Search_Article");
                //搜索内容
                intent.putExtra("SearchContent",evTv.getText().toString());
                intent.setClass(mContext, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_btn_lian_jie:
                //链接转文章
                skipActivity(LinkReleaseArticleActivity.class);
                break;
        }
    }

    private void initViewPager(List<Tags.Item> myTagList) {
        mViewPager = view.findViewById(R.id.rv);
        // On a rebuild, the child FragmentManager still holds the previous pages, so its private
        // mAdded list and mActive array are emptied by reflection before the new adapter is set.
        // If those fields aren't found on the manager's class, the exception is printed and the
        // old fragments remain.
        if (mViewPager.getAdapter() != null) {
            Class<? extends FragmentManager> cl = getChildFragmentManager().getClass();
            Field fields;
            try {
                fields = cl.getDeclaredField("mAdded");
                fields.setAccessible(true);
                ((ArrayList) fields.get(getChildFragmentManager())).clear();
                fields = cl.getDeclaredField("mActive");
                fields.setAccessible(true);
                ((SparseArray) fields.get(getChildFragmentManager())).clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        fragments = new ArrayList<>();
        for (int i = 0; i < myTagList.size(); i++) {
            Tags.Item item = myTagList.get(i);
            // Every category starts on sort position 0, so map has an entry for each page and
            // onPageSelected never unboxes a null from map.get.
            map.put(item.getCategoryId(), 0);

            Fragment mainRecyclerViewFragment;
            mainRecyclerViewFragment = new Main1RecyclerViewFragment();
            Bundle args = new Bundle();//传递参数: sortId和itemId
            // New pages start on the first sort; this throws if sortList is null or empty.
            args.putInt(Main1RecyclerViewFragment.ARG_PARAM1, sortList.get(0).getSortId());
            args.putInt(Main1RecyclerViewFragment.ARG_PARAM2, item.getCategoryId());
            mainRecyclerViewFragment.setArguments(args);
            fragments.add(mainRecyclerViewFragment);
        }

        fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public long getItemId(int position) {
                // FragmentPagerAdapter looks up an existing fragment by item id before calling
                // getItem. Returning the instance's hashCode gives rebuilt pages new ids, so the
                // new instances are used instead of fragments cached from the old list.
                return fragments.get(position).hashCode();
            }
        };
        mViewPager.setAdapter(fragmentPagerAdapter);
        // Keeps every page alive off screen, so switching tabs doesn't destroy the page views that
        // notyContent scrolls.
        mViewPager.setOffscreenPageLimit(fragments.size());//缓存所有

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Syncs state for the newly shown page. For example, moving to position 1, whose
                // category id is 7, sets fragmentflag to 1 and tagflag to 7, then highlights
                // map.get(7) in the sort row.
                fragmentflag = position;
                tagflag = Main1Fragment.this.myTagList.get(position).getCategoryId();
                //同步sort的索引,根据当前的tagId
                main1SortAdapter.setChoseId(map.get(tagflag));
                main1SortAdapter.notifyDataSetChanged();
                sortflag = main1SortAdapter.getChoseId();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        MagicIndicator indicator = view.findViewById(R.id.indicator);
        CommonNavigator commonNavigator = new CommonNavigator(view.getContext());
        commonNavigator.setScrollPivotX(0.5f);
        // Title tabs mirror myTagList. Tapping a title moves the pager, and ViewPagerHelper.bind
        // below feeds pager scrolling back to the indicator.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return myTagList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setPadding(AdaptScreenUtils.pt2Px(15), 0, AdaptScreenUtils.pt2Px(15), 0);
                simplePagerTitleView.setText(myTagList.get(index).getCategoryName());
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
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
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(AdaptScreenUtils.pt2Px(9));
                indicator.setRoundRadius(AdaptScreenUtils.pt2Px(20));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.3f));
                indicator.setColors(Color.parseColor("#FFD00A"));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, mViewPager);
    }



    @Override
    protected Main1FragmentPresenter createPresenter() {
        return new Main1FragmentPresenter();
    }

    @Override
    public void getTagSuccess(List<Tags.Item> myTagList, List<Tags.Item> moreTagList) {
        // Resets to the first page and first sort before rebuilding, because the old category ids
        // in map may no longer exist.
        tagflag = 0;
        fragmentflag = 0;
        sortflag = 0;
        map.clear();
        this.myTagList = myTagList;
        this.moreTagList = moreTagList;
        initViewPager(myTagList);

        // main1SortAdapter must already exist here. In the usual flow it was created in
        // getSortListSuccess, which issues this category request.
        main1SortAdapter.setChoseId(0);
        main1SortAdapter.notifyDataSetChanged();
    }

    @Override
    public void getSortListSuccess(final List<Sort> sorts) {
        sortList = sorts;
        RecyclerView rvTag = view.findViewById(R.id.rv_title);
        rvTag.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
        main1SortAdapter = new Main1SortAdapter(sortList);
        main1SortAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the already highlighted sort does nothing, which avoids a needless
                // reload.
                if (sortflag == position) {
                    return;
                }
                sortflag = position;
                // Remembers the choice for the current category so that onPageSelected can restore
                // it.
                map.put(tagflag, position);

                // Highlights the new sort, then asks the current page's fragment to reload with
                // that sort's id. The cast holds because initViewPager creates every page as a
                // Main1RecyclerViewFragment.
                main1SortAdapter.setChoseId(position);
                main1SortAdapter.notifyDataSetChanged();

                ((Main1RecyclerViewFragment) fragmentPagerAdapter.getItem(fragmentflag)).
                        notyContent(sorts.get(position).getSortId());
            }
        });
        rvTag.setAdapter(main1SortAdapter);

        // The category list is requested only after the sort row exists, because building the
        // pager needs both sortList and main1SortAdapter.
        User userBean = Util.getUserBean();
        //显示频道列表数据
        mPresenter.getTagList(userBean);
    }

    private EvaporateTextView evTv;
    private List<PopularSearch> popularSearchList = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Index of the next popular search to show. It wraps to 0 after the last entry and isn't reset
     * when a new list arrives.
     */
    private int count;

    @Override
    public void getPopularsearchSuccess(List<PopularSearch> popularSearchList) {
        this.popularSearchList = popularSearchList;
        startReplace();
    }

    /**
     * The task re-posts itself before doing its work, so one chain runs every 3 seconds until it
     * is removed. With 3 entries the hint shows 0, 1, 2, 0 and so on. An empty list leaves the
     * text unchanged, but the chain keeps running.
     */
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            // 每隔3s循环执行run方法
            handler.postDelayed(this, 3 * 1000);
            if (popularSearchList.size() > 0) {
                PopularSearch popularSearch = popularSearchList.get(count);
                if (evTv != null) {
                    evTv.animateText(popularSearch.getSearchContent());
                }
                count++;
                if (count >= popularSearchList.size()) {
                    count = 0;
                }
            }
        }
    };

    private void startReplace() {
        if (handler != null && task != null) {
            // Removing any pending run first keeps a single chain alive, so repeated calls don't
            // speed up the rotation.
            handler.removeCallbacks(task);
            handler.postDelayed(task, 500); // 启动定时器,如果不启动 , 文本只改变一次.
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stops the rotation while hidden and restarts it when shown, but only once popular
        // searches have loaded.
        if (hidden) {
            handler.removeCallbacks(task);
        } else {
            if (popularSearchList.size() > 0) {
                startReplace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so the rotation runs only while the fragment is resumed.
        handler.removeCallbacks(task);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (popularSearchList.size() > 0) {
            startReplace();
        }
    }


}

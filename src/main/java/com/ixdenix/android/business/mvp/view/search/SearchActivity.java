/*
 * Runs a search screen that first shows recent and popular search terms and then, after a search,
 * shows results on a single pager page. The intent extra under Search_Flag picks one of three
 * modes (articles, friends, images), and that value decides both which result fragment is built
 * and the disk cache key under which this mode's history is kept. Any search, whether typed, taken
 * from the hint or picked from a tag, goes through onSearchClick. That method records the term,
 * puts it in the box, swaps the recommend layout for the results layout and, from the second
 * search on, asks the fragment to reload. The fragment reads the query back through getkeyword.
 */
package com.ixdenix.android.business.mvp.view.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.bean.PopularSearch;
import com.ixdenix.android.business.mvp.presenter.SearchPresenter;
import com.ixdenix.android.business.view.ScaleTransitionPagerTitleView;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.json.JSONArray;

public class SearchActivity extends BaseActivity<SearchPresenter>
        implements ISearchView, TagFlowLayout.OnTagClickListener {
    private EditText et;
    /**
     * Intent extra key whose value must be one of the three constants below; it is also used as
     * the cache key for this mode's search history.
     */
    public static final String Search_Flag = "Search_Flag";
    public static final String Search_Article = "Search_Article";
    public static final String Search_Friends = "Search_Friends";
    public static final String Search_Img = "Search_Img";
    private ViewPager mViewPager;
    /**
     * One tab title; the indicator takes its count from mDataList while the pager takes its count
     * from fragments, and both hold one entry.
     */
    private static final String[] CHANNELS = new String[]{"文章"};
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Cleared by the first onSearchClick, so only later searches call getNewData on the result
     * fragment.
     */
    private boolean isFirst = true;
    private String flag = "";

    @Override
    protected int setContentView() {
        return R.layout.activity_serach;
    }

    @Override
    protected void init() {
        flag = getIntent().getStringExtra(Search_Flag);
        showRecommend();
        // Articles request popular terms with 1 and friends with 2; image mode requests none and
        // hides the hot section. History is shown first for every mode.
        if (flag.equals(Search_Article)) {
            mPresenter.getPopularsearch(1);
            findViewById(R.id.ll_hot).setVisibility(View.VISIBLE);
        } else if (flag.equals(Search_Friends)) {
            mPresenter.getPopularsearch(2);
            findViewById(R.id.ll_hot).setVisibility(View.VISIBLE);
        } else if (flag.equals(Search_Img)) {
            findViewById(R.id.ll_hot).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.cancel).setOnClickListener(this);
        et = findViewById(R.id.et);
        // The hint is the term searched when the user submits an empty box.
        String SearchContent = getIntent().getStringExtra("SearchContent");
        et.setHint(SearchContent);
        KeyboardUtils.showSoftInput(et);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box goes back to the recommend view and rebuilds the history tags
                // from the cache.
                if (StringUtils.isEmpty(s)) {
                    showRecommend();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // A hardware Enter arrives as IME_NULL once for key down and once for key up, so
                // only the down event (or a null event from a soft keyboard) runs a search, once
                // per press.
                if ((actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH)
                        && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    String s = v.getText().toString().trim();
                    if (s.length() == 0) {
                        // Empty or blank input falls back to the hint text; if the hint is also
                        // blank, onSearchClick returns without doing anything.
                        s = v.getHint().toString();
                    }
                    onSearchClick(s);
                    // The keyboard is hidden 200 ms after the search rather than at once.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            //实例化输入法控制类
                            InputMethodManager imm = (InputMethodManager) getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            //隐藏输入法
                            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
                        }
                    }, 200);
                }
                // Returning false leaves the event unconsumed, so the default editor action also
                // runs.
                return false;
            }
        });

        findViewById(R.id.deleted).setOnClickListener(this);

        initViewPager();
    }

    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter();
    }

    private void initViewPager() {
        mViewPager = findViewById(R.id.rv);
        // Relies on flag having been set from the intent; if it matches none of the three modes,
        // fragments stays empty and the pager has no pages. The keyword passed here is whatever
        // the box holds when the pager is built.
        if (flag.equals(Search_Article)) {
            fragments.add(SearchRecyclerviewFragment.newInstance("1", getkeyword()));
        } else if (flag.equals(Search_Friends)) {
            fragments.add(SearchFriendsFragment.newInstance("1", getkeyword()));
        } else if (flag.equals(Search_Img)) {
            fragments.add(SearchImgFragment.newInstance("1", getkeyword()));
        }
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
        MagicIndicator magicIndicator = findViewById(R.id.indicator);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.5f);
        // Vertical padding of 15 pt above and below the tab strip, converted to pixels through
        // AdaptScreenUtils.
        commonNavigator.setPadding(0, AdaptScreenUtils.pt2Px(15), 0, AdaptScreenUtils.pt2Px(15));
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(20);
                simplePagerTitleView.setNormalColor(Color.parseColor("#999999"));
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
                // MODE_EXACTLY draws the underline at the fixed 30 dp width set below, not at the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 5));
                indicator.setLineWidth(UIUtil.dip2px(context, 30));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.3f));
                indicator.setColors(Color.parseColor("#34D0C9"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, mViewPager);
        mViewPager.setCurrentItem(0);
    }


    @Override
    public String getkeyword() {
        // Reads the box live on each call, so the result fragment always queries with the current
        // text.
        return ((EditText) findViewById(R.id.et)).getText().toString();
    }

    public void initFlowLayout1() {
        List<String> list = new ArrayList<>();
        // History for this mode is stored as a JSON array with the newest term last; the loop
        // walks it backwards so the newest tag comes first, e.g. stored [a, b, c] shows as c, b,
        // a. No array, or an empty one, hides the history block and leaves the tag adapter empty.
        JSONArray jsonArray = CacheDiskUtils.getInstance().getJSONArray(flag);
        if (jsonArray == null || jsonArray.length() == 0) {
            findViewById(R.id.history_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.history_layout).setVisibility(View.VISIBLE);
            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                list.add(jsonArray.optString(i));
            }
        }
        TagAdapter<String> tagAdapter = new TagAdapter<String>(list) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                final View v = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_tag, null);
                ((TextView) (v.findViewById(R.id.tv))).setText(s.trim());
                return v;
            }
        };
        TagFlowLayout tagFlowLayout = findViewById(R.id.tag1);
        tagFlowLayout.setAdapter(tagAdapter);
        tagFlowLayout.setOnTagClickListener(this);
    }

    public void initFlowLayout2(List<PopularSearch> datas) {
        List<String> list = new ArrayList<>();
        // Parallel to list by index; getView uses flags.get(position) to show the hot marker only
        // on terms marked popular.
        List<Boolean> flags = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            PopularSearch hotDatas = datas.get(i);
            list.add(hotDatas.getSearchContent().trim());
            flags.add(hotDatas.getPopular());
        }
        TagAdapter<String> tagAdapter = new TagAdapter<String>(list) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                final View v = LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_tag_hot, null);
                v.findViewById(R.id.hot).setVisibility(flags.get(position) ? View.VISIBLE : View.GONE);
                ((TextView) (v.findViewById(R.id.tv))).setText(s.trim());
                return v;
            }
        };
        TagFlowLayout tagFlowLayout = findViewById(R.id.tag_2);
        tagFlowLayout.setAdapter(tagAdapter);
        tagFlowLayout.setOnTagClickListener(this);
    }

    @Override
    public void onSearchClick(String s) {
        // Blank or whitespace-only terms are neither stored nor searched.
        if (StringUtils.isTrimEmpty(s)) {
            return;
        }
        JSONArray jsonArray = CacheDiskUtils.getInstance().getJSONArray(flag);
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        boolean inHistory = false;
        // A term already in history is removed and added again at the end, so repeating a search
        // moves it to newest instead of storing a duplicate, e.g. [s, a, b] becomes [a, b, s].
        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.optString(i).equals(s)) {
                jsonArray.remove(i);
                jsonArray.put(s);
                inHistory = true;
            }
        }
        if (!inHistory) {
            jsonArray.put(s);
        }
        // The whole array is written back under this mode's key on every search.
        CacheDiskUtils.getInstance().put(flag, jsonArray);

        et.setText(s);
        findViewById(R.id.results_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.recommend_layout).setVisibility(View.GONE);
        if (!isFirst) {
            // Only page 0 exists, and its type depends on the mode, so the matching class is
            // checked to call its getNewData.
            Fragment fragment = fragments.get(0);
            if (fragment instanceof SearchRecyclerviewFragment) {
                SearchRecyclerviewFragment recyclerviewFragment = (SearchRecyclerviewFragment) fragment;
                recyclerviewFragment.getNewData();
            } else if (fragment instanceof SearchFriendsFragment) {
                SearchFriendsFragment friendsFragment = (SearchFriendsFragment) fragment;
                friendsFragment.getNewData();
            } else if (fragment instanceof SearchImgFragment) {
                SearchImgFragment imgFragment = (SearchImgFragment) fragment;
                imgFragment.getNewData();
            }
        }
        et.requestFocus();
        // Moves the cursor to the end of the text that was just set.
        et.setSelection(et.getText().length());
        isFirst = false;
    }

    @Override
    public void showRecommend() {
        initFlowLayout1();
        findViewById(R.id.recommend_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.results_layout).setVisibility(View.GONE);
    }

    @Override
    public void getPopularsearchSuccess(List<PopularSearch> datas) {
        initFlowLayout2(datas);
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // Searches with the tag's displayed text, which was trimmed when the tag view was built.
        String text = ((TextView) view.findViewById(R.id.tv)).getText().toString();
        onSearchClick(text);
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.deleted:
                // Removes only this mode's history; rebuilding the tags then finds no array and
                // hides the history block.
                CacheDiskUtils.getInstance().remove(flag);
                initFlowLayout1();
                break;
        }
    }
}

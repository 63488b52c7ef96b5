/*
 * Shows a paged list of articles of one course type, taken from the CourseType intent extra, in a
 * RecyclerView inside a pull-to-refresh layout. init reads the type and sets the title, and
 * initViews builds the list and calls autoRefresh, which loads page 1 through getCourseList.
 * Pulling down asks for page 1 again and loading more asks for the page after pageIndex. The
 * success callback replaces or appends adapter data, advances pageIndex and stores baseUrl, which
 * each item's click handler uses to build the web page it opens.
 */
package com.ixdenix.android.business.mvp.view.tool;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Course;
import com.ixdenix.android.business.mvp.view.WebViewActivity;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class CourseActivity extends BaseActivity {

    /**
     * Intent extra key for the course type; init reads it with a default of 0, which matches none
     * of the titles set there.
     */
    public static final String CourseType = "CourseType";
    private RefreshLayout refreshLayout;
    private RecyclerView rv;
    private CourseAdapter adapter;
    private Intent mIntent;
    /**
     * Last page loaded. It changes only in onSuccess, so a failed load-more leaves it as it was
     * and the next attempt asks for the same page again.
     */
    private int pageIndex = 1;
    private int courseType;
    /**
     * Prefix sent with every list response. Item clicks build their URL from it, so it is unset
     * until the first successful response.
     */
    private String baseUrl;

    @Override
    protected int setContentView() {
        return R.layout.activity_course;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void init() {
        TextView title = findViewById(R.id.title);
        findViewById(R.id.tv).setVisibility(View.GONE);
        mIntent = getIntent();
        // Only 1, 2 and 3 set a title; any other value keeps whatever the layout shows.
        courseType = mIntent.getIntExtra(CourseType, 0);
        if (courseType == 1) {//使用教程
            title.setText("使用教程");
        }

        if (courseType == 2) {//活动文案
            title.setText("活动文案");
        }

        if (courseType == 3) {//销售话术
            title.setText("销售话术");
        }
    }

    @Override
    protected void initViews() {
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CourseAdapter(new ArrayList<Course>());
        rv.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderTriggerRate(1f);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getCourseList(1);

            }

            @Override
            public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                // Asks for the page after the last one received, e.g. pageIndex 2 requests page 3.
                getCourseList(pageIndex + 1);
            }
        });
        // autoRefresh fires onRefresh, so the first page loads through the same path as a manual
        // pull.
        refreshLayout.autoRefresh();
    }

    /**
     * 获取文章教程
     * courseType：1.使用教程 2.活动文案 3.销售话术
     *
     * @param pageIndex
     */
    public void getCourseList(final int pageIndex) {
        OkGo.<JSONObject>get("http://app.shop.example:7010/home/v101/getCourseList")
                .tag("getCourseList")
                .params("courseType", courseType)
                .params("pageIndex", pageIndex)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // The response can arrive after the activity starts closing; leaving here
                        // skips touching the list.
                        if (isFinishing() || response.body() == null)
                            return;

                        JSONObject body = response.body();
                        baseUrl = body.optString("baseUrl");
                        List<Course> courseList = JSON.parseArray(body.optJSONArray("courseList").toString(), Course.class);
                        //如果是刷新  就重新设置数据
                        if (pageIndex == 1) {
                            CourseActivity.this.pageIndex = 1;
                            adapter.setNewData(courseList);
                        }
                        //加载更多
                        else {
                            CourseActivity.this.pageIndex++;
                            adapter.addData(courseList);
                        }

                        // Paging data is read from the first item. For example, currentPage 3 with
                        // totalPage 3 stops further loading. An empty page also stops it, and the
                        // empty check comes first so get(0) is never called on an empty list.
                        if (courseList.size() == 0 || courseList.get(0).getPage().currentPage >= courseList.get(0).getPage().totalPage) {
                            //没有数据或当前页不小于总页数  说明到最后页了
                            refreshLayout.finishRefreshWithNoMoreData();
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success or failure, so the refresh and load-more indicators
                        // are closed either way.
                        if (isFinishing() || refreshLayout == null)
                            return;
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // Set only after a request has finished, so the empty layout can appear
                        // only once a load has completed and the list is still empty.
                        adapter.setEmptyView(R.layout.empty_view, rv);
                    }
                });

    }

    /**
     * Binds each Course to item_course: title, creation date and image, plus a click handler that
     * opens the article in WebViewActivity.
     */
    public class CourseAdapter extends BaseQuickAdapter<Course, BaseViewHolder> {

        public CourseAdapter(List<Course> courseList) {
            super(R.layout.item_course, courseList);
        }


        @Override
        protected void convert(BaseViewHolder helper, final Course item) {
            helper.setText(R.id.tv1, item.getTitle());
            // createTime is formatted as milliseconds into a year-month-day string using the
            // device locale.
            helper.setText(R.id.tv2, TimeUtils.millis2String(item.getCreateTime(), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())));
            // The default image shows while loading and again if the image URL fails.
            Glide.with(mContext).load(item.getImageUrl())
                    .apply(new RequestOptions().error(R.mipmap.default_img).placeholder(R.mipmap.default_img))
                    .into((ImageView) helper.getView(R.id.iv));
            helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("flag", 0);
                    bundle.putString("title", "傻瓜引流使用教程");
                    bundle.putString("imgUrl", item.getImageUrl());
                    bundle.putString("description", item.getTitle());
                    // The course id goes straight after baseUrl, followed by the user id and a
                    // share flag as query parameters.
                    bundle.putString("url", baseUrl + item.getCourseId() + "&userid=" + Util.getUserId() + "&share=1");
                    skipActivity(WebViewActivity.class, bundle);
                }
            });
        }
    }
}

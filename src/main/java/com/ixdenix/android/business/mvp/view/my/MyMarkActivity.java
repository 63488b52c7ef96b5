/*
 * Shows the user's marked entities in a paged, pull-to-refresh list that can be filtered by
 * subject type and by mark through two drop-down popups. init registers a receiver for "UpMark"
 * broadcasts, builds the local type list, and starts loading both the mark list and page 1 of the
 * marked list. The two filters store their choice in fields (enterpriseType, mark) that
 * getUserMarkList reads on every request, so picking a filter resets to page 1 and reloads. The
 * pageIndex field holds the last page loaded. The receiver patches a matching row in place when a
 * mark changes elsewhere.
 */
package com.ixdenix.android.business.mvp.view.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.EnterpriseInfo;
import com.ixdenix.android.business.bean.EnterpriseType;
import com.ixdenix.android.business.bean.Mark;
import com.ixdenix.android.business.mvp.view.client.FilterEnterpriseTypeAdapter;
import com.ixdenix.android.business.mvp.view.client.FilterMarkAdapter;
import com.ixdenix.android.business.mvp.view.client.PublicListAdapter;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的标记
 */
public class MyMarkActivity extends BaseActivity {
    /**
     * Built by getEnterpriseTypeList as a header row, then "all" (type 0), then types 1 and 2;
     * popup positions index straight into it.
     */
    private List<EnterpriseType> enterpriseTypeList;
    /**
     * markList feeds the mark popup and gets a header and an "all" entry prepended; markList2 is a
     * separate parse of the same JSON without them, given to the list adapter. markList stays null
     * until getMarkList succeeds, and onClick checks that before opening the popup.
     */
    private List<Mark> markList, markList2;
    private PublicListAdapter publicListAdapter;
    /**
     * Current filter choices, null until one is picked; a type of 0 or a markId of 0 means that
     * filter is not sent.
     */
    private EnterpriseType enterpriseType;
    private Mark mark;

    /**
     * Each popup is created on the first click of its filter and then reused, so the adapters and
     * listeners below are built only once.
     */
    private PopupWindow pop_Filter_1, pop_Filter_2;//自定义一个筛选弹出窗
    private FilterEnterpriseTypeAdapter filterEnterpriseTypeAdapter;
    private FilterMarkAdapter filterMarkAdapter;

    /**
     * Last page successfully loaded; load-more asks for pageIndex + 1, and only the success
     * callback advances it.
     */
    private int pageIndex = 1;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv;
    private MyReceiver myReceiver;

    @Override
    protected int setContentView() {
        return R.layout.activity_my_mark;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void init() {
        //更新标记
        IntentFilter filter = new IntentFilter();
        // MyReceiver checks for this same action string before acting.
        filter.addAction("UpMark");
        myReceiver = new MyReceiver();
        // Unregistered in onDestroy; the null check there covers the case where init never ran.
        registerReceiver(myReceiver, filter);

        getEnterpriseTypeList();
        getMarkList();
        // The first load runs with both filter fields still null, so no filter parameters are
        // sent.
        getUserMarkList(1);
    }

    /**
     * 获取企业类型列表
     */
    private void getEnterpriseTypeList() {
        enterpriseTypeList = new ArrayList<>();
        // Order matters: the click listener uses the adapter position directly as an index into
        // this list, so the header occupies position 0.
        enterpriseTypeList.add(new EnterpriseType(true, "选择主体类型"));
        // Type 0 stands for all types; getUserMarkList skips the enterpriseType parameter when
        // type is 0.
        enterpriseTypeList.add(new EnterpriseType("全部", 0));
        enterpriseTypeList.add(new EnterpriseType("企业", 1));
        enterpriseTypeList.add(new EnterpriseType("人脉", 2));
    }

    @Override
    protected void initViews() {
        TextView title = findViewById(R.id.title);
        title.setText("我的标记");
        findViewById(R.id.filter_1).setOnClickListener(this);//主体类型
        findViewById(R.id.filter_2).setOnClickListener(this);//客户标记

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // If this request fails, pageIndex is not advanced, so the next load-more asks for
                // the same page again.
                getUserMarkList(pageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh always reloads page 1 with whatever filters are currently selected.
                getUserMarkList(1);
            }
        });

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(BitmapDescriptorFactory.getContext()));
        publicListAdapter = new PublicListAdapter(new ArrayList<>());
        rv.setAdapter(publicListAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.filter_1://点击主体类型筛选
                TextView tv_1 = findViewById(R.id.tv_1);
                // Only one popup is open at a time, so the other one is closed before this one is
                // toggled.
                if (null != pop_Filter_2 && pop_Filter_2.isShowing())
                    pop_Filter_2.dismiss();
                ImageView iv_arrow_1 = findViewById(R.id.iv_arrow_1);
                // The first click builds and shows the popup; later clicks just toggle it between
                // shown and dismissed.
                if (null == pop_Filter_1) {
                    pop_Filter_1 = new PopupWindow(this);
                    pop_Filter_1.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    pop_Filter_1.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Outside touches do not close it; it closes through the "view" overlay, an
                    // item click, or another click on the filter.
                    pop_Filter_1.setOutsideTouchable(false);
                    pop_Filter_1.setBackgroundDrawable(null);
                    View popView = LayoutInflater.from(this).inflate(R.layout.pop_filter, null, false);
                    pop_Filter_1.setContentView(popView);
                    RecyclerView popRecyclerView = popView.findViewById(R.id.rv);
                    View view = popView.findViewById(R.id.view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pop_Filter_1.dismiss();
                        }
                    });
                    popRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
                    filterEnterpriseTypeAdapter = new FilterEnterpriseTypeAdapter(enterpriseTypeList);
                    popRecyclerView.setAdapter(filterEnterpriseTypeAdapter);
                    filterEnterpriseTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Position maps directly onto enterpriseTypeList, including the header
                            // at 0 and "all" at 1.
                            enterpriseType = enterpriseTypeList.get(position);
                            filterEnterpriseTypeAdapter.setSelectType(enterpriseType.type);
                            //筛选
                            tv_1.setText(enterpriseType.typeName);
                            tv_1.setTextColor(getResources().getColor(R.color.black));
                            // A new filter restarts paging; a page-1 response replaces the list
                            // instead of appending to it.
                            pageIndex = 1;
                            getUserMarkList(pageIndex);
                            pop_Filter_1.dismiss();
                            iv_arrow_1.setImageResource(R.mipmap.arrow_shang2);
                        }
                    });
                    // The arrow is set to arrow_xia2 when the popup opens and to arrow_shang2
                    // after an item is chosen.
                    iv_arrow_1.setImageResource(R.mipmap.arrow_xia2);
                    pop_Filter_1.showAsDropDown(findViewById(R.id.ll_filter));
                } else {
                    if (pop_Filter_1.isShowing()) {
                        pop_Filter_1.dismiss();
                    } else {
                        pop_Filter_1.showAsDropDown(findViewById(R.id.ll_filter));
                        iv_arrow_1.setImageResource(R.mipmap.arrow_xia2);
                    }
                }
                break;
            case R.id.filter_2://点击标记筛选
                // A null list means getMarkList has not succeeded yet; this click only shows a
                // toast and retries, and a later click opens the popup.
                if (markList == null) {
                    ToastUtils.showShort("获取标记失败，重新获取中");
                    getMarkList();
                    return;
                }
                TextView tv_2 = findViewById(R.id.tv_2);
                if (null != pop_Filter_1 && pop_Filter_1.isShowing())
                    pop_Filter_1.dismiss();
                ImageView iv_arrow_2 = findViewById(R.id.iv_arrow_2);
                if (null == pop_Filter_2) {
                    pop_Filter_2 = new PopupWindow(this);
                    pop_Filter_2.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    pop_Filter_2.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    pop_Filter_2.setOutsideTouchable(false);
                    pop_Filter_2.setBackgroundDrawable(null);
                    View popView = LayoutInflater.from(this).inflate(R.layout.pop_filter, null, false);
                    pop_Filter_2.setContentView(popView);
                    RecyclerView popRecyclerView = popView.findViewById(R.id.rv);
                    View view = popView.findViewById(R.id.view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pop_Filter_2.dismiss();
                        }
                    });
                    popRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
                    // The adapter gets markList with its header and "all" entries, so item
                    // positions line up with markList indexes in the listener below.
                    filterMarkAdapter = new FilterMarkAdapter(markList);
                    popRecyclerView.setAdapter(filterMarkAdapter);
                    iv_arrow_2.setImageResource(R.mipmap.arrow_xia2);
                    filterMarkAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // The chosen Mark object is stored whole; getUserMarkList serializes
                            // all of it, not just the id.
                            mark = markList.get(position);
                            filterMarkAdapter.setSelectMarkId(mark.markId);
                            //筛选
                            tv_2.setText(mark.markName);
                            tv_2.setTextColor(getResources().getColor(R.color.black));
                            pageIndex = 1;
                            getUserMarkList(pageIndex);
                            pop_Filter_2.dismiss();
                            iv_arrow_2.setImageResource(R.mipmap.arrow_shang2);
                        }
                    });
                    pop_Filter_2.showAsDropDown(findViewById(R.id.ll_filter));
                } else {
                    if (pop_Filter_2.isShowing()) {
                        pop_Filter_2.dismiss();
                    } else {
                        pop_Filter_2.showAsDropDown(findViewById(R.id.ll_filter));
                        iv_arrow_2.setImageResource(R.mipmap.arrow_xia2);
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != myReceiver)
            unregisterReceiver(myReceiver);
    }

    /**
     * 更新列表
     */
    public void getUserMarkList(int pageIndex) {
        try {
            PostRequest post = OkGo.post("http://api.example:7010/enterprise/v109/getUserMarkList");
            post.tag("getUserMarkList");
            post.params("userId", Util.getUserId());
            // The type filter is added only when one is chosen and it is not the "all" value 0.
            if (enterpriseType != null && enterpriseType.type != 0) {
                post.params("enterpriseType", enterpriseType.type);
            }
            // The mark is sent as a string holding a one-element JSON array. fastjson serializes
            // the Mark, and org.json re-parses it so it can go into a JSONArray, giving text like
            // [{"markId":5,...}]. If that parse throws, the catch below runs and no request is
            // sent.
            if (mark != null && mark.markId != 0) {
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject(JSON.toJSONString(mark));
                jsonArray.put(jsonObject);
                post.params("marks", jsonArray.toString());
            }
            post.params("pageIndex", pageIndex);
            post.execute(new MyStringCallback() {
                @Override
                public void onSuccess(Response<JSONObject> response) {
                    // Responses that arrive after the activity is destroyed are ignored so that no
                    // view is touched.
                    if (isDestroyed()) return;
                    if (response.body() == null) {
                        return;
                    }
                    JSONObject jsonObject = response.body();
                    List<EnterpriseInfo> enterpriseInfos;
                    enterpriseInfos = JSON.parseArray(jsonObject.optString("userMarkList"), EnterpriseInfo.class);
                    // This tests the requested page (the parameter), not the field. Page 1
                    // replaces the data and resets the field to 1; any other page appends and adds
                    // one to the field, e.g. field 2, load-more requests 3, and success sets the
                    // field to 3.
                    if (pageIndex == 1) {
                        MyMarkActivity.this.pageIndex = 1;
                        publicListAdapter.setNewData(enterpriseInfos);
                    } else {
                        MyMarkActivity.this.pageIndex = MyMarkActivity.this.pageIndex + 1;
                        publicListAdapter.addData(enterpriseInfos);
                    }
                    // Paging info is read from the first item of the page: an empty page, or e.g.
                    // currentPage 3 with totalPage 3, marks the list as complete for both refresh
                    // and load-more.
                    if (enterpriseInfos.size() == 0 || enterpriseInfos.get(0).page.currentPage >= enterpriseInfos.get(0).page.totalPage) {
                        refreshLayout.finishRefreshWithNoMoreData();
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish runs after success or failure, so both indicators stop either way;
                    // the empty view is then set for when the list has no rows.
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        publicListAdapter.setEmptyView(R.layout.empty_view, rv);
                        dismissLoadingDialog();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getMarkList() {
        // No parameters are sent; the result fills both mark lists and gives the list adapter its
        // marks.
        OkGo.<JSONObject>get("http://api.example:7010/enterprise/v109/getMarkList").tag("getMarkList").execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (isDestroyed()) return;
                if (response.body() == null) {
                    return;
                }
                JSONObject jsonObject = response.body();
                // The JSON is parsed twice to get two independent lists, so the entries inserted
                // into markList below never reach markList2.
                markList = JSON.parseArray(jsonObject.optString("markList"), Mark.class);
                markList2 = JSON.parseArray(jsonObject.optString("markList"), Mark.class);
                Mark mark = new Mark();
                mark.markId = 0;
                mark.markName = "全部";
                // Both inserts go to index 0, so the final order is the header, then "all" (markId
                // 0), then the server's marks.
                markList.add(0, mark);
                Mark headMark = new Mark();
                headMark.isHeader = true;
                headMark.header = "请选择标记类型";
                markList.add(0, headMark);
                publicListAdapter.setMarkList(markList2);
            }
        });
    }

    /**
     * Updates the mark and markStatus of the first row whose enterpriseId matches the broadcast,
     * then redraws the list. If nothing matches, the list is left as it is; a missing enterpriseId
     * extra reads as 0.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("UpMark")) {//切换标记
                long enterpriseId = intent.getLongExtra("enterpriseId", 0);
                Mark mark = (Mark) intent.getSerializableExtra("mark");
                boolean markStatus = intent.getBooleanExtra("markStatus", false);
                List<EnterpriseInfo> data = publicListAdapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    EnterpriseInfo enterpriseInfo = data.get(i);
                    if (enterpriseInfo.enterpriseId == enterpriseId) {
                        enterpriseInfo.mark = mark;
                        enterpriseInfo.markStatus = markStatus;
                        publicListAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }
}

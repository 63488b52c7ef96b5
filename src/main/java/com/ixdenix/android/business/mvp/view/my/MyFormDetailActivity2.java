/*
 * Shows a scrollable, pageable list of the user's submitted forms. It starts from a list and
 * position handed over in the launching intent, then reloads pages from the server. initViews
 * parses the intent's JSON into the adapter and smooth-scrolls to the chosen item. Pull-to-refresh
 * requests page 1 and load-more requests one past pageIndex, both through getFormData_107, whose
 * callback replaces or appends rows and advances pageIndex. When the activity stops, the current
 * rows and pageIndex are broadcast back so a receiver in the same app can continue from where the
 * list was left.
 */
package com.ixdenix.android.business.mvp.view.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Form;
import com.ixdenix.android.business.mvp.view.WebViewActivity;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class MyFormDetailActivity2 extends BaseActivity {
    /**
     * Broadcast action set in onStop; a receiver must filter on this string to get the updated
     * list and page.
     */
    public static final String UpFormData = "UpFormData";
    private RecyclerView rv;
    private RefreshLayout refreshLayout;
    private MyFormDetailAdapter2 adapter;
    /**
     * Highest page loaded so far; load-more asks for the next one, and a successful non-first page
     * increments it.
     */
    private int pageIndex=1;
    @Override
    protected void init() {
        // Replaces the default of 1 with the caller's page. With no extra it becomes 0, so the
        // first load-more requests page 1, and because that is page 1 the callback replaces the
        // list instead of appending.
        pageIndex = getIntent().getIntExtra("pageIndex",0);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_form_detail2;
    }

    @Override
    protected void initViews() {
        ((TextView)findViewById(R.id.title)).setText("我的表单");
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = findViewById(R.id.refreshLayout);
        // A rate of 1 means the header must be pulled its full height before a refresh fires.
        refreshLayout.setHeaderTriggerRate(1f);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getFormData_107(pageIndex+1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getFormData_107(1);
            }
        });

        // The list arrives as a JSON array of Form in the "formData" extra, and the index to
        // scroll to arrives in "position", defaulting to 0.
        String formDatas = getIntent().getStringExtra("formData");
        int position = getIntent().getIntExtra("position",0);
        List<Form> formData = JSON.parseArray(formDatas, Form.class);
        adapter = new MyFormDetailAdapter2(formData);
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        rv.setAdapter(adapter);
        // SNAP_TO_START ends the scroll with the target item aligned to the top of the list rather
        // than only brought into view.
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(MyFormDetailActivity2.this) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();
        smoothScroller.setTargetPosition(position);
        linearLayoutManager.startSmoothScroll(smoothScroller);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The adapter's rows, including pages loaded in this screen, are serialized back to JSON
        // so the receiver can replace its copy; setPackage limits delivery to this app.
        String formDatas = JSONObject.toJSONString(adapter.getData());
        Intent intent = new Intent();
        intent.putExtra("formData",formDatas);
        intent.putExtra("pageIndex",pageIndex);
        intent.setAction(UpFormData);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Fetches one page of the current user's forms. Example: with pageIndex 3, load-more calls
     * this with 4, and on success the rows are appended and pageIndex becomes 4. A call with 1
     * resets pageIndex to 1 and replaces all rows.
     */
    public void getFormData_107(int page){
        OkGo.<org.json.JSONObject>get("http://api.server.example:7010/user/v107/getFormData")
                .tag("getFormData_107")
                .params("userId", Util.getUserId())
                .params("pageIndex", page)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<org.json.JSONObject> response) {
                        // The response can arrive after the activity is destroyed, so the adapter
                        // is left alone then.
                        if(isDestroyed()) return;
                        if (response.body() != null) {
                            org.json.JSONObject jsonObject = response.body();
                            List<Form> forms = JSON.parseArray(jsonObject.optString("formDataList"), Form.class);
                            if (page==1){
                                pageIndex = 1;
                                adapter.setNewData(forms);
                            }else {
                                pageIndex++;
                                adapter.addData(forms);
                            }
                            // Paging ends on an empty page or when the first row's page info shows
                            // currentPage at or above totalPage, e.g. 5 of 5. The size check runs
                            // first, so get(0) is only read on a non-empty list.
                            if(forms.size()==0||forms.get(0).getPage().currentPage>=forms.get(0).getPage().totalPage){
                                refreshLayout.finishRefreshWithNoMoreData();
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        if(refreshLayout!=null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            View view = getLayoutInflater().inflate(R.layout.wechat_empty_view,null);
                            view.findViewById(R.id.ll_btn_1).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("flag", 6);
                                    skipActivity(WebViewActivity.class, bundle);
                                }
                            });
                            view.findViewById(R.id.tv_btn_2).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("edit_or_add", false);
                                    skipActivity(AddFromPlusActivity.class,bundle);
                                }
                            });
                            adapter.setEmptyView(view);
                        }
                    }
                });
    }


}

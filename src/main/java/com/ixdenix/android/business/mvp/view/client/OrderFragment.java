/*
 * Shows the signed-in user's submitted forms as a paged, pull-to-refresh list. initViews connects
 * the SmartRefreshLayout to getFormData_107 and starts an automatic refresh. Each response either
 * replaces the adapter's data (page 1) or appends to it, and only a successful response moves
 * pageIndex. A broadcast receiver, registered in init and released in onDestroy, accepts a whole
 * replacement list and page index under the "UpFormData" action. Rows open the dialer or the
 * detail screen, and the detail screen is given the full list and the tapped position.
 */
package com.ixdenix.android.business.mvp.view.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseFragment;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Form;
import com.ixdenix.android.business.mvp.view.WebViewActivity;
import com.ixdenix.android.business.mvp.view.my.AddFromPlusActivity;
import com.ixdenix.android.business.mvp.view.my.MyFormDetailActivity2;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderFragment extends BaseFragment {

    /**
     * Registered in init and unregistered in onDestroy; it is set to null afterwards so that a
     * repeated onDestroy does not unregister it twice.
     */
    private MyReceiver myReceiver;
    private OrderAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv;

    @Override
    protected int setContentView() {
        return R.layout.fragment_order;
    }

    @Override
    protected void init() {
        // RECEIVER_NOT_EXPORTED limits delivery of "UpFormData" to broadcasts sent from inside
        // this app.
        IntentFilter filter = new IntentFilter();
        filter.addAction("UpFormData");
        myReceiver = new MyReceiver();
        ContextCompat.registerReceiver(mBaseActivity, myReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myReceiver != null) {
            mBaseActivity.unregisterReceiver(myReceiver);
            myReceiver = null;
        }
    }

    /**
     * Highest page loaded so far, counted from 1. Load-more asks for pageIndex + 1, and only a
     * successful response changes this value, so a failed request is retried with the same page.
     */
    private int pageIndex = 1;

    @Override
    protected void initViews() {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // After pages 1 and 2 have loaded, pageIndex is 2, so this requests page 3.
                getFormData_107(pageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getFormData_107(1);
                // isFirst starts false, so the automatic refresh from initViews skips the parent's
                // visitor count, and every later pull-to-refresh calls it.
                if (isFirst) {
                    Main4ClientFragment parentFragment = (Main4ClientFragment) getParentFragment();
                    if (parentFragment != null) {
                        parentFragment.getVisitorNum();
                    }
                }
                isFirst = true;
            }
        });
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new OrderAdapter(new ArrayList<>());

        rv.setAdapter(adapter);

        // Triggers onRefresh, which loads page 1.
        refreshLayout.autoRefresh();
    }

    private boolean isFirst = false;

    /**
     * Requests one page of forms for the current user. The request is tagged with the method name
     * so OkGo can cancel it by tag. Both callbacks use adapter and refreshLayout, so initViews
     * must have run before this is called.
     */
    public void getFormData_107(final int page) {
        OkGo.<JSONObject>get("http://app.service-host.example:7010/user/v107/getFormData").tag("getFormData_107")
                .params("userId", Util.getUserId())
                .params("pageIndex", page)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // Drops the response when mContext is null, so no rows are bound without a
                        // context.
                        if (mContext == null) {
                            return;
                        }
                        if (response.body() != null) {
                            JSONObject body = response.body();
                            String formDataList = body.optString("formDataList");
                            // The list comes as a JSON string inside the org.json body, and
                            // fastjson parses it separately into Form beans.
                            List<Form> data = JSON.parseArray(formDataList, Form.class);
                            if (page == 1) {
                                // A page-1 response resets paging and replaces every row, whether
                                // it answers the first load or a later pull-to-refresh.
                                pageIndex = 1;
                                adapter.setNewData(data);
                            } else {
                                pageIndex++;
                                adapter.addData(data);
                            }
                            // Paging info is read from the first item. For example, with
                            // currentPage 3 and totalPage 3, both refresh and load-more are marked
                            // as having no more data. An empty page does the same.
                            if (data.size() == 0 || data.get(0).getPage().currentPage >= data.get(0).getPage().totalPage) {
                                refreshLayout.finishRefreshWithNoMoreData();
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (refreshLayout != null && getActivity() != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            View view = getLayoutInflater().inflate(R.layout.wechat_empty_view, null);
                            view.findViewById(R.id.ll_btn_1).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("flag", 6);
                                    skipActivity(WebViewActivity.class, bundle);
                                }
                            });
                            view.findViewById(R.id.tv_btn_2).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("edit_or_add", false);
                                    skipActivity(AddFromPlusActivity.class, bundle);
                                }
                            });
                            adapter.setEmptyView(view);
                        }
                    }
                });
    }

    /**
     * Binds each Form to item_order_browse. It uses the fragment's pageIndex when opening the
     * detail screen.
     */
    public class OrderAdapter extends BaseQuickAdapter<Form, BaseViewHolder> {
        public OrderAdapter(List<Form> data) {
            super(R.layout.item_order_browse, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final Form item) {
            // Falls back to a fixed label when the user name is empty.
            helper.setText(R.id.tv_name, StringUtils.isEmpty(item.getUserName()) ? "未设置名称" : item.getUserName());
            // Glide loads the head image cropped to a circle and shows the default image when
            // loading fails.
            Glide.with(mContext).load(item.getUserHeadURL()).circleCrop()
                    .error(R.mipmap.defaul_tou)
                    .into((ImageView) helper.getView(R.id.iv_tou));
            helper.setText(R.id.tv_date, Util.getFriendlyTimeSpanByNow(item.getCreateTime()));
            helper.setText(R.id.tv_phone, item.getUserTel());
            TextView view = helper.getView(R.id.tv_phone);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL only fills in the dialer and does not place the call. NEW_TASK
                    // allows the start even when mContext is not an activity.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getUserTel()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
            // For a status other than 0 or 1, the red marker keeps whatever visibility this
            // recycled holder had before.
            if (item.getDealtStatus() == 0) {
                helper.setVisible(R.id.iv_red, true);
            } else if (item.getDealtStatus() == 1) {
                helper.setVisible(R.id.iv_red, false);
            }
            RelativeLayout rl_item = helper.getView(R.id.rl_item);
            rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Serializes the adapter's entire list, not just this row. position picks the
                    // tapped row within that list, and pageIndex records how many pages the list
                    // spans.
                    String jsonString = com.alibaba.fastjson.JSONObject.toJSONString(mData);
                    Intent intent = new Intent();
                    intent.setClass(mContext, MyFormDetailActivity2.class);
                    intent.putExtra("formData", jsonString);
                    intent.putExtra("position", helper.getAdapterPosition());
                    intent.putExtra("pageIndex", pageIndex);
                    startActivity(intent);
                }
            });
        }
    }

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "UpFormData":
                    String stringExtra = intent.getStringExtra("formData");
                    List<Form> data = JSON.parseArray(stringExtra, Form.class);
                    // A null parse result becomes an empty list, so the adapter always receives a
                    // list.
                    adapter.replaceData(data != null ? data : new ArrayList<Form>());
                    // Turns load-more back on, since a final page may have switched it off.
                    refreshLayout.resetNoMoreData();
                    // Takes the sender's page count, or 0 when it is absent. The next load-more
                    // then asks for that value plus 1.
                    pageIndex = intent.getIntExtra("pageIndex", 0);
                    Main4ClientFragment parentFragment = (Main4ClientFragment) getParentFragment();
                    if (parentFragment != null) {
                        parentFragment.getVisitorNum();
                    }
                    break;
            }
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}

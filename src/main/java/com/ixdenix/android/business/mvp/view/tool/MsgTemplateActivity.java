/*
 * Lists SMS templates page by page from a server endpoint and lets the user pick one.
 * Pull-to-refresh requests page 1 and replaces the list; load-more requests the page after
 * pageIndex and appends to it. Tapping a card sends a broadcast limited to this app's package
 * carrying the chosen MsgTemplate, then closes the screen, so the caller must be listening for the
 * Chose_Msg_Template action. No presenter is used; the request is made directly with OkGo.
 */
package com.ixdenix.android.business.mvp.view.tool;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.MsgTemplate;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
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

/**
 * 短信模板
 */
public class MsgTemplateActivity extends BaseActivity {
    private RecyclerView rv;
    private BaseQuickAdapter<MsgTemplate, BaseViewHolder> adapter;
    /**
     * The last page loaded successfully. It starts at 1 and advances only when a page after the
     * first arrives.
     */
    private int pageIndex = 1;
    private SmartRefreshLayout refreshLayout;
    /**
     * The action name of the selection broadcast; the send below uses the same literal string.
     */
    public static final String Chose_Msg_Template = "Chose_Msg_Template";//广播，用来选择短信模板

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_msg_template;
    }

    @Override
    protected void init() {
        // The first page is requested at startup.
        getSMSTemplateList(1);
    }

    @Override
    protected void initViews() {
        TextView title = findViewById(R.id.title);
        title.setText("短信模板");
        findViewById(R.id.tv).setVisibility(View.GONE);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for the next page, so pageIndex 2 requests page 3; pageIndex moves only
                // once that response succeeds.
                getSMSTemplateList(pageIndex + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getSMSTemplateList(1);
            }
        });
        adapter = new BaseQuickAdapter<MsgTemplate, BaseViewHolder>(R.layout.item_msg_template, new ArrayList<MsgTemplate>()) {
            @Override
            protected void convert(BaseViewHolder helper, final MsgTemplate item) {
                CardView cvItem = helper.getView(R.id.item);
                final int position = helper.getAdapterPosition();
                // The card background cycles through four colors by adapter position, so rows 0
                // and 4 share a color.
                switch (position % 4) {
                    case 0:
                        cvItem.setCardBackgroundColor(Color.parseColor("#FFF4F4"));
                        break;
                    case 1:
                        cvItem.setCardBackgroundColor(Color.parseColor("#F1F8FF"));
                        break;
                    case 2:
                        cvItem.setCardBackgroundColor(Color.parseColor("#FEFAF4"));
                        break;
                    case 3:
                        cvItem.setCardBackgroundColor(Color.parseColor("#F1FDFF"));
                        break;
                }
                helper.setText(R.id.tv, item.getTemplateContent());
                cvItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        // setPackage limits delivery to receivers in this app.
                        intent.setAction("Chose_Msg_Template").setPackage(getPackageName());
                        // The item at the position captured when the row was bound is sent as the
                        // 'template' extra.
                        intent.putExtra("template", adapter.getItem(position));
                        sendBroadcast(intent);
                        // Closing right after sending returns the user to the screen that opened
                        // the picker.
                        finish();
                    }
                });
            }

        };
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        rv.setAdapter(adapter);
    }

    private void getSMSTemplateList(final int page) {
        OkGo.<JSONObject>get("http://api.example:7010/home/v101/getSMSTemplateList")
                .tag("getMemberInfo")
                .params("userId", Util.getUserId())
                .params("page", page)
                .execute(new MyStringCallback() {
                    @Override
                    public void onFinish() {
                        // Runs after success or failure. It stops both the refresh and load-more
                        // animations and sets the empty view, which shows only when the adapter
                        // has no data.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            adapter.setEmptyView(R.layout.empty_view, rv);
                            dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // Results that arrive while the activity is finishing, or that have no
                        // body, are ignored.
                        if (isFinishing() || response.body() == null) {
                            return;
                        }
                        // The templateBeans field is parsed into MsgTemplate objects. A null parse
                        // result becomes an empty list so the paging logic below still runs.
                        List<MsgTemplate> templateBeans = JSON.parseArray(response.body().optString("templateBeans"), MsgTemplate.class);
                        if (templateBeans == null) {
                            templateBeans = new ArrayList<>();
                        }
                        // Page 1 resets pageIndex and replaces the data; any other page appends
                        // and advances pageIndex by one.
                        if (page == 1) {
                            pageIndex = 1;
                            adapter.setNewData(templateBeans);
                        } else {
                            pageIndex++;
                            adapter.addData(templateBeans);
                        }
                        // There is no more data when the page is empty or when the first item's
                        // page info shows currentPage has reached totalPage. For example,
                        // currentPage 3 of totalPage 3 turns off further loading.
                        if (templateBeans.size() == 0 || templateBeans.get(0).getPage().currentPage >= templateBeans.get(0).getPage().totalPage) {
                            refreshLayout.finishRefreshWithNoMoreData();
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                });
    }
}

/*
 * Shows the signed-in user's withdrawal history as a paged list with pull-to-refresh and
 * load-more. initViews wires the refresh layout so that a refresh asks for page 1 and a load-more
 * asks for the page after pageIndex, then starts an automatic refresh to fetch the first page.
 * getUserWithdrawalList sends a GET with the user id and page number and parses "withdrawalList"
 * into WithdrawRecord objects. It then replaces or appends the adapter data and stops paging once
 * the server reports the last page. pageIndex changes only inside the success callback, so a
 * failed load-more asks for the same page again next time.
 */
package com.ixdenix.android.business.mvp.view.my;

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
import com.ixdenix.android.business.bean.WithdrawRecord;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现记录
 */
public class WithdrawRecordActivity extends BaseActivity {

    private WithdrawRecordAdapter adapter;
    private RecyclerView rv;
    private SmartRefreshLayout refreshLayout;
    private List<WithdrawRecord> list;
    /**
     * Number of the last page shown; reset to 1 whenever a page-1 response arrives and increased
     * by one per appended page.
     */
    private int pageIndex = 1;

    @Override
    protected int setContentView() {
        return R.layout.activity_withdraw_record;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initViews() {
        TextView title = findViewById(R.id.title);
        title.setText("提现记录");
        findViewById(R.id.tv).setVisibility(View.GONE);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Asks for the page after the last one loaded, e.g. pageIndex 2 requests page 3;
                // pageIndex becomes 3 only when that response succeeds.
                getUserWithdrawalList(pageIndex+1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getUserWithdrawalList(1);
            }
        });
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WithdrawRecordAdapter(new ArrayList<WithdrawRecord>());
        rv.setAdapter(adapter);
        // Fires onRefresh, so the first page loads through the same path as a manual
        // pull-to-refresh.
        refreshLayout.autoRefresh();
    }
    /**
     * 提现列表
     */
    public void getUserWithdrawalList(final int page) {
        OkGo.<JSONObject>get("http://app.shop.example:7010/user/v106/getUserWithdrawalList")
                .tag("getUserWithdrawalList")
                .params("userId", Util.getUserId())
                .params("pageIndex", page)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // The response can arrive after the screen is gone; returning here avoids
                        // updating the adapter and refresh layout of a destroyed activity.
                        if (isDestroyed()) return;
                        if (response.body() == null) return;
                        JSONArray array = response.body().optJSONArray("withdrawalList");
                        // A missing array is parsed as an empty JSON array, which gives an empty
                        // list rather than null, so the size check below can run.
                        List<WithdrawRecord> list = JSON.parseArray(array == null ? "[]" : array.toString(), WithdrawRecord.class);

                        // Page 1 replaces all rows and resets the counter; any other page appends
                        // its rows and advances pageIndex by one.
                        if (page == 1) {
                            pageIndex = 1;
                            adapter.setNewData(list);
                        } else {
                            pageIndex++;
                            adapter.addData(list);
                        }


                        // Paging data is read from the first record's page object: an empty page,
                        // or currentPage 3 with totalPage 3, marks both refresh and load-more as
                        // having no more data.
                        if (list.size() == 0 || list.get(0).getPage().currentPage >= list.get(0).getPage().totalPage) {
                            refreshLayout.finishRefreshWithNoMoreData();
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after the success handler. It ends whichever spinner is
                        // active and sets the empty view, which the adapter shows only while it
                        // holds no rows.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            adapter.setEmptyView(R.layout.empty_view, rv);
                        }
                    }
                });
    }

    /**
     * Binds one WithdrawRecord per row of item_withdraw_record: payout channel icon, amount,
     * status pair and relative creation time.
     */
    private static class WithdrawRecordAdapter extends BaseQuickAdapter<WithdrawRecord, BaseViewHolder> {
        private WithdrawRecordAdapter(List<WithdrawRecord> data) {
            super(R.layout.item_withdraw_record, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, WithdrawRecord item) {
            ImageView iv = holder.getView(R.id.iv);
            // Transfer type 1 and 2 pick the two channel icons; any other value loads no image
            // into the view.
            if (item.getTransferType() == 1) {
                Glide.with(mContext).load(R.mipmap.icon_zfb2).into(iv);
            } else if (item.getTransferType() == 2) {
                Glide.with(mContext).load(R.mipmap.ic_wx_1).into(iv);
            }
            // The pattern always gives two decimals and at least one integer digit, e.g. 5 becomes
            // "¥5.00" and 1234.5 becomes "¥1234.50".
            holder.setText(R.id.tv_1, "¥" + new DecimalFormat("######0.00").format(item.getAmount()));

            TextView tv3 = holder.getView(R.id.tv_3);
            TextView tv4 = holder.getView(R.id.tv_4);

            // Deal status 1 is shown as in progress and 3 as failed with the server remark. For
            // any other deal status, the transfer status decides: 1 means success, and any other
            // value means failure with the remark.
            if (item.getDealStatus() == 1) {
                tv3.setText("提现中");
                tv3.setTextColor(ColorUtils.getColor(R.color.blue));
                tv4.setText("预计24小时后到账");
                tv4.setTextColor(ColorUtils.getColor(R.color.text_6));
            } else if (item.getDealStatus() == 3) {
                tv3.setText("提现失败");
                tv3.setTextColor(ColorUtils.getColor(R.color.red_font));
                tv4.setText(item.getRemark());
                tv4.setTextColor(ColorUtils.getColor(R.color.text_6));
            } else {
                if (item.getTransferStatus() == 1) {
                    tv3.setText("提现成功");
                    tv3.setTextColor(ColorUtils.getColor(R.color.text_3));
                    tv4.setText("已到账");
                    tv4.setTextColor(ColorUtils.getColor(R.color.gray_bd));
                } else {
                    tv3.setText("提现失败");
                    tv3.setTextColor(ColorUtils.getColor(R.color.red_font));
                    tv4.setText(item.getRemark());
                    tv4.setTextColor(ColorUtils.getColor(R.color.text_6));
                }
            }
            // Shows the creation time as a span relative to now rather than as an absolute
            // timestamp.
            holder.setText(R.id.tv_2, TimeUtils.getFriendlyTimeSpanByNow(item.getCreateTime()));
        }
    }
}

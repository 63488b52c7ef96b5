package com.ixdenix.android.business.mvp.view.client;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseFragment;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.base.Constants;
import com.ixdenix.android.business.bean.Visitor;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists visitor membership records a page at a time with pull-to-refresh and load-more. Tapping a
 * row marks its record read on the server.
 */
public class MemberFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv;

    @Override
    protected int setContentView() {
        return R.layout.fragment_member;
    }

    @Override
    protected void init() {

    }

    /**
     * Number of the last page loaded. Load-more asks for pageIndex + 1, and the value only moves
     * when that response succeeds, so a failed request leaves it unchanged.
     */
    private int pageIndex = 1;

    @Override
    protected void initViews() {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with pages 1 and 2 shown, this requests page 3, and onSuccess then sets
                // pageIndex to 3.
                getMemberList(pageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getMemberList(1);
                // The automatic refresh from initViews runs with isFirst still false, so it does
                // not ask the parent to reload visitor counts. Every later pull-to-refresh does.
                if (isFirst) {
                    Main4ClientFragment parentFragment = (Main4ClientFragment) getParentFragment();
                    if (parentFragment != null) {
                        parentFragment.getVisitorNum();
                    }
                }
                isFirst = true;
            }
        });
        // Starts the first load through onRefresh, which requests page 1.
        refreshLayout.autoRefresh();
        rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new MemberAdapter(new ArrayList<>());
        rv.setAdapter(adapter);
    }

    /**
     * Stays false until onRefresh has run once.
     */
    private boolean isFirst = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels in-flight requests by the same tags set in getMemberList and updateMemStatus.
        OkGo.getInstance().cancelTag("getMemberList");
        OkGo.getInstance().cancelTag("updateMemStatus");
    }

    //获取入会记录列表
    private void getMemberList(final int page) {
        // The tag must stay equal to the one cancelled in onDestroy. page is 1 for a refresh and
        // pageIndex + 1 for load-more.
        OkGo.<JSONObject>post("http://app.service-host.example:7010/user/v106/getVisitorMemList").tag("getMemberList")
                .params("userId", Util.getUserId())
                .params("pageIndex", page)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // Stop here if the host activity is closing, so its views are not updated.
                        if (mBaseActivity.isFinishing()) {
                            return;
                        }
                        if (response.body() != null) {
                            String visitorList = response.body().optString("visitorList");
                            List<Visitor> data = JSON.parseArray(visitorList, Visitor.class);
                            // Page 1 replaces the whole list and resets the counter. Any other
                            // page is appended and moves pageIndex up by one.
                            if (page == 1) {
                                /*分页加载*/
                                pageIndex = 1;
                                adapter.setNewData(data);
                            } else {
                                pageIndex++;
                                adapter.addData(data);
                            }
                            // Paging info is read from the first record of the page. Example:
                            // currentPage 3 with totalPage 3 ends paging, and so does an empty
                            // page. Both footers are closed so no further load-more fires.
                            if (data.size() == 0 || data.get(0).getPage().currentPage >= data.get(0).getPage().totalPage) {
                                refreshLayout.finishRefreshWithNoMoreData();
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after success and after failure. Both spinners are
                        // stopped, and the empty view is rebuilt only while the fragment still has
                        // an activity.
                        if (refreshLayout != null && getActivity() != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // A fresh empty view is inflated after every request. The adapter
                            // shows it only while its list is empty.
                            View view = getLayoutInflater().inflate(R.layout.member_empty_view, null);
                            view.findViewById(R.id.tv_btn_2).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mContext.sendBroadcast(new Intent("Floating_Click_Receiver"));
                                }
                            });
                            adapter.setEmptyView(view);
                        }
                    }
                });
    }

    //更改入会记录状态
    public void updateMemStatus(final Visitor visitor) {
        // Sends readMsg 1 for this memberId.
        OkGo.<JSONObject>post("http://app.service-host.example:7010/user/v106/updateMemStatus").tag("updateMemStatus")
                .params("memberId", visitor.getMemberId())
                .params("readMsg", 1)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (mContext == null) {
                            return;
                        }
                        if (response.body() != null) {
                            JSONObject body = response.body();
                            // Read the old state before overwriting it. The parent count is
                            // lowered only for a record that was unread, so tapping an
                            // already-read row calls the server again without changing the count.
                            boolean unread = visitor.getReadMsg() == 0;
                            visitor.setReadMsg(1);
                            adapter.notifyDataSetChanged();
                            Main4ClientFragment parentFragment = (Main4ClientFragment) getParentFragment();
                            if (parentFragment != null && unread) {
                                parentFragment.setNumLower(3);
                            }
                        }
                    }
                });
    }

    private MemberAdapter adapter;

    /**
     * Binds one visitor record per row. Rows are recycled, so every view state is set again for
     * each item.
     */
    public class MemberAdapter extends BaseQuickAdapter<Visitor, BaseViewHolder> {
        public MemberAdapter(List<Visitor> data) {
            super(R.layout.item_member_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final Visitor item) {
            // The short name label shows the last two characters of names with three or more
            // characters. Example: a five-character name shows characters 4 and 5. Shorter or null
            // names are shown as they are.
            if (item.getMemberName() != null && item.getMemberName().length() >= 3) {
                helper.setText(R.id.tv_name1, item.getMemberName().substring(item.getMemberName().length() - 2));
            } else {
                helper.setText(R.id.tv_name1, item.getMemberName());
            }
            helper.setText(R.id.tv_name, item.getMemberName());
            helper.setText(R.id.tv_date, Util.getFriendlyTimeSpanByNow(item.getCreateTime()));
            helper.setVisible(R.id.iv_red, item.getReadMsg() == 0);
            helper.setText(R.id.tv_phone, item.getMemberTel());
            final TextView view = (TextView) helper.getView(R.id.tv_phone);
            // Clear any dial listener left by the previous item in this recycled row before
            // deciding whether this item may dial.
            view.setOnClickListener(null);
            view.setClickable(false);
            helper.getView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateMemStatus(item);
                }
            });
            // The full number and the dial action are only given when openMsg is 1 and the member
            // level allows it. In every other case the number passes through Util.getPhone, and
            // tapping it does nothing.
            if (item.getOpenMsg() == 1) {
                // Level 0 gets dialing only when experienceInfo.valid in member_info_data is true.
                // Levels 1 and 2 always get it. Other levels keep the text from tv_phone with no
                // listener.
                if (Constants.member_level == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(Constants.member_info_data);
                        if (!jsonObject.optJSONObject("experienceInfo").optBoolean("valid")) {
                            view.setText(Util.getPhone(item.getMemberTel()));
                        } else {
                            view.setText(item.getMemberTel());
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Tapping the number also marks the record read.
                                    updateMemStatus(item);
                                    // ACTION_DIAL opens the dialer with the number filled in. It
                                    // does not place the call.
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getMemberTel()));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // If member_info_data is malformed, the error is logged and the row keeps
                        // the number set above with no dial listener.
                        e.printStackTrace();
                    }
                } else if (Constants.member_level == 1 || Constants.member_level == 2) {
                    view.setText(item.getMemberTel());
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            updateMemStatus(item);
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getMemberTel()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    });
                }
            } else {
                view.setText(Util.getPhone(item.getMemberTel()));
            }
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}

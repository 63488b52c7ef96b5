/*
 * Shows one of several paged lists inside MyIncomeActivity; which one is chosen by an integer flag
 * passed through newInstance's arguments. initViews uses the flag to pick header labels and a list
 * adapter, then wires a SmartRefreshLayout. Pull-to-refresh loads page 1 and load-more loads
 * pageIndex + 1, through one of four request methods. lazyLoad starts the first refresh. Each
 * request callback fills the headline value, builds adapter rows from the JSON body, replaces or
 * appends them depending on the page asked for, and moves the pageIndex field only when a response
 * is handled. When the server's page info reports the last page, the refresh layout is switched to
 * its no-more-data state.
 */
package com.ixdenix.android.business.mvp.view.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.base.LazyloadFragment;
import com.ixdenix.android.business.bean.Income_1;
import com.ixdenix.android.business.bean.Page;
import com.ixdenix.android.business.bean.Personnel_2;
import com.ixdenix.android.business.bean.StockDataList;
import com.ixdenix.android.business.bean.UserList;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Fragment driven entirely by flag. The host must be a MyIncomeActivity, because onCreate casts
 * mBaseActivity to that type.
 */
public class MyIncomeFragment extends LazyloadFragment {
    /**
     * Flag values accepted by newInstance. Each one selects the labels and adapter in initViews
     * and the request made by the refresh listener.
     */
    public static final int My_Income_1 = 1;
    public static final int My_Income_2 = 2;
    public static final int My_Income_3 = 3;
    public static final int My_Income_7 = 7;
    public static final int My_Income_8 = 8;
    public static final int My_Income_9 = 9;
    public static final int My_Income_10 = 10;
    /**
     * Number of the last page whose response was handled. Load-more asks for pageIndex + 1. A
     * page-1 response sets it back to 1, and each later-page response adds one.
     */
    private int pageIndex = 1;
    private RecyclerView rv;
    /**
     * Read from the arguments in onCreate. It stays 0 when no arguments were set, and 0 matches
     * none of the switch cases.
     */
    private int flag;
    /**
     * Raw BaseQuickAdapter shared by every flag. Its row type depends on the flag:
     * Income_1.Balance, StockDataList.StockData, Personnel_2 or UserList.
     */
    private BaseQuickAdapter adapter;
    /**
     * Typed host reference. Callbacks check it so they do nothing once the activity has been
     * destroyed.
     */
    private MyIncomeActivity myIncomeActivity;
    private SmartRefreshLayout refreshLayout;
    /**
     * tv_2 shows the headline value from each response. tv_3 is a sub-heading. tv_zhi_tui shows a
     * person count, filled only for My_Income_3.
     */
    private TextView tv_2, tv_3, tv_zhi_tui;

    /**
     * Stores id under the "flag" key that onCreate reads back. Fragment keeps its arguments Bundle
     * across recreation, so the flag survives where a constructor field would not.
     */
    public static MyIncomeFragment newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt("flag", id);
        MyIncomeFragment fragment = new MyIncomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, flag keeps its default of 0.
        if (getArguments() != null) {
            flag = getArguments().getInt("flag");
        }
        // mBaseActivity comes from the base class. If the host is not a MyIncomeActivity, this
        // cast throws ClassCastException.
        myIncomeActivity = (MyIncomeActivity) mBaseActivity;
    }

    @Override
    protected int setContentView() {
        // Layout id handed to the base class, which inflates it into view before initViews runs.
        return R.layout.fragment_my_income;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void initViews() {

        // tv_1 is only given its label here, so it stays local rather than becoming a field.
        TextView tv_1 = view.findViewById(R.id.tv_1);
        tv_2 = view.findViewById(R.id.tv_2);
        tv_3 = view.findViewById(R.id.tv_3);
        tv_zhi_tui = view.findViewById(R.id.tv_zhi_tui);
        rv = view.findViewById(R.id.rv);
        // Rows are laid out as a single vertical list.
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        refreshLayout = view.findViewById(R.id.rv_layout);
        // Each case sets the tv_1 label and installs a matching adapter with an empty list.
        // My_Income_3 also reveals the zhitui_ll block. My_Income_9 hides tv_3 and My_Income_10
        // shows it. For My_Income_7 and My_Income_8, tv_3 keeps whatever the layout gives it.
        switch (flag) {
            case My_Income_1:
                tv_1.setText("总收益金额 = ");
                tv_3.setText("收益明细");
                adapter = new MyIncomeAdapter1(new ArrayList<>());
                rv.setAdapter(adapter);
                break;
            case My_Income_2:
                tv_1.setText("当前库存 = ");
                tv_3.setText("库存明细");
                adapter = new MyIncomeAdapter2(new ArrayList<>());
                rv.setAdapter(adapter);
                break;
            case My_Income_3:
                view.findViewById(R.id.zhitui_ll).setVisibility(View.VISIBLE);
                tv_1.setText("直推收益 = ");
                tv_3.setText("直推明细");
                adapter = new MyIncomeAdapter3(new ArrayList<>());
                rv.setAdapter(adapter);
                break;
            case My_Income_7:
                tv_1.setText("累计金额 = ");
                adapter = new MyIncomeAdapter7(new ArrayList<>());
                rv.setAdapter(adapter);
                break;
            case My_Income_8:
                tv_1.setText("本月收益 ≈ ");
                adapter = new MyIncomeAdapter8(new ArrayList<>());
                rv.setAdapter(adapter);
                break;
            case My_Income_9:
                tv_1.setText("团队人数 = ");
                tv_3.setVisibility(View.GONE);
                adapter = new MyIncomeAdapter9(new ArrayList<>());
                rv.setAdapter(adapter);
                break;
            case My_Income_10:
                tv_1.setText("未支付人数 = ");
                tv_3.setVisibility(View.VISIBLE);
                tv_3.setText("以下为您推广分享到微信，所获取的准客户信息");
                adapter = new MyIncomeAdapter10(new ArrayList<>());
                rv.setAdapter(adapter);
                break;
        }

        // One listener serves both gestures and dispatches on flag, mirroring the switch above.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for the page after the last one handled. pageIndex only changes when a
                // response is processed, so after a failed request the next load-more asks for the
                // same page again. For example, with pageIndex 2, load-more requests page 3, and
                // the response then sets pageIndex to 3.
                switch (flag) {
                    case My_Income_3:
                        // Flags 1 and 3 share the statistics request with type 1 and 3. Flags 7, 8
                        // and 9 share getStatistics_2 with types 1, 2 and 3.
                        getStatistics(pageIndex + 1, 3);// 直推收益
                        break;
                    case My_Income_2:
                        getStockData(pageIndex + 1);//库存明细
                        break;
                    case My_Income_1:
                        getStatistics(pageIndex + 1, 1);// 总收益明细
                        break;
                    case My_Income_7:
                        getStatistics_2(pageIndex + 1, 1);//我的收益
                        break;
                    case My_Income_8:
                        getStatistics_2(pageIndex + 1, 2);//本月新增
                        break;
                    case My_Income_9:
                        getStatistics_2(pageIndex + 1, 3);//团队人员
                        break;
                    case My_Income_10:
                        getUnpaidList(pageIndex + 1);
                        break;
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //开始第一页
                switch (flag) {
                    // Refresh always requests page 1. The page-1 branch of each callback then
                    // resets pageIndex to 1 and replaces the adapter data.
                    case My_Income_3:
                        getStatistics(1, 3);// 直推收益
                        break;
                    case My_Income_2:
                        getStockData(1);//库存明细
                        break;
                    case My_Income_1:
                        getStatistics(1, 1);// 总收益明细
                        break;
                    case My_Income_7:
                        getStatistics_2(1, 1);//我的收益
                        break;
                    case My_Income_8:
                        getStatistics_2(1, 2);//本月新增
                        break;
                    case My_Income_9:
                        getStatistics_2(1, 3);//团队人员
                        break;
                    case My_Income_10:
                        getUnpaidList(1);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // No extra click handling beyond the base class.
        super.onClick(view);

    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used. Each request is issued directly from this class with OkGo.
        return null;
    }

    @Override
    protected void lazyLoad() {
        // Shows the refresh animation and fires onRefresh, which loads page 1 for the current
        // flag. refreshLayout must already have been assigned by initViews.
        refreshLayout.autoRefresh();
    }

    /**
     * The pageIndex parameter shadows the field and is only the page requested; the field is
     * updated inside the callback. Sends userId, pageIndex and type as query parameters. This
     * method handles flags My_Income_1 and My_Income_3.
     */
    public void getStatistics(final int pageIndex, int type) {
        OkGo.<JSONObject>get("http://app.example:7010/user/v103/president/statistics")//
                .tag("statistics")//
                .params("userId", Util.getUserId())//
                .params("pageIndex", pageIndex)//
                .params("type", type)//
                .execute(new MyStringCallback() {
                    // OkGo calls onFinish after success or error. Stopping both indicators here
                    // ends the spinner even when onSuccess never runs.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // Skips all view updates once the host activity is destroyed, because the
                        // views it would touch belong to that activity.
                        if (!myIncomeActivity.isDestroyed()) {
                            if (response.body() != null) {
                                JSONObject body = response.body();
                                // For flag 1 the headline is the top-level money field. For flag 3
                                // it comes from the nested count object: changeMoney goes to tv_2,
                                // and number plus a person suffix goes to tv_zhi_tui.
                                if (flag == MyIncomeFragment.My_Income_1)
                                    tv_2.setText(body.optString("money"));
                                if (flag == MyIncomeFragment.My_Income_3) {
                                    JSONObject count = body.optJSONObject("count");
                                    tv_2.setText(count.optString("changeMoney"));
                                    tv_zhi_tui.setText(count.optString("number") + "人");
                                }
                                if (flag == MyIncomeFragment.My_Income_1 || flag == MyIncomeFragment.My_Income_3) {
                                    // pageBean is parsed from its string form. A null result is
                                    // treated as the last page further down.
                                    Page pageBean = JSON.parseObject(body.optString("pageBean"), Page.class);
                                    List<Income_1.Balance> list = new ArrayList<>();
                                    // Flattens dated groups into one row list, with a header row
                                    // before each group's balances. Example: info with two days
                                    // holding 2 and 1 balances gives 5 rows: header, 2 rows,
                                    // header, 1 row.
                                    List<Income_1> incomes = JSON.parseArray(body.optJSONArray("info").toString(), Income_1.class);
                                    for (int i = 0; i < incomes.size(); i++) {
                                        Income_1 income = incomes.get(i);
                                        // group header row carrying the date
                                        Income_1.Balance first = new Income_1.Balance();
                                        first.setTime(income.getTime());
                                        first.setGroupTop(true);
                                        list.add(first);
                                        list.addAll(income.getBalanceList());
                                    }
                                    // Page 1 replaces the data and scrolls to the top. Any other
                                    // page appends and advances the field by one, so the field
                                    // stays in step with what the adapter shows.
                                    if (pageIndex == 1) {
                                        MyIncomeFragment.this.pageIndex = 1;
                                        adapter.setNewData(list);
                                        rv.scrollToPosition(0);
                                        // The last page is reached when the page has no groups,
                                        // pageBean is missing, or currentPage >= totalPage. For
                                        // example, currentPage 3 with totalPage 3 stops further
                                        // load-more.
                                        if (incomes.size() == 0 || pageBean == null || pageBean.currentPage >= pageBean.totalPage) {
                                            refreshLayout.finishRefreshWithNoMoreData();//将不会再次触发刷新事件
                                            refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                                        }
                                        refreshLayout.finishRefresh();
                                    } else {
                                        MyIncomeFragment.this.pageIndex += 1;
                                        adapter.addData(list);
                                        if (incomes.size() == 0 || pageBean == null || pageBean.currentPage >= pageBean.totalPage) {
                                            refreshLayout.finishRefreshWithNoMoreData();//将不会再次触发刷新事件
                                            refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                                        }
                                        refreshLayout.finishLoadMore();
                                    }
                                }
                                if (flag != 4) {
                                    // Inflated with a null parent, so a fresh empty view is built
                                    // on every successful response. Its button finishes the host
                                    // activity. The adapter shows it only while its data list is
                                    // empty.
                                    LinearLayout inflate = (LinearLayout) getLayoutInflater().inflate(R.layout.income_empty_view, null);
                                    TextView btn = inflate.findViewById(R.id.tv_btn);
                                    btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mBaseActivity.finish();
                                        }
                                    });
                                    adapter.setEmptyView(inflate);
                                }

                            }
                        }
                    }
                });
    }

    /**
     * Same request-and-page pattern as getStatistics, against a different endpoint. Handles flags
     * My_Income_7, 8 and 9, with the type sent as 1, 2 or 3 respectively.
     */
    public void getStatistics_2(final int pageIndex, int type) {
        OkGo.<JSONObject>get("http://app.example:7010/user/v103/spreadAngel/statistics")//
                .tag("statistics_2")//
                .params("userId", Util.getUserId())//
                .params("type", type)//
                .params("pageIndex", pageIndex)//
                .execute(new MyStringCallback() {
                    @Override
                    public void onFinish() {
                        // Stops both indicators whatever the outcome, as in getStatistics.
                        super.onFinish();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // Ignores the response after the host activity is destroyed.
                        if (!myIncomeActivity.isDestroyed()) {
                            if (response.body() != null) {
                                JSONObject body = response.body();
                                // Headline per flag: 7 reads money, 8 reads changeMoney from the
                                // nested count object, and 9 reads count with a person suffix.
                                switch (flag) {
                                    case My_Income_7:
                                        tv_2.setText(body.optString("money"));
                                        break;
                                    case My_Income_8:
                                        JSONObject count = body.optJSONObject("count");
                                        tv_2.setText(count.optString("changeMoney"));
                                        break;
                                    case My_Income_9:
                                        tv_2.setText(body.optString("count") + "人");
                                        break;
                                }
                                // Flags 7 and 8 use the same dated grouping and pageBean check as
                                // getStatistics, producing Income_1.Balance rows.
                                if (flag == My_Income_7 || flag == My_Income_8) {
                                    Page pageBean = JSON.parseObject(body.optString("pageBean"), Page.class);
                                    List<Income_1.Balance> list = new ArrayList<>();
                                    // Each Income_1 contributes one header row marked with
                                    // setGroupTop(true) and carrying its time, followed by its
                                    // balance list.
                                    List<Income_1> incomes = JSON.parseArray(body.optJSONArray("info").toString(), Income_1.class);
                                    for (int i = 0; i < incomes.size(); i++) {
                                        Income_1 income = incomes.get(i);
                                        // group header row carrying the date
                                        Income_1.Balance first = new Income_1.Balance();
                                        first.setTime(income.getTime());
                                        first.setGroupTop(true);
                                        list.add(first);
                                        list.addAll(income.getBalanceList());
                                    }
                                    // Page 1 replaces the data and resets the field; later pages
                                    // append and add one to it.
                                    if (pageIndex == 1) {
                                        MyIncomeFragment.this.pageIndex = 1;
                                        adapter.setNewData(list);
                                        rv.scrollToPosition(0);
                                        if (incomes.size() == 0 || pageBean == null || pageBean.currentPage >= pageBean.totalPage) {
                                            refreshLayout.finishRefreshWithNoMoreData();//将不会再次触发刷新事件
                                            refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                                        }
                                        refreshLayout.finishRefresh();
                                    } else {
                                        MyIncomeFragment.this.pageIndex += 1;
                                        adapter.addData(list);
                                        if (incomes.size() == 0 || pageBean == null || pageBean.currentPage >= pageBean.totalPage) {
                                            refreshLayout.finishRefreshWithNoMoreData();//将不会再次触发刷新事件
                                            refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                                        }
                                        refreshLayout.finishLoadMore();
                                    }
                                }
                                // Flag 9 is a flat Personnel_2 list with no header rows. Its
                                // paging info comes from the first item's page rather than a
                                // pageBean. An empty list is treated as the last page; the size
                                // check runs first, so get(0) is never reached on an empty list.
                                if (flag == My_Income_9) {
                                    List<Personnel_2> personnel = JSON.parseArray(body.optString("info"), Personnel_2.class);

                                    // Page 1 replaces the data and resets the field; later pages
                                    // append and add one to it.
                                    if (pageIndex == 1) {
                                        MyIncomeFragment.this.pageIndex = 1;
                                        adapter.setNewData(personnel);
                                        rv.scrollToPosition(0);
                                        if (personnel.size() == 0 || personnel.get(0).getPage().currentPage >= personnel.get(0).getPage().totalPage) {
                                            refreshLayout.finishRefreshWithNoMoreData();//将不会再次触发刷新事件
                                            refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                                        }
                                        refreshLayout.finishRefresh();
                                    } else {
                                        MyIncomeFragment.this.pageIndex += 1;
                                        adapter.addData(personnel);
                                        if (personnel.size() == 0 || personnel.get(0).getPage().currentPage >= personnel.get(0).getPage().totalPage) {
                                            refreshLayout.finishRefreshWithNoMoreData();//将不会再次触发刷新事件
                                            refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                                        }
                                        refreshLayout.finishLoadMore();
                                    }

                                }


                                // The empty view with the finish button is set for all three flags
                                // handled by this method.
                                LinearLayout inflate = (LinearLayout) getLayoutInflater().inflate(R.layout.income_empty_view, null);
                                TextView btn = inflate.findViewById(R.id.tv_btn);
                                btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mBaseActivity.finish();
                                    }
                                });
                                adapter.setEmptyView(inflate);

                            }
                        }
                    }
                });
    }

    /*
     * 库存明细*/
    private void getStockData(int pageIndex) {
        // Inventory request for My_Income_2. The headline is stockNumber. Each stock group becomes
        // a header row carrying its time and consumeNumber, followed by its StockData rows.
        OkGo.<JSONObject>get("http://app.example:7010/user/v108/getStockData")//
                .tag("getStockData")//
                .params("userId", Util.getUserId())//
                .params("pageIndex", pageIndex)//
                .execute(new MyStringCallback() {
                    @Override
                    public void onFinish() {
                        // Stops both indicators after success or error.
                        super.onFinish();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // Ignores the response after the host activity is destroyed.
                        if (!myIncomeActivity.isDestroyed()) {
                            if (response.body() != null) {
                                JSONObject body = response.body();
                                tv_2.setText(body.optString("stockNumber"));

                                List<StockDataList.StockData> list = new ArrayList<>();
                                // stockDataList is parsed from its string form. Paging info is
                                // read from the first group's page, and an empty list counts as
                                // the last page.
                                List<StockDataList> stockLists = JSON.parseArray(body.optString("stockDataList"), StockDataList.class);
                                for (int i = 0; i < stockLists.size(); i++) {
                                    StockDataList stock = stockLists.get(i);
                                    // group header row carrying the date and consumed count
                                    StockDataList.StockData first = new StockDataList.StockData();
                                    first.setGroupTop(true);
                                    first.setTime(stock.getTime());
                                    first.setConsumeNumber(stock.getConsumeNumber());
                                    list.add(first);
                                    list.addAll(stock.getStockDataList());
                                }


                                // Page 1 replaces the data and resets the field; later pages
                                // append and add one to it.
                                if (pageIndex == 1) {
                                    MyIncomeFragment.this.pageIndex = 1;
                                    adapter.setNewData(list);
                                    rv.scrollToPosition(0);
                                    if (stockLists.size() == 0 || stockLists.get(0).getPage().currentPage >= stockLists.get(0).getPage().totalPage) {
                                        refreshLayout.finishRefreshWithNoMoreData();//将不会再次触发刷新事件
                                        refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                                    }
                                    refreshLayout.finishRefresh();
                                } else {
                                    MyIncomeFragment.this.pageIndex += 1;
                                    adapter.addData(list);
                                    if (stockLists.size() == 0 || stockLists.get(0).getPage().currentPage >= stockLists.get(0).getPage().totalPage) {
                                        refreshLayout.finishRefreshWithNoMoreData();//将不会再次触发刷新事件
                                        refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                                    }
                                    refreshLayout.finishLoadMore();
                                }


                                // Uses the plain empty_view layout, attached with rv as its
                                // parent, instead of the one with a finish button used by the
                                // other requests.
                                adapter.setEmptyView(R.layout.empty_view, rv);

                            }
                        }

                    }
                });

    }

    /*
     * 未支付名单*/
    public void getUnpaidList(int pageIndex) {
        // Unpaid-user list for My_Income_10. The headline is count with a person suffix, and each
        // UserList entry becomes one row with no grouping.
        OkGo.<JSONObject>get("http://app.example:7010/user/v104/getUnpaidList")//
                .tag("getUnpaidList")//
                .params("userId", Util.getUserId())//
                .params("pageIndex", pageIndex)//
                .execute(new MyStringCallback() {
                    @Override
                    public void onFinish() {
                        // Stops both indicators after success or error.
                        super.onFinish();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // Ignores the response after the host activity is destroyed.
                        if (!myIncomeActivity.isDestroyed()) {
                            if (response.body() != null) {
                                JSONObject body = response.body();
                                tv_2.setText(body.optString("count") + "人");
                                List<UserList> users = JSON.parseArray(body.optString("userList"), UserList.class);
                                // Page 1 replaces the data and resets the field; later pages
                                // append and add one to it.
                                if (pageIndex == 1) {
                                    MyIncomeFragment.this.pageIndex = 1;
                                    adapter.setNewData(users);
                                    rv.scrollToPosition(0);
                                    // The checks short-circuit left to right: an empty list or a
                                    // null first entry counts as the last page before getPage is
                                    // ever called. Otherwise the first entry's page decides, as in
                                    // the other methods.
                                    if (users.size() == 0 || users.get(0) == null || users.get(0).getPage().currentPage >= users.get(0).getPage().totalPage) {
                                        refreshLayout.finishRefreshWithNoMoreData();//将不会再次触发刷新事件
                                        refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                                    }
                                    refreshLayout.finishRefresh();
                                } else {
                                    MyIncomeFragment.this.pageIndex += 1;
                                    adapter.addData(users);
                                    if (users.size() == 0 || users.get(0) == null || users.get(0).getPage().currentPage >= users.get(0).getPage().totalPage) {
                                        refreshLayout.finishRefreshWithNoMoreData();//将不会再次触发刷新事件
                                        refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                                    }
                                    refreshLayout.finishLoadMore();
                                }
                                // Same finish-button empty view as the statistics requests,
                                // rebuilt on each successful response.
                                LinearLayout inflate = (LinearLayout) getLayoutInflater().inflate(R.layout.income_empty_view, null);
                                TextView btn = inflate.findViewById(R.id.tv_btn);
                                btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mBaseActivity.finish();
                                    }
                                });
                                adapter.setEmptyView(inflate);
                            }
                        }
                    }
                });
    }


}

/*
 * Shows one page of a lottery activity's results, either the people who signed up or the winners,
 * chosen by a mode value passed in the fragment arguments. A pull-to-refresh layout drives paging:
 * a refresh asks the server for page 1, and load-more asks for the page after the last one loaded.
 * Each request posts the activity id and page number, parses a JSON list out of the response and
 * either replaces or extends the adapter's data. The shared pageIndex field tracks how far the
 * list has been loaded. Tapping a row opens WinningDetailActivity with the ids that row needs.
 */
package com.ixdenix.android.business.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.base.LazyloadFragment;
import com.ixdenix.android.business.bean.ActivitiesUser;
import com.ixdenix.android.business.bean.ActivitiesWin;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.view.LoadingDialog;
import com.blankj.utilcode.util.TimeUtils;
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

public class WinningFragment extends LazyloadFragment {

    /**
     * Not read anywhere in this class.
     */
    public static final String DealtFormSuccess = "DealtFormSuccess";

    /**
     * List mode taken from the arguments: 0 loads and shows sign-ups, any other value sends
     * requests to the winner endpoint, and only 1 gets a winner adapter.
     */
    private int checkStatus;
    /**
     * Last page loaded without error; it goes back to 1 on every refresh and goes up by one on
     * each load-more success.
     */
    private int pageIndex = 1;

    private LoadingDialog loadingDialog;

    private int activityId;

    private RecyclerView rv;
    private SmartRefreshLayout refreshLayout;
    private ActivitiesWinAdapter activitiesWinAdapter;
    private ActivitiesUserAdapter activitiesUserAdapter;


    /**
     * Argument key for the activity id, read back in onCreate as an int.
     */
    public static final String ARG_PARAM1 = "param1";
    /**
     * Argument key for the list mode (0 or 1) that ends up in checkStatus.
     */
    public static final String ARG_PARAM2 = "param2";


    public static WinningFragment newInstance(int param1, int param2) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_PARAM1, param1);
        bundle.putInt(ARG_PARAM2, param2);
        WinningFragment winningFragment = new WinningFragment();
        winningFragment.setArguments(bundle);
        return winningFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments both fields stay 0, so the fragment shows sign-ups for activity id 0.
        if (getArguments() != null) {
            activityId = getArguments().getInt(ARG_PARAM1);
            checkStatus = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    protected void init() {

    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_my_form;
    }

    @Override
    protected void initViews() {
        rv = view.findViewById(R.id.rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        rv.setLayoutManager(linearLayoutManager);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // A trigger rate of 1 means the header must be pulled its full height before a refresh
        // starts.
        refreshLayout.setHeaderTriggerRate(1);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // Asks for the page after the last one loaded. For example, after page 2 has
                // loaded, pageIndex is 2 and this asks for page 3.
                if (checkStatus == 0) {
                    activitiesParticipateList(pageIndex + 1);
                } else {
                    activitiesParticipateWin(pageIndex + 1);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always starts over at page 1, and the success handler then resets
                // pageIndex and replaces the list.
                if (checkStatus == 0) {
                    activitiesParticipateList(1);
                } else {
                    activitiesParticipateWin(1);
                }
            }
        });

        // The adapter is chosen once here, so the mode must be known before initViews runs;
        // onCreate sets it from the arguments.
        if (checkStatus == 0) {
            activitiesUserAdapter = new ActivitiesUserAdapter(new ArrayList<>());
            activitiesUserAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                }
            });
            activitiesUserAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
            rv.setAdapter(activitiesUserAdapter);
        } else if (checkStatus == 1) {
            activitiesWinAdapter = new ActivitiesWinAdapter(new ArrayList<>());
            activitiesWinAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                }
            });
            activitiesWinAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
            rv.setAdapter(activitiesWinAdapter);
        }
    }

    @Override
    protected void lazyLoad() {
        // Starts the refresh animation, which calls onRefresh and so loads page 1 the first time
        // this lazy-loaded fragment becomes visible.
        refreshLayout.autoRefresh();
    }

    /**
     * Public hook that other code can use to reload the list from page 1 in the same way as a
     * pull-down.
     */
    public void notyContent() {
        refreshLayout.autoRefresh();
    }

    //展示dialog
    @Override
    public void showLoadingDialog() {
        // A fragment that is not attached has no activity to host the dialog, so nothing is shown.
        if(getActivity()==null){
            return;
        }
        // The dialog is made once and kept, so repeated calls reuse the same instance.
        if(loadingDialog==null){
            loadingDialog = new LoadingDialog(getActivity());
        }
        if(!loadingDialog.isShowing()&&!getActivity().isDestroyed()){
            loadingDialog.show();
        }
    }

    //关闭dialog
    @Override
    public void dismissLoadingDialog() {
        if(getActivity()==null){
            return;
        }
        // Dismisses only a dialog that exists and is showing while its activity is still alive.
        if(loadingDialog!=null&&loadingDialog.isShowing()&&!getActivity().isDestroyed()){
            loadingDialog.dismiss();
        }
    }

    /**
     * 参与报名摇号结果列表
     */
    private void activitiesParticipateList(final int page) {
        // Posts the activity id and page to the sign-up list endpoint, and tags the request so
        // OkGo can find it by that tag.
        String url = "http://app.shop-server.example:7010/activities/v108/Api_1016_activitiesUserList";
        OkGo.<JSONObject>post(url)
                .tag("activitiesUserList")
                .params("activityId", activityId)
                .params("pageIndex", page)
                .execute(new MyStringCallback() {
                    @Override
                    public void onFinish() {
                        // The refresh and load-more animations are always stopped and the empty
                        // layout attached, so an empty or failed load shows that layout instead of
                        // a blank list.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            activitiesUserAdapter.setEmptyView(R.layout.empty_view, rv);
                            dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // Results are applied only while the fragment's root view exists.
                        if (view != null) {
                            if (response.body() != null) {
                                // Reads the "activitiesUserList" field as a JSON array. If it is
                                // missing or cannot be parsed as an array, the list ends up empty
                                // below.
                                List<ActivitiesUser> activitiesUserList = com.alibaba.fastjson.JSON.parseArray(response.body().optString("activitiesUserList"), ActivitiesUser.class);
                                if (activitiesUserList == null) {
                                    activitiesUserList = new ArrayList<>();
                                }
                                // Page 1 replaces the data and resets the counter. Any other page
                                // is appended, and pageIndex goes up by one only once that page
                                // has arrived.
                                if (page == 1) {
                                    pageIndex = 1;
                                    activitiesUserAdapter.setNewData(activitiesUserList);
                                } else {
                                    pageIndex++;
                                    activitiesUserAdapter.addData(activitiesUserList);
                                }
                                // Paging info comes from the first item. For example, currentPage
                                // 3 with totalPage 3 stops load-more, and so does an empty page.
                                if (activitiesUserList.size() == 0 || activitiesUserList.get(0).getPage().currentPage >= activitiesUserList.get(0).getPage().totalPage) {
                                    refreshLayout.finishRefreshWithNoMoreData();
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }

                            }
                        }
                    }

                });
    }

    /**
     * Binds each sign-up record to a row that shows the avatar, nickname, account, time and
     * sign-up count.
     */
    private class ActivitiesUserAdapter extends BaseQuickAdapter<ActivitiesUser, BaseViewHolder> {

        public ActivitiesUserAdapter(List<ActivitiesUser> data) {
            super(R.layout.item_activities_user, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ActivitiesUser item) {
            // Loads the avatar as a circle, and shows the default head image while it loads or if
            // it fails.
            Glide.with(mContext).
                    load(item.getUserHeadPortraitURL()).error(R.mipmap.defaul_tou).
                    placeholder(R.mipmap.defaul_tou).circleCrop().into((ImageView) helper.getView(R.id.iv));

            helper.setText(R.id.tv_1, item.getUserNickName() == null ? "" : item.getUserNickName());
            helper.setText(R.id.tv_2, item.getUserAccount() == null ? "" : item.getUserAccount());
            // Turns the creation time into text relative to now, such as a span of minutes or days
            // ago.
            helper.setText(R.id.tv_3, TimeUtils.getFriendlyTimeSpanByNow(item.getCreateTime()));
            // Shows how many times this user signed up, for example "参与 2 次" for a count of 2.
            helper.setText(R.id.tv_4, "参与 " + item.getUserCount() + " 次");

            helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("activityId",activityId);
                    intent.putExtra("targetId",item.getUserId());
                    // Flag 3 opens the detail screen for one participant, found by activity id and
                    // user id.
                    intent.putExtra("winning_status_flag",3);
                    intent.setClass(mContext, WinningDetailActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * 摇号中奖结果列表
     */
    private void activitiesParticipateWin(final int page) {
        // Same flow as the sign-up list, but against the winner endpoint, and the array is read
        // from the "activitiesWinList" field.
        String url = "http://app.shop-server.example:7010/activities/v108/Api_1010_activitiesParticipateWin";
        OkGo.<JSONObject>post(url)
                .tag("activitiesParticipateWin")
                .params("activityId", activityId)
                .params("pageIndex", page)
                .execute(new MyStringCallback() {
                    @Override
                    public void onFinish() {
                        // Stops both animations and attaches the empty view whatever the outcome,
                        // as in the sign-up request.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            activitiesWinAdapter.setEmptyView(R.layout.empty_view, rv);
                            dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (view != null) {
                            if (response.body() != null) {
                                List<ActivitiesWin> activitiesWinList = com.alibaba.fastjson.JSON.parseArray(response.body().optString("activitiesWinList"), ActivitiesWin.class);
                                if (activitiesWinList == null) {
                                    activitiesWinList = new ArrayList<>();
                                }
                                // As in the sign-up list, page 1 replaces the data and later pages
                                // are appended while pageIndex goes up by one.
                                if (page == 1) {
                                    pageIndex = 1;
                                    activitiesWinAdapter.setNewData(activitiesWinList);
                                } else {
                                    pageIndex++;
                                    activitiesWinAdapter.addData(activitiesWinList);
                                }
                                // Load-more stops when a page is empty or when the first item's
                                // current page has reached the total page count.
                                if (activitiesWinList.size() == 0 || activitiesWinList.get(0).getPage().currentPage >= activitiesWinList.get(0).getPage().totalPage) {
                                    refreshLayout.finishRefreshWithNoMoreData();
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }

                            }
                        }
                    }

                });
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used, because requests are made straight from this fragment.
        return null;
    }

    /**
     * Binds each winner record to a row that shows the prize name and a redemption-status badge.
     */
    private class ActivitiesWinAdapter extends BaseQuickAdapter<ActivitiesWin, BaseViewHolder> {

        public ActivitiesWinAdapter(List<ActivitiesWin> data) {
            super(R.layout.item_activities_win, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ActivitiesWin item) {

            Glide.with(mContext).
                    load(item.getUserHeadPortraitURL()).error(R.mipmap.defaul_tou).
                    placeholder(R.mipmap.defaul_tou).circleCrop().into((ImageView) helper.getView(R.id.iv));

            helper.setText(R.id.tv_1, item.getUserNickName() == null ? "" : item.getUserNickName());
            helper.setText(R.id.tv_2, item.getUserAccount() == null ? "" : item.getUserAccount());
            helper.setText(R.id.tv_3, TimeUtils.getFriendlyTimeSpanByNow(item.getCreateTime()));
            helper.setText(R.id.tv_4, item.getPrizeName());

            TextView tv_status = helper.getView(R.id.tv_status);
            // Status 0 shows "not redeemed" on a blue badge, 1 shows "redeemed" and 2 shows
            // "expired", both on gray. Any other value leaves the badge as it is.
            if(item.getPrizeCheck() == 0){
                tv_status.setText("未核销");
                tv_status.setBackground(mContext.getResources().getDrawable(R.drawable.blue_bg_30));
            }else if(item.getPrizeCheck() == 1){
                tv_status.setText("已核销");
                tv_status.setBackground(mContext.getResources().getDrawable(R.drawable.gray_bg_30));
            }else if(item.getPrizeCheck() == 2){
                tv_status.setText("已过期");
                tv_status.setBackground(mContext.getResources().getDrawable(R.drawable.gray_bg_30));
            }

            helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("participateId",item.getParticipateId());
                    // Flag 2 opens the detail screen for a single win, found by its participation
                    // id.
                    intent.putExtra("winning_status_flag",2);
                    intent.setClass(mContext, WinningDetailActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}

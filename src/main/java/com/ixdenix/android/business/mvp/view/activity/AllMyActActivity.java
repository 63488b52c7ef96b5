/*
 * Shows the current user's store activities as a paged list with pull-to-refresh and load-more.
 * initViews sets up the refresh layout so that a refresh asks getStoreActivity for page 1 and a
 * load-more asks for the page after pageIndex. It then starts an automatic refresh to fill the
 * list. Each reply either replaces or extends the adapter data, moves pageIndex forward only on
 * success, and closes paging once the server reports the last page. Rows open the detail screen
 * for their activity, and the bottom button opens the QR code screen.
 */
package com.ixdenix.android.business.mvp.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Activity;
import com.ixdenix.android.business.mvp.view.QRCodeActivity;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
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

public class AllMyActActivity extends BaseActivity {
    private RecyclerView rv;
    /**
     * Created empty in init and shared by every reply: page 1 replaces its data and later pages
     * append to it.
     */
    private MyActivityAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Last page loaded successfully, starting at 1. Load-more requests pageIndex + 1, so after
     * pages 1 and 2 have arrived the next pull asks for 3. A failed request leaves it unchanged,
     * so the same page is requested again.
     */
    private int pageIndex = 1;

    @Override
    protected int setContentView() {
        return R.layout.activity_all_my_activity;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void init() {
        adapter = new MyActivityAdapter(new ArrayList<Activity>());
    }

    @Override
    protected void initViews() {
        TextView title = findViewById(R.id.title);
        title.setText("所有活动");

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderTriggerRate(1f);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getStoreActivity(pageIndex + 1);

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getStoreActivity(1);

            }
        });
        // Fires onRefresh from code, which makes the first request for page 1. Without it the list
        // stays empty until the user pulls.
        refreshLayout.autoRefresh();


        findViewById(R.id.ll_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AllMyActActivity.this, QRCodeActivity.class));
            }
        });
    }

    /**
     * Posts the user id and page number. The page argument decides whether the result replaces or
     * extends the list, so callers pass 1 only for a full reload.
     */
    public void getStoreActivity(int page) {

        OkGo.<JSONObject>post("http://app.store-api.example:7010/activities/v108/Api_1018_getStoreActivity")
                .tag("getStoreActivity")
                .params("userId", Util.getUserId())
                .params("pageIndex", page)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // Drops the reply if the screen was destroyed while the request was in
                        // flight, because the views touched below would no longer be in use.
                        if (isDestroyed() || response.body() == null) {
                            return;
                        }
                        // A missing or unparsable activitiesList gives null, which is treated as
                        // an empty page so the code below can rely on a non-null list.
                        List<Activity> activities = JSON.parseArray(response.body().optString("activitiesList"), Activity.class);
                        if (activities == null) {
                            activities = new ArrayList<>();
                        }
                        if (page == 1) {
                            pageIndex = 1;
                            adapter.setNewData(activities);

                        } else {
                            // Raised by one for each appended page, which keeps it equal to the
                            // page just requested when load-mores follow one another.
                            pageIndex++;
                            adapter.addData(activities);
                        }

                        // Paging info is read from the first item only. Example: currentPage 3 and
                        // totalPage 3 gives 3 >= 3, so refresh and load-more both close with no
                        // more data. An empty page closes them too.
                        if (activities.size() == 0 || activities.get(0).getPage().currentPage >= activities.get(0).getPage().totalPage) {
                            refreshLayout.finishRefreshWithNoMoreData();
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }

                        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
                        // The adapter is attached to the list here, after a reply, rather than
                        // when the views are set up.
                        rv.setAdapter(adapter);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            adapter.setEmptyView(R.layout.empty_view, rv);
                        }
                    }
                });

    }

    /**
     * Binds one Activity per row using the item_my_activity_2 layout.
     */
    private class MyActivityAdapter extends BaseQuickAdapter<Activity, BaseViewHolder> {

        public MyActivityAdapter(List<Activity> data) {
            super(R.layout.item_my_activity_2, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Activity item) {
            Glide.with(mContext).load(item.getActivityThumbnail()).placeholder(R.mipmap.default_img).error(R.mipmap.default_img).into((ImageView) helper.getView(R.id.iv));
            helper.setText(R.id.title, item.getActivityTitle());
            helper.setText(R.id.tv_content, item.getActivityDesc());
            TextView tv_status = helper.getView(R.id.tv_status);

            // Status codes 1, 2 and 3 each set a label and a coloured background. Any other value
            // leaves the status view as it was.
            switch (item.getActivityStauts()) {
                case 1:
                    tv_status.setText("未开始");
                    tv_status.setBackground(mContext.getResources().getDrawable(R.drawable.blue_bg_45));
                    break;
                case 2:
                    tv_status.setText("进行中");
                    tv_status.setBackground(mContext.getResources().getDrawable(R.drawable.greed_bg_45));
                    break;
                case 3:
                    tv_status.setText("已结束");
                    tv_status.setBackground(mContext.getResources().getDrawable(R.drawable.gray_bg_45));
                    break;

            }
            // The counts become text by appending an empty string, because setText with a bare int
            // would pick the string-resource overload.
            helper.setText(R.id.tv_2, item.getToDayParticipate() + "");
            helper.setText(R.id.tv_4, item.getAllparticipate() + "");


            helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Passes the activity id as the activityId extra for ActivityDetailActivity to
                    // read.
                    intent.putExtra("activityId", item.getActivityId());
                    intent.setClass(mContext, ActivityDetailActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}

/*
 * Lists the signed-in user's courses as a paged list with pull-to-refresh and load-more. initViews
 * installs the adapter and listeners, then starts an automatic refresh that requests page 1.
 * getUserShopCartList sends the user id and page to the server and parses "shopCartList" into
 * Goods. It then replaces or appends rows and stops paging at the last page. Tapping a course
 * opens SchoolWebViewActivity with its goodsId.
 */
package com.ixdenix.android.business.mvp.view.school;

import android.content.Intent;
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
import com.ixdenix.android.business.bean.Goods;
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

/**
 * 我的课程
 */
public class MyCourseActivity extends BaseActivity {


    private RecyclerView rv;
    private CourseAdapter adapter;
    /**
     * Last page shown; only the success callback changes it.
     */
    private int pageIndex = 1;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected int setContentView() {
        return R.layout.activtiy_my_course;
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
        title.setText("我的课程");

        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CourseAdapter(new ArrayList<Goods>());
        rv.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Asks for the page after the last one loaded; the counter advances only when that
                // response succeeds.
                getUserShopCartList(pageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getUserShopCartList(1);
            }
        });

        // Triggers onRefresh, so the first load uses the page-1 path.
        refreshLayout.autoRefresh();
    }

    private void getUserShopCartList(final int page) {
        OkGo.<JSONObject>get("http://app.shop.example:7010/goods/v105/getUserShopCartList")
                .tag("getUserShopCartList")
                .params("userId", Util.getUserId())
                .params("pageIndex", page)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (isDestroyed()) return;
                        if (response.body() == null) return;
                        // A null parse result is replaced by an empty list so the paging check
                        // below can call size().
                        List<Goods> list = JSON.parseArray(response.body().optString("shopCartList"), Goods.class);
                        if (list == null) {
                            list = new ArrayList<>();
                        }

                        // Page 1 replaces the rows and resets the counter; later pages append and
                        // add one.
                        if (page == 1) {
                            pageIndex = 1;
                            adapter.setNewData(list);
                        } else {
                            pageIndex++;
                            adapter.addData(list);
                        }
                        // Paging data is read from the first item, e.g. currentPage 4 of totalPage
                        // 4 turns off further load-more.
                        if (list.size() == 0 || list.get(0).getPage().currentPage >= list.get(0).getPage().totalPage) {
                            refreshLayout.finishRefreshWithNoMoreData();
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Once the activity is finishing, the spinners and empty view are left
                        // alone.
                        if (isFinishing()) return;
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            adapter.setEmptyView(R.layout.empty_view,rv);
                        }
                    }
                });
    }

    /**
     * Binds a course row like Main3SchooleAdapter but without a price: image, subtitle, name and a
     * tap target.
     */
    public static class CourseAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {
        public CourseAdapter(List<Goods> data) {
            super(R.layout.item_my_course, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, final Goods item) {
            Glide.with(mContext).load(item.getGoodsImage()).error(R.mipmap.default_img).placeholder(R.mipmap.defaul_tou).into((ImageView) holder.getView(R.id.iv));

            holder.setText(R.id.goodsSubtitle, item.getGoodsSubtitle());
            holder.setText(R.id.goodsName, item.getGoodsName());
            // The listener is set again on each bind so a recycled row opens the course it
            // currently shows.
            holder.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("goodsId", item.getGoodsId());
                    intent.setClass(mContext, SchoolWebViewActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}

/*
 * Shows the signed-in user's forms in a pull-to-refresh list that pages in more rows on demand.
 * The refresh listener asks MyFormPresenter for page 1 or the next page, and the presenter answers
 * through getFirstData or getLoadMore, which swap or append rows and settle the refresh state. A
 * receiver registered in init and dropped in onDestroy keeps the list current when forms are
 * added, edited or dealt with elsewhere. Tapping a row opens its detail screen; the button opens
 * the add screen.
 */
package com.ixdenix.android.business.mvp.view.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.bean.Form;
import com.ixdenix.android.business.mvp.presenter.MyFormPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单列表
 */
public class MyFormActivity extends BaseActivity<MyFormPresenter> implements IMyFormView {

    private RecyclerView rv;
    private MyFormAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private MyReceiver myReceiver;
    /**
     * Number of the last page already shown; the next load-more request asks for pageIndex + 1.
     */
    private int pageIndex = 1;


    /**
     * The null check covers a destroy that happens before init has registered the receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myReceiver != null)
            unregisterReceiver(myReceiver);
    }

    @Override
    protected void init() {
        //接收表单添加、编辑、处理成功的消息
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("add_from_success");
        mFilter.addAction("edit_from_success");
        mFilter.addAction("DealtFormSuccess");
        myReceiver = new MyReceiver();
        // Not exported, so only broadcasts from this app reach the receiver.
        ContextCompat.registerReceiver(this, myReceiver, mFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.title)).setText("表单设置");
        TextView tv = findViewById(R.id.tv);
        tv.setVisibility(View.GONE);
        findViewById(R.id.btn).setOnClickListener(this);


        rv = findViewById(R.id.rv);


        rv.setLayoutManager(new LinearLayoutManager(this));

        // A blank 200-pixel footer leaves room below the last row.
        View footer = new View(this);
        footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 200));


        adapter = new MyFormAdapter(new ArrayList<Form>());
        adapter.addFooterView(footer);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Form form = (Form) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("form",form);
                skipActivity(MyFormDetailActivity.class,bundle);
            }
        });
        rv.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refreshLayout);

        // Both directions call the same presenter method, and only the page number differs. The
        // replies land in getFirstData or getLoadMore.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With pageIndex at 1 this requests page 2. pageIndex only moves forward once
                // getLoadMore receives the data.
                mPresenter.getUserFormList(pageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPresenter.getUserFormList(1);
            }
        });

        //立即加载数据
        refreshLayout.autoRefresh();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn:
                Bundle bundle = new Bundle();
                // false tells AddFromPlusActivity to create a new form; the adapter's edit button
                // passes true.
                bundle.putBoolean("edit_or_add", false);
                skipActivity(AddFromPlusActivity.class, bundle);
                break;
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_my_form;
    }

    @Override
    protected MyFormPresenter createPresenter() {
        return new MyFormPresenter();
    }

    @Override
    public void getFirstData(List<Form> forms) {
        // A fresh first page resets paging, so the next load-more asks for page 2.
        pageIndex = 1;
        adapter.setNewData(forms);
        adapter.setEmptyView(R.layout.collect_empty_view, rv);
        rv.scrollToPosition(0);
        // Page details come from the first row. With currentPage 3 of totalPage 3, or an empty
        // list, both refresh and load-more are marked as having no more data.
        if (forms.size() == 0 || forms.get(0).getPage().currentPage >= forms.get(0).getPage().totalPage) {
            refreshLayout.finishRefreshWithNoMoreData();
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        refreshLayout.finishRefresh();
    }

    @Override
    public void getLoadMore(List<Form> forms) {
        // The page counter only advances after data arrives. A failed load-more leaves it
        // unchanged, so the next attempt asks for the same page.
        pageIndex = pageIndex + 1;
        adapter.addData(forms);
        if (forms.size() == 0 || forms.get(0).getPage().currentPage >= forms.get(0).getPage().totalPage) {
            refreshLayout.finishRefreshWithNoMoreData();
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        refreshLayout.finishLoadMore();
    }

    /**
     * 表单添加、编辑、处理成功之后接收的广播
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A new form can change order and paging, so the whole list is reloaded. Edits and
            // dealt-with forms only replace the matching row in place.
            if (intent.getAction().equals("add_from_success")) {
                refreshLayout.autoRefresh();
            } else if (intent.getAction().equals("edit_from_success")) {
                Form form = (Form) intent.getSerializableExtra("form");
                adapter.changeItemStatus(form);
            } else if (intent.getAction().equals("DealtFormSuccess")) {
                Form form = (Form) intent.getSerializableExtra("form");
                adapter.changeItemStatus(form);
            }
        }
    }


}

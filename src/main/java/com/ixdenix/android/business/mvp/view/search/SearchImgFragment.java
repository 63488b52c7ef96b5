/*
 * Shows image search results in a four-column grid with pull-to-refresh and paging, lets the user
 * mark one image, and on confirm broadcasts that image within the app and closes the gallery and
 * search screens. The presenter fetches pages and hands them back through getDataSuccess, which
 * either replaces the list for page 1 or appends and advances pageIndex. The selection in
 * choseImgItem is shared by the row click handler, the row binding and the confirm button.
 * getkeyword casts the host to SearchActivity, so the fragment must be attached to that activity.
 */
package com.ixdenix.android.business.mvp.view.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseFragment;
import com.ixdenix.android.business.bean.Img;
import com.ixdenix.android.business.mvp.presenter.SearchFragmentPresenter;
import com.ixdenix.android.business.mvp.view.home.PhotoGalleryActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchImgFragment extends BaseFragment<SearchFragmentPresenter> implements ISearchFragmentView {

    /**
     * 选中图片后发送的广播 action
     */
    public static final String ChoseImgForSearchImg = "ChoseImgForSearchImg";

    private BaseQuickAdapter<Img, BaseViewHolder> adapter;
    private RecyclerView rv;
    /**
     * Last page loaded successfully; it only advances when a load-more result arrives, so a
     * load-more that never returns asks for the same page again.
     */
    private int pageIndex = 1;//页码
    private SmartRefreshLayout refreshLayout;
    /**
     * Selected image, matched against rows by image URL rather than by object identity, so a
     * re-fetched copy of the same image still shows the mark.
     */
    private Img choseImgItem;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String keyword;

    public SearchImgFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SearchImgFragment.
     */
    public static SearchImgFragment newInstance(String param1, String param2) {
        SearchImgFragment fragment = new SearchImgFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            keyword = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected void initViews() {
        view.findViewById(R.id.tv_btn).setOnClickListener(this);
        rv = view.findViewById(R.id.rv);
        // Four images per row.
        rv.setLayoutManager(new GridLayoutManager(view.getContext(), 4));
        adapter = new BaseQuickAdapter<Img, BaseViewHolder>(R.layout.item_photo_gallery_img, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder helper, Img item) {
                ImageView iv = helper.getView(R.id.iv);
                Glide.with(mContext)
                        .load(item.getImageUrl())
                        .apply(new RequestOptions()
                                .error(R.mipmap.error_img)
                                .placeholder(R.mipmap.default_img))
                        .into(iv);

                // View holders are recycled, so the mark is hidden first and shown only for the
                // matching row; otherwise a reused row could keep a stale mark.
                helper.getView(R.id.chose_iv).setVisibility(View.GONE);
                if (choseImgItem != null) {
                    if (choseImgItem.getImageUrl().equals(item.getImageUrl())) {
                        helper.getView(R.id.chose_iv).setVisibility(View.VISIBLE);
                    }
                }
                RelativeLayout item1 = helper.getView(R.id.item);
                item1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choseImgItem = item;
                        // Rebinding every row clears the previous mark, so at most one image
                        // appears selected.
                        notifyDataSetChanged();
                    }
                });
            }
        };
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        rv.setAdapter(adapter);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        // Starts a refresh, which calls onRefresh and loads page 1.
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Requests the page after the last loaded one, for example page 3 after pages 1
                // and 2.
                mPresenter.getImageList(pageIndex + 1);//加载更多
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPresenter.getImageList(1);//刷新
            }
        });
    }


    /**
     * Clears the grid and shows the empty layout, then triggers a refresh that reloads from page
     * 1.
     */
    public void getNewData() {
        adapter.setNewData(new ArrayList<>());
        adapter.setEmptyView(R.layout.empty_layout, rv);
        adapter.notifyDataSetChanged();
        refreshLayout.autoRefresh();//执行自动刷新
    }

    @Override
    protected int setContentView() {
        //第1步：获取布局文件
        return R.layout.fragment_search_img;
    }

    @Override
    protected void init() {
    }

    @Override
    protected SearchFragmentPresenter createPresenter() {
        //第3步：初始化一个presenter
        return new SearchFragmentPresenter();
    }


    @Override
    public void onClick(View v) {
        //第5步：处理各类点击监听
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_btn:
                // The confirm button does nothing but warn until an image is selected.
                if (choseImgItem == null) {
                    ToastUtils.showShort("请选择图片");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("imgItem", choseImgItem);
                intent.setAction(ChoseImgForSearchImg);
                // Limits delivery to receivers in this app's own package.
                intent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intent);
                // Each screen is finished only if it is in the activity stack.
                if (ActivityUtils.isActivityExistsInStack(PhotoGalleryActivity.class))
                    ActivityUtils.finishActivity(PhotoGalleryActivity.class);
                if (ActivityUtils.isActivityExistsInStack(SearchActivity.class))
                    ActivityUtils.finishActivity(SearchActivity.class);
                break;
        }
    }

    @Override
    public String getkeyword() {
        return ((SearchActivity) mBaseActivity).getkeyword();
    }

    @Override
    public void getDataSuccess(int pageIndex, JSONObject data) {//参数pageIndex：页码；data：数据
        // The response's "imageList" array is parsed into Img beans with fastjson.
        List<Img> list = JSON.parseArray(data.optJSONArray("imageList").toString(), Img.class);
        // A page 1 result resets the counter. Any other result adds one instead of copying the
        // page number, so a page 2 result moves pageIndex from 1 to 2.
        if (pageIndex == 1) {
            this.pageIndex = 1;//重置pageIndex
            getFirstData(list);
        } else {
            this.pageIndex++;
            getLoadMore(list);
        }
    }

    public void getFirstData(List<Img> list) {
        adapter.setNewData(list);
        adapter.setEmptyView(R.layout.empty_view, rv);
        // Paging info is read from the first item. With currentPage 3 and totalPage 3, or with an
        // empty list, both directions are marked as having no more data.
        if (list.size() == 0 || list.get(0).getPage().currentPage >= list.get(0).getPage().totalPage) {
            refreshLayout.finishRefreshWithNoMoreData();//表示全部加载完成
            refreshLayout.finishLoadMoreWithNoMoreData();//表示全部加载完成
        }
        // Jumps back to the top because the whole list was replaced.
        rv.scrollToPosition(0);
        refreshLayout.finishRefresh();
    }

    public void getLoadMore(List<Img> list) {
        adapter.addData(list);
        // Same end-of-data check as the first page, applied to the appended page.
        if (list.size() == 0 || list.get(0).getPage().currentPage >= list.get(0).getPage().totalPage) {
            refreshLayout.finishRefreshWithNoMoreData();//表示全部加载完成
            refreshLayout.finishLoadMoreWithNoMoreData();//表示全部加载完成
        }
        // Ends the load-more indicator whether or not more data remains.
        refreshLayout.finishLoadMore();
    }
}

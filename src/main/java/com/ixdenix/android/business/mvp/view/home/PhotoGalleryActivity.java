/*
 * Lets the user pick one gallery image and hand it back to the article editor by broadcast.
 * Startup asks the presenter for the article item using the articleId extra.
 * getCategoryListSuccess selects the first category, fills the left list and requests that
 * category's images. Images fill a three-column grid: pull-to-refresh reloads page 1 and load-more
 * requests pageIndex+1 for the current category. Tapping an image stores it in choseImgItem and
 * redraws the grid to move the check mark, and the confirm button broadcasts the chosen image and
 * closes the screen.
 */
package com.ixdenix.android.business.mvp.view.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.bean.Category;
import com.ixdenix.android.business.bean.Img;
import com.ixdenix.android.business.mvp.presenter.PhotoGalleryPresenter;
import com.ixdenix.android.business.mvp.view.search.SearchActivity;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryActivity extends BaseActivity<PhotoGalleryPresenter> implements IPhotoGalleryView {

    /**
     * rv1 holds the vertical category list and rv2 the three-column image grid.
     */
    private RecyclerView rv1,rv2;
    /**
     * Last image page shown for the current category; set to 1 by getFirstData and by category
     * switches, and raised by one in getLoadMore.
     */
    private int pageIndex = 1;
    /**
     * Category whose images are shown; null until getCategoryListSuccess gets a non-empty list,
     * and while it is null refresh and load-more end at once without a request.
     */
    private Category choseItem;
    /**
     * Image the user tapped; cleared when the category changes, and the confirm button requires it
     * to be set.
     */
    private Img choseImgItem;
    private SmartRefreshLayout refreshLayout;
    private BaseQuickAdapter<Img, BaseViewHolder> baseQuickAdapter;

    /**
     * 选择图片回调,ReleaseArticleActivity
     */
    public static final String ChoseImgForGallery = "ChoseImgForGallery";

    @Override
    protected void init() {
        // A missing extra yields 0.
        long articleId = getIntent().getLongExtra("articleId", 0);
        mPresenter.getArticleItem(articleId);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.tv_btn).setOnClickListener(this);
        rv1 = findViewById(R.id.rv1);
        rv1.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (choseItem == null) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                // Asks for the page after the last one shown; pageIndex itself only advances once
                // getLoadMore receives that page.
                mPresenter.getItemImageList(pageIndex+1,choseItem.getCategoryId());
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (choseItem == null) {
                    refreshLayout.finishRefresh();
                    return;
                }
                mPresenter.getItemImageList(1,choseItem.getCategoryId());
            }
        });

        rv2 = findViewById(R.id.rv2);
        rv2.setLayoutManager(new GridLayoutManager(this, 3));

        baseQuickAdapter = new BaseQuickAdapter<Img, BaseViewHolder>(R.layout.item_photo_gallery_img, new ArrayList<>()) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, Img item) {
                ImageView iv = helper.getView(R.id.iv);

                Glide.with(mContext).load(item.getImageUrl()).apply(new RequestOptions().error(R.mipmap.default_img).placeholder(R.mipmap.default_img)).into(iv);

                // The check mark is hidden first because a recycled holder may still show it from
                // an earlier item.
                helper.getView(R.id.chose_iv).setVisibility(View.GONE);

                if (choseImgItem != null){
                    // Selection matches by image URL rather than by object, so the mark survives a
                    // reload that returns new Img objects with the same URL.
                    if (choseImgItem.getImageUrl().equals(item.getImageUrl()))
                        helper.getView(R.id.chose_iv).setVisibility(View.VISIBLE);
                }

                helper.<RelativeLayout>getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        choseImgItem = item;
                        // A full redraw is needed so the mark also leaves the previously chosen
                        // cell.
                        notifyDataSetChanged();
                    }
                });

            }
        };
        rv2.setAdapter(baseQuickAdapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any OkGo requests still pending under these two tags once the screen is gone.
        OkGo.getInstance().cancelTag("getArticleItem");
        OkGo.getInstance().cancelTag("getItemImageList");
    }

    @Override
    protected PhotoGalleryPresenter createPresenter() {
        return new PhotoGalleryPresenter();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.search:
                Intent intent = new Intent();
                intent.putExtra("Search_Flag","Search_Img");
                intent.setClass(PhotoGalleryActivity.this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_btn:
                if (choseImgItem==null){
                    ToastUtils.showShort("请选择图片");
                } else {
                    // 选择图片上传:ReleaseArticleActivity
                    Intent intent1 = new Intent();
                    // The Img travels as an extra, and ReleaseArticleActivity's receiver reads it
                    // back with getSerializableExtra and passes its URL to the web editor.
                    intent1.putExtra("imgItem",choseImgItem);
                    intent1.setAction(ChoseImgForGallery);
                    // Setting the package limits delivery to receivers inside this app.
                    intent1.setPackage(getPackageName());
                    sendBroadcast(intent1);
                    PhotoGalleryActivity.this.finish();
                }
                break;
        }
    }

    @Override
    public void getFirstData(List<Img> list) {
        pageIndex = 1;

        baseQuickAdapter.setNewData(list);
        baseQuickAdapter.setEmptyView(R.layout.empty_view, rv2);

        // End-of-data check uses the first item's page info. For example, currentPage 2 with
        // totalPage 2 marks no more data, so load-more stops, and an empty list does the same.
        if (list.size() == 0 || list.get(0).getPage().currentPage >= list.get(0).getPage().totalPage) {
            refreshLayout.finishRefreshWithNoMoreData();
            refreshLayout.finishLoadMoreWithNoMoreData();
        }

        refreshLayout.finishRefresh();
    }

    @Override
    public void getLoadMore(List<Img> list) {
        pageIndex ++;
        baseQuickAdapter.addData(list);

        if (list.size() == 0 || list.get(0).getPage().currentPage >= list.get(0).getPage().totalPage) {
            refreshLayout.finishRefreshWithNoMoreData();
            refreshLayout.finishLoadMoreWithNoMoreData();
        }

        refreshLayout.finishLoadMore();
    }

    @Override
    public void getCategoryListSuccess(List<Category> categoryList) {
        if (categoryList.size()>0){
            choseItem = categoryList.get(0);
            // On the first call pageIndex is still its initial 1, because no image page can load
            // before a category exists.
            mPresenter.getItemImageList(pageIndex , categoryList.get(0).getCategoryId());
            rv1.setAdapter(new BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_phont_gallery_text, categoryList) {
                @Override
                protected void convert(@NonNull BaseViewHolder helper, Category item) {
                    TextView tv = helper.getView(R.id.tv);
                    tv.setTextColor(getResources().getColor(R.color.text_9));
                    View lin = helper.getView(R.id.lin);
                    lin.setVisibility(View.INVISIBLE);

                    tv.setText(item.getCategoryName());
                    // The selected category gets the visible underline and darker text. Other rows
                    // were reset above because holders are reused.
                    if (choseItem.getCategoryId() == item.getCategoryId()){
                        lin.setVisibility(View.VISIBLE);
                        tv.setTextColor(getResources().getColor(R.color.text_3));
                    }

                    helper.<LinearLayout>getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the category already shown does nothing, which avoids a
                            // redundant reload.
                            if (choseItem.getCategoryId() == item.getCategoryId())
                                return;

                            choseItem = item;
                            // The chosen image belonged to the old category, so it is dropped
                            // before that category's list is replaced.
                            choseImgItem = null;
                            notifyDataSetChanged();
                            pageIndex = 1;
                            mPresenter.getItemImageList(pageIndex , item.getCategoryId());
                        }
                    });

                }
            });
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_photo_gallery;
    }

}

/*
 * Loads the image categories for an article and then paged image lists for a given category id,
 * sending both to IPhotoGalleryView. Each method shows the view's loading dialog before its
 * request and passes mView to the callback. The image list uses the same split as the form lists:
 * page 1 goes to getFirstData and later pages go to getLoadMore.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Category;
import com.ixdenix.android.business.bean.Img;
import com.ixdenix.android.business.mvp.view.home.IPhotoGalleryView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

import org.json.JSONObject;

public class PhotoGalleryPresenter extends BasePresenter<IPhotoGalleryView> {
    /**
     * 获取分类
     */
    public void getArticleItem(long articleId) {
        // mView is dereferenced here before any check, so the view must be attached when this is
        // called.
        mView.showLoadingDialog();
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/home/v100/getArticleItem");
        request.tag("getArticleItem");
        request.params("userId", Util.getUserId());
        // An articleId of 0 leaves the parameter out entirely, so the request then carries only
        // userId.
        if (articleId != 0) {
            request.params("articleId", articleId);
        }
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    JSONObject body = response.body();
                    // itemList is read as a string and parsed with fastjson into Category objects.
                    List<Category> categoryList = com.alibaba.fastjson.JSONArray.parseArray(body.optString("itemList")
                            , Category.class);
                    mView.getCategoryListSuccess(categoryList);
                }
            }
        });
    }

    /**
     * 图库列表
     */

    public void getItemImageList(int page, long itemId) {
        // As in getArticleItem, the view must be attached because the loading dialog is shown
        // before the request.
        mView.showLoadingDialog();
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/home/v100/getItemImageList");
        request.tag("getItemImageList");
        request.params("userId", Util.getUserId());
        request.params("itemId", itemId);
        request.params("pageIndex", page);
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    JSONObject body = response.body();
                    // imageList is parsed from its string form into Img objects.
                    List<Img> imgList = com.alibaba.fastjson.JSONArray.parseArray(body.optString("imageList")
                            , Img.class);
                    // Page 1 goes to getFirstData, and page 2 or later goes to getLoadMore.
                    if (page == 1) {
                        mView.getFirstData(imgList);
                    } else {
                        mView.getLoadMore(imgList);
                    }
                }
            }
        });
    }
}

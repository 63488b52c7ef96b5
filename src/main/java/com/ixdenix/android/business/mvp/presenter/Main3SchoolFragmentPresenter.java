/*
 * Loads the course list page by page and the banner list for the school screen. getGoodsList sends
 * page 1 to getFirstData and any other page to getLoadMore. getBannerList passes its parsed list
 * to getSchoolBannerListSuccess. Both default a missing array field to "[]", so the view gets an
 * empty list in that case.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.BannerBean;
import com.ixdenix.android.business.bean.Goods;
import com.ixdenix.android.business.mvp.view.school.IMain3SchoolFagmentView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

import org.json.JSONObject;

public class Main3SchoolFragmentPresenter extends BasePresenter<IMain3SchoolFagmentView> {

    /**
     * 课程列表
     */
    public void getGoodsList(final int pageIndex) {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/goods/v105/getGoodsList");
        request.tag("getGoodsList");
        request.params("userId", Util.getUserId());
        // pageIndex is sent as given; the caller decides which page comes next.
        request.params("pageIndex", pageIndex);
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    List<Goods> list = JSON.parseArray(response.body().optString("goodsList", "[]"), Goods.class);
                    // Only page 1 goes to getFirstData, so a refresh must pass 1. Any other value,
                    // including 0, goes to getLoadMore.
                    if (pageIndex == 1) {
                        mView.getFirstData(list);
                    } else {
                        mView.getLoadMore(list);
                    }
                }
            }
        });
    }

    /**
     * 轮播图
     */
    public void getBannerList() {
        // Banners are requested without a user id or page, in a single request.
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/goods/v105/getBannerList");
        request.tag("getBannerList");
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    List<BannerBean> list = JSON.parseArray(response.body().optString("bannerList", "[]"), BannerBean.class);
                    mView.getSchoolBannerListSuccess(list);
                }
            }
        });
    }
}

/*
 * Callbacks through which the school screen receives banner images and goods lists.
 */
package com.ixdenix.android.business.mvp.view.school;

import com.ixdenix.android.business.base.IBaseView;
import com.ixdenix.android.business.bean.BannerBean;
import com.ixdenix.android.business.bean.Goods;

import java.util.List;

/**
 * 学堂
 */
public interface IMain3SchoolFagmentView extends IBaseView {

    void getSchoolBannerListSuccess(List<BannerBean> imageList);

    /**
     * Receives the first page of goods.
     */
    void getFirstData(List<Goods> goods);

    /**
     * Receives each further page of goods after the first.
     */
    void getLoadMore(List<Goods> goods);
}

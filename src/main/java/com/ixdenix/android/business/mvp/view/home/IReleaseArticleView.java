/*
 * View callbacks that receive the first page of forms, later pages, and an uploaded image's URL.
 */
package com.ixdenix.android.business.mvp.view.home;

import com.ixdenix.android.business.base.IBaseView;
import com.ixdenix.android.business.bean.Form;

import java.util.List;

public interface IReleaseArticleView extends IBaseView {

    void getFirstData(List<Form> formList);

    void getLoadMore(List<Form> formList);

    void upImgSuccess(String url);
}

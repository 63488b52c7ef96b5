/*
 * Callbacks that deliver Img lists, split into first data and further loaded data, and a Category
 * list to an implementing view.
 */
package com.ixdenix.android.business.mvp.view.home;

import com.ixdenix.android.business.base.IBaseView;
import com.ixdenix.android.business.bean.Category;
import com.ixdenix.android.business.bean.Img;

import java.util.List;

public interface IPhotoGalleryView extends IBaseView {

    void getFirstData(List<Img> list);

    void getLoadMore(List<Img> list);

    void getCategoryListSuccess(List<Category> categoryList);
}

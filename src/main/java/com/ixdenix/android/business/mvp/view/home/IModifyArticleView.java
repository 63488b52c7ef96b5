/*
 * Callbacks for an image upload result and for lists of Form items.
 */
package com.ixdenix.android.business.mvp.view.home;

import com.ixdenix.android.business.base.IBaseView;
import com.ixdenix.android.business.bean.Form;

import java.util.List;

public interface IModifyArticleView extends IBaseView {

    void upImgSuccess(String imgUrl);

    /**
     * Form lists arrive through two callbacks, one for first data and one for more loaded data.
     */
    void getFirstData(List<Form> list);

    void getLoadMore(List<Form> list);
}

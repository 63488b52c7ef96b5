/*
 * Exposes a tag string from the view and signals that adding a category succeeded.
 */
package com.ixdenix.android.business.mvp.view.home;

import com.ixdenix.android.business.base.IBaseView;

public interface IEditTagView extends IBaseView {

    String getTag();

    void addCategorySuccess();
}

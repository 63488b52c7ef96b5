/*
 * Paged Form list view where getFirstData receives the first list and getLoadMore each further
 * list.
 */
package com.ixdenix.android.business.mvp.view.my;

import com.ixdenix.android.business.base.IBaseView;
import com.ixdenix.android.business.bean.Form;

import java.util.List;

public interface IMyFormView extends IBaseView {

    void getFirstData(List<Form> list);

    void getLoadMore(List<Form> list);
}

/*
 * Contract for a form-editing view: string getters supply name, notes and category, while
 * callbacks receive a Form list of categories or add/edit completion.
 */
package com.ixdenix.android.business.mvp.view.my;

import com.ixdenix.android.business.base.IBaseView;
import com.ixdenix.android.business.bean.Form;

import java.util.List;

public interface IAddFromView extends IBaseView {
    String getFormName();

    String getFormNotes();

    String getFormCategory();

    void getFormCategoryList(List<Form> category);

    void addFormSuccess();

    void editFormSuccess();
}

/*
 * Contract for a form-editing view: string getters supply name, notes, category and a bean string,
 * while void callbacks receive a FormItem list or add/edit completion.
 */
package com.ixdenix.android.business.mvp.view.my;

import com.ixdenix.android.business.base.IBaseView;
import com.ixdenix.android.business.bean.FormItem;

import java.util.List;

public interface IAddFromPlusView extends IBaseView {

    String getFormName();

    String getFormNotes();

    String getFormCategory();

    void getFormFieldListSuccess(List<FormItem> category);

    void addFormSuccess();

    void editFormSuccess();

    String getFormBean();
}

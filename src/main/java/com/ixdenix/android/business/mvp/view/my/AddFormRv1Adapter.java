/*
 * Grid adapter that shows each form field type as a checkbox; its label and tick come from the
 * Form's name and chose flag. getChoseList walks the data in list order and returns the forms
 * whose flag is set, or an empty list if none are.
 */
package com.ixdenix.android.business.mvp.view.my;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.Form;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 表单字段类型(网格，点击勾选)
 */
public class AddFormRv1Adapter extends BaseQuickAdapter<Form, BaseViewHolder> {

    public AddFormRv1Adapter(List<Form> data) {
        super(R.layout.item_add_form_rv1, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Form item) {
        helper.setText(R.id.cb, item.getFormName());
        helper.setChecked(R.id.cb, item.isChose());
    }

    /** 勾选的字段类型 */
    public List<Form> getChoseList() {
        List<Form> list = new ArrayList<>();
        for (Form form : mData) {
            if (form.isChose()) {
                list.add(form);
            }
        }
        return list;
    }
}

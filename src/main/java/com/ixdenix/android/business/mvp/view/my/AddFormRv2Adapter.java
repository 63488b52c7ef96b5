/*
 * Lists the chosen form fields, showing only each Form's name, with no click handling or state of
 * its own.
 */
package com.ixdenix.android.business.mvp.view.my;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.Form;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 已选的表单字段
 */
public class AddFormRv2Adapter extends BaseQuickAdapter<Form, BaseViewHolder> {

    public AddFormRv2Adapter(List<Form> data) {
        super(R.layout.item_add_form_rv2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Form item) {
        helper.setText(R.id.tv, item.getFormName());
    }
}

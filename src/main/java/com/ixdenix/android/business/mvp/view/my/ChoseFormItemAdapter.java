/*
 * Multi-select list of form fields whose selection is kept in a set outside the items. Ticking a
 * row adds its FormItem to the set and unticking removes it. convert restores each recycled row's
 * tick from the set. getSelectItem returns the ticked items in list order, not in the order they
 * were ticked.
 */
package com.ixdenix.android.business.mvp.view.my;

import android.widget.CheckBox;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.FormItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 选择要添加的表单字段(可多选)
 */
public class ChoseFormItemAdapter extends BaseQuickAdapter<FormItem, BaseViewHolder> {
    /**
     * Lookups use FormItem's equals and hashCode.
     */
    private final Set<FormItem> selected = new HashSet<>();

    public ChoseFormItemAdapter(List<FormItem> data) {
        super(R.layout.item_chose_form_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FormItem item) {
        CheckBox cb = helper.getView(R.id.cb);
        cb.setText(item.getFieldTitle());
        cb.setChecked(selected.contains(item));
        // This is a click listener, not a checked-change listener, so setChecked on a recycled row
        // does not change the set.
        cb.setOnClickListener(v -> {
            if (cb.isChecked()) {
                selected.add(item);
            } else {
                selected.remove(item);
            }
        });
    }

    /** 选中的字段，按列表顺序 */
    public List<FormItem> getSelectItem() {
        List<FormItem> list = new ArrayList<>();
        for (FormItem item : mData) {
            if (selected.contains(item)) {
                list.add(item);
            }
        }
        return list;
    }
}

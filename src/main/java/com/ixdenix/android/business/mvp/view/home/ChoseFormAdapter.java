/*
 * Binds Form items to rows with a checkbox, name and optional notes, keeping one selected position
 * that starts at 0. Changing it rebinds every row, so only that row stays checked.
 */
package com.ixdenix.android.business.mvp.view.home;

import android.view.View;
import android.widget.TextView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.Form;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChoseFormAdapter extends BaseQuickAdapter<Form, BaseViewHolder> {

    private int selectPos=0;

    public ChoseFormAdapter( List<Form> data) {
        super(R.layout.item_chose_form2, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Form item) {
        holder.setChecked(R.id.cb,selectPos==holder.getAdapterPosition());
        TextView tv_2 = holder.getView(R.id.tv_2);
        holder.setText(R.id.tv_1, item.getFormName());
        if(StringUtils.isEmpty(item.getFormNotes())){
            // Empty or null notes hide the second line entirely.
            tv_2.setVisibility(View.GONE);
        }else{
            tv_2.setVisibility(View.VISIBLE);
            tv_2.setText(item.getFormNotes());
        }
    }

    /**
     * Returns the Form at the selected index; with the default 0 that is the first item.
     */
    public Form getSelectPos() {
        return getItem(selectPos);
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }
}

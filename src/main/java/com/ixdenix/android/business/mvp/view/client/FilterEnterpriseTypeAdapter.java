/*
 * Renders a sectioned list of EnterpriseType options and highlights every option whose type equals
 * the stored selectType. Rows have no click handling here, so the caller changes the highlight
 * through setSelectType, which redraws every row.
 */
package com.ixdenix.android.business.mvp.view.client;

import android.widget.TextView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.EnterpriseType;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FilterEnterpriseTypeAdapter extends BaseSectionQuickAdapter <EnterpriseType, BaseViewHolder> {
    /**
     * Starts at 0, so before any setSelectType call an option with type 0, if one exists, is shown
     * as selected.
     */
    private int selectType=0;
    public FilterEnterpriseTypeAdapter(List<EnterpriseType> data) {
        super(R.layout.item_filter_content, R.layout.item_filter_title, data);
    }

    @Override
    protected void convertHead(BaseViewHolder holder, EnterpriseType item) {
        holder.setText(R.id.tv,item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, EnterpriseType item) {
        TextView tv = helper.getView(R.id.tv);
        if (item.type==selectType) {
        tv.setBackground(mContext.getResources().getDrawable(R.drawable.yellow_bg_10));
        }else {
            tv.setBackground(mContext.getResources().getDrawable(R.drawable.gray_bg_10));
        }
        // The label is set after the background; the order does not matter, because both are
        // refreshed on every bind.
        helper.setText(R.id.tv,item.typeName);
    }

    public void setSelectType(int type){
        this.selectType=type;
        notifyDataSetChanged();

    }
}

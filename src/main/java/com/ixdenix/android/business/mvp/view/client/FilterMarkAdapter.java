/*
 * Renders a sectioned list of Mark options. Every option whose markId equals selectMarkId gets the
 * yellow background and all others get gray. The selection is set from outside through
 * setSelectMarkId, which triggers a full redraw.
 */
package com.ixdenix.android.business.mvp.view.client;

import android.widget.TextView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.Mark;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FilterMarkAdapter extends BaseSectionQuickAdapter <Mark, BaseViewHolder> {
    /**
     * With the default 0, a Mark with markId 0 shows as selected until another id is set.
     */
    private int selectMarkId=0;
    public FilterMarkAdapter(List<Mark> data) {
        super(R.layout.item_filter_content, R.layout.item_filter_title, data);
    }

    @Override
    protected void convertHead(BaseViewHolder holder, Mark item) {
        holder.setText(R.id.tv,item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, Mark item) {
        TextView tv = helper.getView(R.id.tv);
        if (item.markId==selectMarkId) {
        tv.setBackground(mContext.getResources().getDrawable(R.drawable.yellow_bg_10));
        }else {
            tv.setBackground(mContext.getResources().getDrawable(R.drawable.gray_bg_10));
        }
        tv.setText(item.markName);
    }

    public void setSelectMarkId(int id){
        this.selectMarkId=id;
        // A full redraw is needed so the previously highlighted row turns gray again.
        notifyDataSetChanged();
    }
}

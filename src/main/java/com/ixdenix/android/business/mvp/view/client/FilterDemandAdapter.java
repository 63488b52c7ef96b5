/*
 * Shows a sectioned list of Demand entries as tappable tags: header rows show the header text and
 * content rows show the demand text. Each tap flips that entry's choosed flag and redraws the
 * list, so the selection lives in the Demand objects themselves, and getSelectDemand reads it back
 * by scanning the data.
 */
package com.ixdenix.android.business.mvp.view.client;

import android.view.View;
import android.widget.TextView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.Demand;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FilterDemandAdapter extends BaseSectionQuickAdapter <Demand, BaseViewHolder> {

    public FilterDemandAdapter(List<Demand> data) {
        // The first layout is used for content rows and the second for section header rows.
        super(R.layout.item_filter_content, R.layout.item_filter_title, data);
    }

    @Override
    protected void convertHead(BaseViewHolder holder, Demand demand) {
        holder.setText(R.id.tv,demand.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, Demand item1) {
        TextView tv = helper.getView(R.id.tv);
        tv.setText(item1.demand);
        // Both branches set a background because a recycled view still carries the drawable of the
        // row it showed before.
        if(item1.choosed){
            tv.setBackground(mContext.getResources().getDrawable(R.drawable.yellow_bg_10));
        }else {
            tv.setBackground(mContext.getResources().getDrawable(R.drawable.gray_bg_10));
        }
        final Demand item=item1;
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.choosed=!item.choosed;
                notifyDataSetChanged();
            }
        });
    }

    // 获取已选的需求
    public List<Demand>   getSelectDemand(){
        // Keeps list order; returns an empty list when nothing is chosen.
        List<Demand> result=new ArrayList<>();
        for(int i=0;i<mData.size();i++){
            Demand demand=mData.get(i);
            if(demand.choosed){
                result.add(demand);
            }
        }
        return result;
    }
}

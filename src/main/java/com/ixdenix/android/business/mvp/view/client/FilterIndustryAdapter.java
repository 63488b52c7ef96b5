/*
 * Shows a sectioned list of Industry entries as toggle tags for multi-selection. Tapping a tag
 * inverts its choosed flag and redraws the whole list. The flags stay on the Industry objects, and
 * getSelectIndustry collects every flagged entry from the adapter's data in list order.
 */
package com.ixdenix.android.business.mvp.view.client;

import android.view.View;
import android.widget.TextView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.Industry;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FilterIndustryAdapter extends BaseSectionQuickAdapter <Industry, BaseViewHolder> {

    public FilterIndustryAdapter(List<Industry> data) {
        super(R.layout.item_filter_content, R.layout.item_filter_title, data);
    }

    @Override
    protected void convertHead(BaseViewHolder holder, Industry industry) {
        holder.setText(R.id.tv,industry.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, Industry item1) {
        TextView tv = helper.getView(R.id.tv);
        tv.setText(item1.industryName);
        // Yellow means chosen and gray means not chosen; setting the background on both branches
        // clears any drawable left on a recycled view.
        if(item1.choosed){
            tv.setBackground(mContext.getResources().getDrawable(R.drawable.yellow_bg_10));
        }else {
            tv.setBackground(mContext.getResources().getDrawable(R.drawable.gray_bg_10));
        }
        final Industry item=item1;
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the flag on the data object, rather than on the view, keeps the choice
                // when the row is rebound after scrolling.
                item.choosed=!item.choosed;
                notifyDataSetChanged();
            }
        });
    }

    // 获取已选的工业
    public List<Industry>   getSelectIndustry(){
        // Example: with three entries of which the first and third are chosen, this returns those
        // two. It returns an empty list when none are chosen.
        List<Industry> result=new ArrayList<>();
        for(int i=0;i<mData.size();i++){
            Industry industry=mData.get(i);
            if(industry.choosed){
                result.add(industry);
            }
        }
        return result;
    }
}

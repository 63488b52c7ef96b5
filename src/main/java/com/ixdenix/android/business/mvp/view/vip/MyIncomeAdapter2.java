/*
 * Binds stock records into a list with two row kinds: group-top entries become header rows and all
 * others become detail rows. getDefItemViewType classifies each item by isGroupTop,
 * onCreateDefViewHolder inflates the matching layout, and convert fills it. Because convert checks
 * isGroupTop again, each item meets the layout it was typed for. Detail rows show an avatar, a
 * name with a role label, the consumed amount and a time.
 */
package com.ixdenix.android.business.mvp.view.vip;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.StockDataList;
import com.ixdenix.android.business.utils.Util;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MyIncomeAdapter2 extends BaseQuickAdapter<StockDataList.StockData, BaseViewHolder> {

    public MyIncomeAdapter2(List<StockDataList.StockData> data) {
        super(data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Header rows are type 0 and detail rows are type 1; these values must match the checks in
        // onCreateDefViewHolder.
        if (getData().get(position).isGroupTop()) {
            return 0;
        }
        return 1;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new BaseViewHolder(getItemView(R.layout.item_my_profit_group_top, parent));
        } else if (viewType == 1) {
            return new BaseViewHolder(getItemView(R.layout.item_my_income2, parent));
        }
        // Any other view type is left to the base class.
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder helper, StockDataList.StockData item) {
        if (item.isGroupTop()) {
            helper.setVisible(R.id.tv_3, true);
            // A consume number of 3, for example, reads 库存-3.
            helper.setText(R.id.tv_3, "库存-" + item.getConsumeNumber());
            helper.setText(R.id.tv_time, Util.getFriendlyTimeSpanByNow2(item.getTime()));
        } else {
            // Loads a circular avatar and shows the default portrait while loading or when loading
            // fails.
            Glide.with(mContext)
                    .load(item.getUserHeadPortraitURL())
                    .circleCrop()
                    .placeholder(R.mipmap.defaul_tou)
                    .error(R.mipmap.defaul_tou)
                    .into((ImageView) helper.getView(R.id.iv));

            // Types 1 to 3 show the region with 总裁 and type 4 with 推广大使; any other type sets
            // neither text.
            switch (item.getPioneerType()) {
                case 1:
                case 2:
                case 3:
                    helper.setText(R.id.tv_1, item.getUserName());
                    helper.setText(R.id.tv_2, "(" + item.getRegionName() + "总裁)");
                    break;
                case 4:
                    helper.setText(R.id.tv_1, item.getUserName());
                    helper.setText(R.id.tv_2, "(" + item.getRegionName() + "推广大使)");
                    break;
            }

            helper.setText(R.id.tv_3, "-" + item.getConsumeNumber());

            // Hour and minute on a 24-hour clock, for example 14:05.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
            helper.setText(R.id.tv_4, format.format(item.getCreateTime()));
        }
    }
}

/*
 * Renders balance entries as group header rows and income rows. The isGroupTop flag is read in
 * getDefItemViewType, onCreateDefViewHolder and convert, so type 0 always pairs with the header
 * layout and type 1 with the income layout. Headers show a friendly time span for the group time.
 * Income rows show an icon chosen by item type, the phone number, an action label, the amount and
 * the clock time of creation.
 */
package com.ixdenix.android.business.mvp.view.vip;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.Income_1;
import com.ixdenix.android.business.utils.Util;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MyIncomeAdapter3 extends BaseQuickAdapter<Income_1.Balance, BaseViewHolder> {

    public MyIncomeAdapter3(List<Income_1.Balance> data) {
        super(data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        if (getData().get(position).isGroupTop()) {
            return 0;
        }
        return 1;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        //在这里切换不同的布局类型
        if (viewType == 0) {
            return new BaseViewHolder(getItemView(R.layout.item_my_profit_group_top, parent));
        } else if (viewType == 1) {
            return new BaseViewHolder(getItemView(R.layout.item_my_income3, parent));
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder helper, Income_1.Balance item) {
        if (item.isGroupTop()) {
            helper.setText(R.id.tv_time, Util.getFriendlyTimeSpanByNow2(item.getTime()));
        } else {
            // Type 1 selects the vip drawable and any other type the other one. The tv_2 label
            // uses the same test, so the icon and text stay in step.
            Glide.with(mContext).load(item.getType() == 1 ? R.mipmap.vip : R.mipmap.chuang_ye).into((ImageView) helper.getView(R.id.iv));
            helper.setText(R.id.tv_1, item.getUserTel());
            helper.setText(R.id.tv_2, item.getType() == 1 ? " 开通了VIP" : " 加入了轻创业");
            // Pattern "HH:mm" gives zero-padded 24-hour time, so five past three in the afternoon
            // shows as 15:05.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
            helper.setText(R.id.tv_3, "" + item.getChangeMoney());
            helper.setText(R.id.tv_4, format.format(item.getCreateTime()));

        }
    }
}

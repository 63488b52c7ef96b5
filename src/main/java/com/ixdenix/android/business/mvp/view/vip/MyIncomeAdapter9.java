/*
 * Binds each personnel record to a single-layout row showing an icon chosen by spread type, the
 * phone number and the creation date.
 */
package com.ixdenix.android.business.mvp.view.vip;

import android.widget.ImageView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.Personnel_2;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MyIncomeAdapter9 extends BaseQuickAdapter<Personnel_2, BaseViewHolder> {

    public MyIncomeAdapter9(List<Personnel_2> data) {
        super(R.layout.item_my_income9, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Personnel_2 item) {
        Glide.with(mContext).load(item.getSpreadType() == 1 ? R.mipmap.vip : R.mipmap.chuang_ye).into((ImageView) helper.getView(R.id.iv));
        helper.setText(R.id.tv_1, item.getUserTel());

        // Pattern "yyyy/MM/dd" pads month and day to two digits, so month 3, day 5 prints as 03/05
        // after the year.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        helper.setText(R.id.tv_3, format.format(item.getCreateTime()));
    }
}

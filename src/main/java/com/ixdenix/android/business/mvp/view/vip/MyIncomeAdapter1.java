/*
 * Renders a list of balance entries as two kinds of rows: month header rows and income rows. The
 * isGroupTop flag drives all three overrides. getDefItemViewType turns it into view type 0 or 1,
 * onCreateDefViewHolder inflates the matching layout, and convert fills either the month text or
 * the avatar, nickname, relative time, label and amount. Because they read the same flag, a header
 * item always gets the header layout and its views.
 */
package com.ixdenix.android.business.mvp.view.vip;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.Income_1;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MyIncomeAdapter1 extends BaseQuickAdapter<Income_1.Balance, BaseViewHolder> {

    public MyIncomeAdapter1(List<Income_1.Balance> data) {
        super(data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // Headers return 0 and every other item returns 1. These values must match the branches in
        // onCreateDefViewHolder, or the row gets the library's default holder.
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
            return new BaseViewHolder(getItemView(R.layout.item_my_income11, parent));
        }
        // Only types other than 0 and 1 reach the library default, and getDefItemViewType never
        // returns one.
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    protected void convert(BaseViewHolder holder, Income_1.Balance item) {
        if (item.isGroupTop()) {
            // Pattern "M" prints the month number without padding, so a March time gives "3"
            // followed by the month character.
            SimpleDateFormat format = new SimpleDateFormat("M", Locale.getDefault());
            holder.setText(R.id.tv_time, format.format(item.getTime()) + "月");
        } else {
            Glide.with(mContext)
                    .load(item.getUserInfo().userHeadPortraitURL)
                    .apply(new RequestOptions()
                            .error(R.mipmap.defaul_tou)
                            .placeholder(R.mipmap.defaul_tou))
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into((ImageView) holder.getView(R.id.iv_tou));
            // StringUtils.isEmpty treats null as empty, so a missing nickname shows as blank text.
            holder.setText(R.id.tv_1, StringUtils.isEmpty(item.getUserInfo().userNickName) ? "" : item.getUserInfo().userNickName);
            holder.setText(R.id.tv_2, Util.getFriendlyTimeSpanByNow(item.getCreateTime()));

            // Change type 1 picks one of two promotion labels by item type, and 5 appends an
            // income suffix to the goods name. Any other value falls back to the bonus label.
            switch (item.getChangeType()) {
                case 1:
                    holder.setText(R.id.tv_3, item.getType() == 1 ? "推广VIP收益" : "推广轻创业收益");
                    break;
                case 5:
                    holder.setText(R.id.tv_3, item.getGoodsInfo().goodsName + "收益");
                    break;
                default:
                    holder.setText(R.id.tv_3, "奖金收益");
            }
            // The amount is shown as "+" followed by its string form, with no sign logic for other
            // values.
            holder.setText(R.id.tv_4, "+" + item.getChangeMoney());
        }
    }
}

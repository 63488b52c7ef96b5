/*
 * Binds school goods into item_main3_school rows: a price drawn in three text sizes, a cover
 * image, a subtitle and a name. Tapping a row opens SchoolWebViewActivity with that row's goodsId.
 * Main3SchoolFragment uses it for its paged list.
 */
package com.ixdenix.android.business.mvp.view.school;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.Goods;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class Main3SchooleAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {

    public Main3SchooleAdapter(List<Goods> list) {
        super(R.layout.item_main3_school, list);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, final Goods item) {

        // Locale.US forces a '.' decimal separator, which the spans below find with indexOf(".");
        // e.g. 12.5 becomes "¥12.50".
        String price = "¥" + new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(item.getGoodsPrice());
        SpannableString spanS = new SpannableString(price);
        // For "¥12.50" the spans cover index 0 to 1 ("¥") at 40 pt, 1 to 3 ("12") at 60 pt and 3
        // to 6 (".50") at 46 pt.
        spanS.setSpan(new AbsoluteSizeSpan(AutoSizeUtils.pt2px(mContext, 40)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanS.setSpan(new AbsoluteSizeSpan(AutoSizeUtils.pt2px(mContext, 60)), price.indexOf("¥") + 1, price.indexOf("."), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanS.setSpan(new AbsoluteSizeSpan(AutoSizeUtils.pt2px(mContext, 46)), price.indexOf("."), price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.setText(R.id.tv_price, spanS);
        // Shows one image while loading and a different default image if the load fails.
        Glide.with(mContext).load(item.getGoodsImage()).error(R.mipmap.default_img).placeholder(R.mipmap.defaul_tou).into((ImageView) holder.getView(R.id.iv));

        holder.setText(R.id.goodsSubtitle, item.getGoodsSubtitle());
        holder.setText(R.id.goodsName, item.getGoodsName());
        // The listener is set again on every bind, so a recycled row always opens the goods it
        // currently shows.
        holder.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("goodsId", item.getGoodsId());
                intent.setClass(mContext, SchoolWebViewActivity.class);
                mContext.startActivity(intent);
            }
        });
    }
}

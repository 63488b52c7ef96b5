/*
 * Binds each user record to one fixed-layout row showing avatar, nickname, a view-count line and a
 * relative creation time. Tapping the nickname copies it to the system clipboard and shows a long
 * toast.
 */
package com.ixdenix.android.business.mvp.view.vip;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.view.View;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.UserList;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyIncomeAdapter10 extends BaseQuickAdapter<UserList, BaseViewHolder> {

    public MyIncomeAdapter10(List<UserList> data) {
        super(R.layout.item_my_income10, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, final UserList item) {
        Glide.with(mContext).load(item.getHeadImgurl()).into((CircleImageView) holder.getView(R.id.iv));
        holder.setText(R.id.tv_1, item.getWxNickName());

        // A subscribe value of 1 colours the word VIP, and any other value colours the other
        // label. Html.fromHtml turns the font tag into red styled text, so a browse count of 3
        // reads as the coloured label followed by 3 and the times word.
        if (item.getSubscribe() == 1) {
            holder.setText(R.id.tv_2, Html.fromHtml("看了<font color=#EF2B3A>VIP</font> " + item.getBrowseCount() + " 次"));
        } else {
            holder.setText(R.id.tv_2, Html.fromHtml("看了<font color=#EF2B3A>推广大使</font> " + item.getBrowseCount() + " 次"));
        }

        holder.setText(R.id.tv_3, Util.getFriendlyTimeSpanByNow(item.getCreateTime()));

        // The listener is set again on every bind because holders are reused across rows. Each new
        // listener captures the current item and replaces the one left by an earlier row.
        holder.getView(R.id.tv_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", item.getWxNickName());
                clipboard.setPrimaryClip(clip);
                ToastUtils.showLong("微信号已复制,请查找添加!");
            }
        });

    }
}

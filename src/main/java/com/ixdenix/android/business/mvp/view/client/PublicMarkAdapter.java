/*
 * Drives a single-choice list of marks for one enterprise. The chosen mark lives in one field: the
 * constructor seeds it from the enterprise, and setSelectMark toggles it and redraws the list.
 * convert then checks the box and uses text_3 for the row whose markId matches, and text_6 for the
 * others.
 */
package com.ixdenix.android.business.mvp.view.client;

import android.widget.CheckBox;
import android.widget.TextView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.EnterpriseInfo;
import com.ixdenix.android.business.bean.Mark;
import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PublicMarkAdapter extends BaseQuickAdapter<Mark, BaseViewHolder> {

    private Mark selectMark;

    public PublicMarkAdapter(List<Mark> markList, EnterpriseInfo enterpriseInfo) {
        super(R.layout.item_public_mark, markList);
        // enterpriseInfo must not be null; with no mark, an empty Mark lets later code read markId
        // without a null check.
        if (enterpriseInfo.mark == null){
            selectMark = new Mark();
        }else {
            selectMark = enterpriseInfo.mark;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Mark item) {
        CheckBox cb = helper.getView(R.id.cb);
        TextView tv = helper.getView(R.id.tv);
        // Rows match by markId alone, not by object identity.
        if (selectMark != null && selectMark.markId == item.markId) {
            cb.setChecked(true);
            tv.setTextColor(ColorUtils.getColor(R.color.text_3));
        }else {
            cb.setChecked(false);
            tv.setTextColor(ColorUtils.getColor(R.color.text_6));
        }
        tv.setText(item.markName);

    }

    public Mark getSelectMark() {
        return selectMark;
    }

    // selecting the already selected mark clears the selection
    public void setSelectMark(Mark selectMark) {
        // The argument must not be null.
        if (this.selectMark.markId == selectMark.markId){
            this.selectMark = new Mark();
        }else {
            this.selectMark = selectMark;
        }

        // Redraws every row so the previously checked row is cleared too.
        notifyDataSetChanged();
    }
}

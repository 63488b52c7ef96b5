/*
 * Binds Sort items as tag labels, colouring the row whose adapter position equals choseId yellow
 * and every other row grey.
 */
package com.ixdenix.android.business.mvp.view.home;

import android.graphics.Color;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.Sort;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 首页Tag 二级分类 的 适配器
 */
public class Main1SortAdapter extends BaseQuickAdapter<Sort, BaseViewHolder> {

    //被选中的
    private int choseId = 0;

    public Main1SortAdapter(List<Sort> data) {
        super(R.layout.item_main1_tag2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Sort item) {
        // choseId holds a position, not a sort id, and it starts at 0, so the first row is
        // selected at the start.
        if (choseId == helper.getAdapterPosition()) {
            helper.setTextColor(R.id.tv, Color.parseColor("#FFD00A")); // 值必须为color，而不是id
        } else {
            helper.setTextColor(R.id.tv, Color.parseColor("#BDBDBD"));
        }
        helper.setText(R.id.tv, item.getSortName());
    }

    public int getChoseId() {
        return choseId;
    }

    /**
     * Only stores the position; rows change colour only when they are bound again, since convert
     * reads choseId at bind time.
     */
    public void setChoseId(int choseId) {
        this.choseId = choseId;
    }
}

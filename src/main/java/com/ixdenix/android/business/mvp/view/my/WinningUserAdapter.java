/*
 * Renders each Form as a card holding a nested list: convert flattens the form's fields into
 * FormDataRv rows for a FormDataAdapter, whose header shows the dealt status. A tap on that status
 * label reaches the child-click listener with the card's position, and dealPos marks that form
 * dealt.
 */
package com.ixdenix.android.business.mvp.view.my;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.Form;
import com.ixdenix.android.business.bean.FormData;
import com.ixdenix.android.business.bean.FormDataRv;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class WinningUserAdapter extends BaseQuickAdapter<Form, BaseViewHolder> {

    public WinningUserAdapter(List<Form> mDataList) {
        super(R.layout.item_my_form_deteil, mDataList);
    }

    @Override
    protected void convert(final BaseViewHolder helper, Form item) {
        List<FormData> data = item.getFormDataBeans();
        List<FormDataRv> mlist = new ArrayList<>();
        // Each field adds a title row (flag true) followed by value rows (flag false); a type 10
        // field with three options adds four rows, other types add two.
        for (int i = 0; i < data.size(); i++) {
            FormData formData = data.get(i);
            int fieldType = formData.getFieldType();
            mlist.add(new FormDataRv(fieldType, formData.getCategoryName(), true));
            if (fieldType == 10 || fieldType == 11) {
                List<String> optionList = formData.getOptionList();
                for (int j = 0; j < optionList.size(); j++) {
                    mlist.add(new FormDataRv(fieldType, optionList.get(j), false));
                }
            } else {
                mlist.add(new FormDataRv(fieldType, formData.getCategoryValue(), false));
            }
        }
        final RecyclerView rv = helper.getView(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        FormDataAdapter adapter = new FormDataAdapter(mlist);
        // The header is inflated on every bind, so the status label lives inside the inner
        // adapter, not the card's own views.
        View headerView = mLayoutInflater.inflate(R.layout.item_chuli, (ViewGroup) rv.getParent(), false);
        adapter.addHeaderView(headerView);
        rv.setNestedScrollingEnabled(false);
        rv.setAdapter(adapter);
        final TextView tv_detailState = headerView.findViewById(R.id.tv_detailState);
        // Status 0 gives an enabled unhandled label; any other value gives a disabled handled one.
        tv_detailState.setEnabled(item.getDealtStatus() == 0 ? true : false);
        tv_detailState.setText(item.getDealtStatus() == 0 ? "未处理" : "已处理");
        helper.addOnClickListener(R.id.tv_detailState);
        // Forwarding by hand reports this outer adapter and the card's current position.
        tv_detailState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnItemChildClickListener childClickListener = getOnItemChildClickListener();
                if (childClickListener != null) {
                    childClickListener.onItemChildClick(WinningUserAdapter.this, tv_detailState, helper.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Sets status 1 and stores the form back; notifyDataSetChanged rebinds every card, so the
     * label turns disabled and handled.
     */
    public void dealPos(int pos) {
        Form item = getItem(pos);
        item.setDealtStatus(1);
        setData(pos, item);
        notifyDataSetChanged();
    }
}

/*
 * Binds each Form to a list row showing its name, an unhandled-count badge, notes, category names
 * and an edit button. Category names arrive as a JSON array string, which is parsed and joined for
 * display. changeItemStatus lets the hosting activity swap in an updated Form by its formId
 * without reloading the list.
 */
package com.ixdenix.android.business.mvp.view.my;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.Form;
import com.ixdenix.android.business.bean.Tags;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyFormAdapter extends BaseQuickAdapter<Form, BaseViewHolder> {

    public MyFormAdapter(List<Form> data) {
        super(R.layout.item_my_form, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Form item) {
        helper.setText(R.id.tv_title, item.getFormName());

        // The badge shows only for a positive count; for example, 3 shows "3" and 0 hides it.
        if (item.getUnDealtNumber() <= 0) {
            helper.setVisible(R.id.newNum, false);

        } else {
            helper.setVisible(R.id.newNum, true);

            helper.setText(R.id.newNum, item.getUnDealtNumber() + "");

        }

        TextView formNotes = helper.getView(R.id.formNotes);
        // Notes that are empty hide the view, so no blank line is left.
        if (StringUtils.isEmpty(item.getFormNotes())) {
            formNotes.setVisibility(View.GONE);
        } else {
            formNotes.setVisibility(View.VISIBLE);
            formNotes.setText(item.getFormNotes());
        }

        String categoryBeanList = item.getCategoryBeanList();
        try {
            // Parsed first as an org.json array, then its text is handed to fastjson for typed
            // Category objects. Names are joined with " | ", for example "A | B". If the JSON is
            // malformed, the category text is not set for this row.
            JSONArray jsonArray = new JSONArray(categoryBeanList);
            List<Tags.Category> categories = JSON.parseArray(jsonArray.toString(), Tags.Category.class);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < categories.size(); i++) {
                sb.append(categories.get(i).getCategoryName());
                if (i != categories.size() - 1) {
                    sb.append(" | ");
                }
            }
            helper.setText(R.id.categoryName, sb);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ImageView edit = helper.getView(R.id.edit);

        // Opens the same add screen the activity uses, with edit_or_add set to true and the row's
        // Form attached.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("edit_or_add", true);
                intent.putExtra("form", item);
                intent.setClass(mContext, AddFromPlusActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 用传入的表单替换列表中 formId 相同的数据，页面随之更新
     */
    public void changeItemStatus(Form form) {
        List<Form> data = getData();
        for (int i = 0; i < data.size(); i++) {
            Form form1 = data.get(i);
            // Every position whose formId matches is replaced and refreshed; if nothing matches,
            // the list is unchanged.
            if (form.getFormId() == form1.getFormId()) {
                setData(i, form);
            }
        }
    }
}

/*
 * Draggable adapter for the fields of a new form; each row edits its FormItem in place. Types 8 to
 * 12 show a title box, and types 10 and 11 also show an options box. The options box holds a comma
 * list that is stored on the item as JSON array text. Because rows are recycled, bind removes a
 * box's old watcher before filling it, so edits reach the item now shown. Each row's delete link
 * removes its item from the data.
 */
package com.ixdenix.android.business.mvp.view.my;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.FormItem;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增表单的字段列表(可拖动排序)。字段类型 8-12 需填写标题(up_fieldTitle)，10/11 需填写选项(up_fieldReminder, JSON 数组)
 */
public class AddFormPlusAdapter extends BaseItemDraggableAdapter<FormItem, BaseViewHolder> {
    /**
     * Value stored when an options field has no options: a JSON array holding one null.
     * optionsText skips nulls, so it shows as an empty box.
     */
    private static final String NO_OPTION = new JSONArray().put(JSONObject.NULL).toString();

    public AddFormPlusAdapter(List<FormItem> data) {
        super(R.layout.item_add_form_plus, data);
    }

    private static boolean needTitle(FormItem item) {
        return item.getFieldType() >= 8 && item.getFieldType() <= 12;
    }

    private static boolean needOptions(FormItem item) {
        return item.getFieldType() == 10 || item.getFieldType() == 11;
    }

    @Override
    public void addData(Collection<? extends FormItem> newData) {
        for (FormItem item : newData) {
            if (needOptions(item) && item.getUp_fieldReminder() == null) {
                item.setUp_fieldReminder(NO_OPTION);
            }
        }
        super.addData(newData);
    }

    @Override
    protected void convert(BaseViewHolder helper, FormItem item) {
        helper.setText(R.id.tv_title, item.getFieldTitle());
        helper.setGone(R.id.et_title, needTitle(item));
        helper.setGone(R.id.et_options, needOptions(item));

        bind(helper.getView(R.id.et_title), item.getUp_fieldTitle(), new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String t = s.toString().trim();
                // A blank title is stored as null rather than "".
                item.setUp_fieldTitle(t.isEmpty() ? null : t);
            }
        });
        bind(helper.getView(R.id.et_options), optionsText(item), new Watcher() {
            @Override
            public void afterTextChanged(Editable s) {
                JSONArray options = new JSONArray();
                // Splits on both the ASCII comma and the full-width comma and drops blank pieces,
                // so "red，blue, ,green" becomes ["red","blue","green"]. If nothing remains, the
                // item gets NO_OPTION.
                for (String o : s.toString().split("[,，]")) {
                    if (!o.trim().isEmpty()) {
                        options.put(o.trim());
                    }
                }
                item.setUp_fieldReminder(options.length() == 0 ? NO_OPTION : options.toString());
            }
        });

        CheckBox cb = helper.getView(R.id.cb_required);
        // isRequired is 1 when ticked and 0 otherwise.
        cb.setChecked(item.getIsRequired() == 1);
        // This is a click listener rather than a checked-change listener, so the setChecked call
        // above on a reused row does not write to the item.
        cb.setOnClickListener(v -> item.setIsRequired(cb.isChecked() ? 1 : 0));
        helper.getView(R.id.tv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position includes header views, so they are subtracted to get the
                // data index. The range check drops clicks on a row with no valid index, such as
                // -1 minus the headers.
                int pos = helper.getAdapterPosition() - getHeaderLayoutCount();
                if (pos >= 0 && pos < mData.size()) {
                    remove(pos);
                }
            }
        });
    }

    private static String optionsText(FormItem item) {
        StringBuilder sb = new StringBuilder();
        try {
            // A null reminder is read as an empty array. Text that is not a JSON array is skipped
            // silently.
            JSONArray options = new JSONArray(item.getUp_fieldReminder() == null ? "[]" : item.getUp_fieldReminder());
            for (int i = 0; i < options.length(); i++) {
                if (!options.isNull(i)) {
                    // Null entries are skipped, so a reminder of ["a",null,"b"] shows as "a,b".
                    sb.append(sb.length() > 0 ? "," : "").append(options.getString(i));
                }
            }
        } catch (JSONException ignored) {
        }
        return sb.toString();
    }

    /** 复用的输入框先去掉旧的监听再填入本项内容 */
    private static void bind(EditText et, String text, Watcher watcher) {
        // The tag records the watcher this box currently carries, so it can be removed when the
        // row shows another item.
        if (et.getTag() instanceof Watcher) {
            et.removeTextChangedListener((Watcher) et.getTag());
        }
        // The text must be set only after the old watcher is removed, or it would write this
        // item's text into the previous item.
        et.setText(text);
        et.addTextChangedListener(watcher);
        et.setTag(watcher);
    }

    /**
     * Empty stubs for the other two TextWatcher methods, leaving only afterTextChanged to
     * implement.
     */
    private abstract static class Watcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {
        }
    }
}

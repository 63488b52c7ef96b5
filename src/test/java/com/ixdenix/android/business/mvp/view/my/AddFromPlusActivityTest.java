/*
 * Drives the form editor from 表单设置 (MyFormActivity). The editor opens with two default fields, and
 * a pop-up chooser adds more. Saving is reached either through FormPreviewActivity (tv_btn_2, then
 * tv_btn_3 on the preview) or straight from the editor (tv_btn_3). Each rule the editor enforces
 * is met in order, after which the stored form in backend.db and the refreshed form list are
 * checked. The second test also deletes fields, adds custom ones, and then reopens the saved form
 * for editing through a parcelled intent. fieldsOf and names turn backend rows and list rows into
 * plain strings for comparison.
 */
package com.ixdenix.android.business.mvp.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixdenix.android.business.JobTest;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.view.CommonPopWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 43: a new form with 4 fields: an empty name is refused, preview (back in its page stays there) → 保存 gives 新增成功, and 表单设置 lists it beside my other form. */
public class AddFromPlusActivityTest extends JobTest {

    @Test
    public void createFormWithFourFields() {
        login();
        MyFormActivity forms = start(MyFormActivity.class, null);
        RecyclerView formList = forms.findViewById(R.id.rv);
        // The account starts with one form, 客户登记表, which is the second name asserted at the end.
        pumpUntil(() -> names(formList, R.id.tv_title).size() == 1);
        forms.findViewById(R.id.btn).performClick();
        Intent intent = next(forms);
        assertEquals(AddFromPlusActivity.class.getName(), intent.getComponent().getClassName());
        AddFromPlusActivity add = start(AddFromPlusActivity.class, intent);
        RecyclerView fields = add.findViewById(R.id.rv);
        // The editor loads two default fields, 姓名 and 手机号, asynchronously.
        pumpUntil(() -> ((BaseQuickAdapter<?, ?>) fields.getAdapter()).getData().size() == 2);

        // The add-field button is the first child of the last laid-out row, that is, the footer of
        // the field list.
        View footer = ((android.view.ViewGroup) layout(fields).getChildAt(fields.getChildCount() - 1)).getChildAt(0);
        assertEquals("+ 添加字段", ((TextView) footer).getText().toString());
        footer.performClick();
        // The chooser is a CommonPopWindow whose content view is read statically. The wait ends
        // once it holds a confirm button.
        pumpUntil(() -> CommonPopWindow.getmContentView() != null && CommonPopWindow.getmContentView().findViewById(R.id.confirm) != null);
        View pop = CommonPopWindow.getmContentView();
        RecyclerView choices = pop.findViewById(R.id.rv);
        // Ticking choices 2 and 3 adds 微信号 and 邮箱. Only the first access lays the chooser out.
        layout(choices).getChildAt(2).findViewById(R.id.cb).performClick();
        choices.getChildAt(3).findViewById(R.id.cb).performClick();
        pop.findViewById(R.id.confirm).performClick();
        // The two defaults plus the two chosen fields make 4.
        assertEquals(4, ((BaseQuickAdapter<?, ?>) fields.getAdapter()).getData().size());

        // Preview with an empty name is refused by a toast.
        add.findViewById(R.id.tv_btn_2).performClick();
        pumpUntil(() -> "请填写表单名称".equals(toast()));
        layout(fields);
        ((EditText) add.findViewById(R.id.et1)).setText("门店报名表");
        ((EditText) add.findViewById(R.id.et2)).setText("留下电话，我们联系您");
        add.findViewById(R.id.tv_btn_2).performClick();
        Intent preview = next(add);
        assertEquals(FormPreviewActivity.class.getName(), preview.getComponent().getClassName());
        FormPreviewActivity save = start(FormPreviewActivity.class, preview);
        assertEquals("门店报名表", ((TextView) save.findViewById(R.id.title)).getText().toString());
        // Marking the WebView able to go back makes the next back press step back inside the page
        // instead of closing the preview.
        shadowOf((WebView) save.findViewById(R.id.web_view)).setCanGoBack(true); // the page went on inside the preview
        pressBack(save);
        assertFalse(save.isFinishing());
        // tv_btn_3 on the preview saves. Both the preview and the editor must then finish.
        save.findViewById(R.id.tv_btn_3).performClick();
        pumpUntil(() -> "新增成功".equals(toast()));
        assertTrue(save.isFinishing());
        assertTrue(add.isFinishing());

        synchronized (backend.db) {
            // get(0) throws if no stored form carries the name, which fails the test.
            JSONObject form = backend.db.where(backend.db.forms, f -> "门店报名表".equals(f.getString("formName"))).get(0);
            assertEquals("留下电话，我们联系您", form.getString("formNotes"));
            List<String> names = new ArrayList<>();
            // String.valueOf gives the JSON text whether the list is stored as a string or as an
            // array, so parseArray reads it either way.
            for (Object o : JSON.parseArray(String.valueOf(form.get("categoryBeanList")))) {
                names.add(((JSONObject) o).getString("categoryName"));
            }
            // The stored order is the editor's order: the two defaults first, then the two chosen
            // fields.
            assertEquals(List.of("姓名", "手机号", "微信号", "邮箱"), names);
        }
        pumpUntil(() -> names(formList, R.id.tv_title).size() == 2);
        // The new form is listed before the older one.
        assertEquals(List.of("门店报名表", "客户登记表"), names(formList, R.id.tv_title));
    }

    /** 生成表单 straight from the editor: an empty name, no fields (the backend's message), a custom field without its title, a choice without options, then saved; editing renames it. */
    @Test
    public void fieldRulesThenSaveAndEdit() {
        login();
        MyFormActivity forms = start(MyFormActivity.class, null);
        RecyclerView formList = forms.findViewById(R.id.rv);
        pumpUntil(() -> names(formList, R.id.tv_title).size() == 1);
        forms.findViewById(R.id.btn).performClick();
        AddFromPlusActivity add = start(AddFromPlusActivity.class, next(forms));
        RecyclerView fields = add.findViewById(R.id.rv);
        BaseQuickAdapter<?, ?> items = (BaseQuickAdapter<?, ?>) fields.getAdapter();
        pumpUntil(() -> items.getData().size() == 2);
        layout(fields);
        // tv_btn_3 saves from the editor without a preview.
        View save = add.findViewById(R.id.tv_btn_3);
        save.performClick();
        pumpUntil(() -> "请填写表单名称".equals(toast()));
        ((EditText) add.findViewById(R.id.et1)).setText("门店预约表");
        row(fields, "姓名").findViewById(R.id.tv_del).performClick();
        // The list is laid out again before the second lookup, because deleting 姓名 rebinds the
        // rows.
        row(layout(fields), "手机号").findViewById(R.id.tv_del).performClick();
        assertEquals(0, items.getData().size());
        save.performClick();
        // This message comes from the backend, which refuses a form with no fields.
        pumpUntil(() -> "请至少添加一个字段 (no fields)".equals(toast()));

        // The previous pop-up view is kept, because the static content view may still hold an
        // earlier chooser. The wait then needs a new one.
        View before = CommonPopWindow.getmContentView();
        ((android.view.ViewGroup) layout(fields).getChildAt(fields.getChildCount() - 1)).getChildAt(0).performClick();
        pumpUntil(() -> CommonPopWindow.getmContentView() != before && CommonPopWindow.getmContentView().findViewById(R.id.confirm) != null);
        View pop = CommonPopWindow.getmContentView();
        RecyclerView choices = pop.findViewById(R.id.rv);
        // Index 6 is 单行文本 and index 8 is 单选, per the trailing comments.
        layout(choices).getChildAt(6).findViewById(R.id.cb).performClick(); // 单行文本
        choices.getChildAt(8).findViewById(R.id.cb).performClick(); // 单选
        pop.findViewById(R.id.confirm).performClick();
        save.performClick();
        // Custom fields with empty titles are marked red and refused.
        pumpUntil(() -> "请完善标红内容".equals(toast()));
        layout(fields);
        ((EditText) row(fields, "单行文本").findViewById(R.id.et_title)).setText("备注");
        ((EditText) row(fields, "单选").findViewById(R.id.et_title)).setText("服务方式");
        // Clearing the shown toasts lets the next wait see a fresh 请完善标红内容. Without it, the wait
        // would pass on the earlier one.
        ShadowToast.reset();
        save.performClick();
        pumpUntil(() -> "请完善标红内容".equals(toast()));
        ((EditText) row(fields, "单选").findViewById(R.id.et_options)).setText("到店，上门");
        save.performClick();
        pumpUntil(() -> "新增成功".equals(toast()));
        assertTrue(add.isFinishing());
        // fieldType 8 is what 单行文本 is stored as, and 10 is 单选. Only the choice field carries
        // optionText.
        String stored = "[{\"categoryName\":\"备注\",\"fieldType\":8},{\"categoryName\":\"服务方式\",\"fieldType\":10,\"optionText\":[\"到店\",\"上门\"]}]";
        assertEquals(stored, fieldsOf("门店预约表"));

        pumpUntil(() -> names(formList, R.id.tv_title).size() == 2);
        // Earlier intents are drained so that the next read returns the edit intent.
        while (next(forms) != null) { }
        row(formList, "门店预约表").findViewById(R.id.edit).performClick();
        // Sending the intent through a Parcel makes the editor receive extras rebuilt from bytes,
        // as they would arrive between processes.
        Parcel parcel = Parcel.obtain();
        next(forms).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        AddFromPlusActivity edit = start(AddFromPlusActivity.class, Intent.CREATOR.createFromParcel(parcel));
        // A form passed in switches the editor's title to 修改表单 and preloads its two fields.
        assertEquals("修改表单", ((TextView) edit.findViewById(R.id.title)).getText().toString());
        RecyclerView editFields = edit.findViewById(R.id.rv);
        pumpUntil(() -> ((BaseQuickAdapter<?, ?>) editFields.getAdapter()).getData().size() == 2);
        layout(editFields);
        EditText name = edit.findViewById(R.id.et1);
        assertEquals("门店预约表", name.getText().toString());
        name.setText("到店预约表");
        edit.findViewById(R.id.tv_btn_3).performClick();
        pumpUntil(() -> "修改成功".equals(toast()));
        assertTrue(edit.isFinishing());
        // After the rename, the edited form keeps first place ahead of 客户登记表.
        assertEquals(List.of("到店预约表", "客户登记表"), names(formList, R.id.tv_title));
    }

    /** The stored fields of my form of that name: name, type and options. */
    private String fieldsOf(String formName) {
        synchronized (backend.db) {
            JSONObject form = backend.db.where(backend.db.forms, f -> formName.equals(f.getString("formName"))).get(0);
            com.alibaba.fastjson.JSONArray out = new com.alibaba.fastjson.JSONArray();
            for (Object o : JSON.parseArray(form.getString("categoryBeanList"))) {
                JSONObject f = (JSONObject) o, v = new JSONObject(true);
                v.put("categoryName", f.get("categoryName"));
                v.put("fieldType", f.get("fieldType"));
                if (f.getString("optionText") != null && !f.getString("optionText").isEmpty()) {
                    v.put("optionText", JSON.parseArray(f.getString("optionText")));
                }
                out.add(v);
            }
            return out.toJSONString();
        }
    }

    /**
     * Returns the texts of the given view id in the laid-out rows, skipping rows without it.
     * Before the adapter is set, it returns an empty list, so pumpUntil can poll it from the
     * start.
     */
    private static List<String> names(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        if (rv.getAdapter() == null) {
            return out;
        }
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(id);
            if (tv != null) {
                out.add(tv.getText().toString());
            }
        }
        return out;
    }
}

/*
 * Screen for creating a new form or editing an existing one, with the mode chosen by a boolean
 * intent extra. init reads the mode and asks the presenter for the category list. The presenter
 * answers through getFormCategoryList, which builds a four-column grid of categories and a second
 * list showing the ones currently chosen. The button calls the presenter, and the getters hand
 * back the name, the notes and the chosen category ids as a JSON array. On success the screen
 * broadcasts an action and closes.
 */
package com.ixdenix.android.business.mvp.view.my;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.bean.Form;
import com.ixdenix.android.business.mvp.presenter.AddFromPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.json.JSONArray;

public class AddFromActivity extends BaseActivity<AddFromPresenter> implements IAddFromView {

    /**
     * Key of the boolean extra: true means edit mode, and a missing extra falls back to add mode.
     */
    public static final String isEdit = "edit_or_add";
    public static final String AddFromSuccess = "add_from_success";
    public static final String EditFromSuccess = "edit_from_success";

    /**
     * Set once in init; it drives the title, the button text and which presenter call the button
     * makes.
     */
    private boolean flag;

    private RecyclerView rv1;
    private RecyclerView rv2;

    private List<Form> forms;
    private AddFormRv1Adapter addFormRv1Adapter;
    private AddFormRv2Adapter addFormRv2Adapter;
    /**
     * Assigned only in edit mode, from the "form" serializable extra; it stays null when adding.
     */
    private Form form;

    @Override
    protected int setContentView() {
        return R.layout.activity_add_from;
    }

    @Override
    protected void init() {
        // 获取flag
        flag = getIntent().getBooleanExtra(isEdit, false);
        // 获取类型
        mPresenter.getFormCategoryList();
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.title)).setText(flag ? "修改表单" : "新增表单");
        findViewById(R.id.tv).setVisibility(View.GONE);

        TextView view = findViewById(R.id.btn);
        view.setOnClickListener(this);
        view.setText(flag ? "确定" : "生成");

        if (flag) {
            // In edit mode the caller supplies the form to edit under the "form" key.
            form = ((Form) getIntent().getSerializableExtra("form"));
            ((EditText) findViewById(R.id.et1)).setText(form.getFormName());
            ((EditText) findViewById(R.id.et2)).setText(form.getFormNotes());
        }
    }

    @Override
    protected AddFromPresenter createPresenter() {
        return new AddFromPresenter();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn) {
            if (flag) {
                // Edit passes the original form object; add passes nothing and relies on the
                // getters below.
                mPresenter.updateForm(form);
            } else {
                mPresenter.addForm();
            }
        }
    }

    @Override
    public void getFormCategoryList(List<Form> forms) {
        // Kept so getFormCategory reads the same chose flags that the grid clicks update.
        this.forms = forms;
        addFormRv1Adapter = new AddFormRv1Adapter(forms);
        rv1 = findViewById(R.id.rv1);
        rv1.setLayoutManager(new GridLayoutManager(this, 4));
        rv1.setAdapter(addFormRv1Adapter);

        addFormRv1Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CheckBox cb = view.findViewById(R.id.cb);
                // The checkbox is toggled directly, then its state is copied into the Form so the
                // choice survives rebinding.
                cb.setChecked(!cb.isChecked());
                Form f = forms.get(position);
                f.setChose(cb.isChecked());
                forms.set(position, f);
                addFormRv1Adapter.notifyDataSetChanged();
                // Rebuilds the second list from the current choices; addFormRv2Adapter is assigned
                // further down in this method, before any click can arrive.
                addFormRv2Adapter.setNewData(addFormRv1Adapter.getChoseList());
            }
        });

        rv2 = findViewById(R.id.rv2);
        rv2.setLayoutManager(new LinearLayoutManager(this));
        addFormRv2Adapter = new AddFormRv2Adapter(addFormRv1Adapter.getChoseList());
        rv2.setAdapter(addFormRv2Adapter);
    }

    @Override
    public String getFormName() {
        return ((EditText) findViewById(R.id.et1)).getText().toString();
    }

    @Override
    public String getFormCategory() {
        // For example, three categories with only the first and third chosen yield a two-element
        // array of their ids in list order; none chosen yields "[]".
        JSONArray array = new JSONArray();
        for (int i = 0; i < forms.size(); i++) {
            if (forms.get(i).isChose()) {
                array.put(forms.get(i).getCategoryId());
            }
        }
        return array.toString();
    }

    @Override
    public String getFormNotes() {
        return ((EditText) findViewById(R.id.et2)).getText().toString();
    }

    @Override
    public void addFormSuccess() {
        Intent intent = new Intent();
        // Receivers registered for this action can refresh their list after the new form is added.
        intent.setAction(AddFromSuccess);
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void editFormSuccess() {
        Intent intent = new Intent();
        intent.setAction(EditFromSuccess);
        // Attaches the form object passed in at start so receivers know which one was edited.
        intent.putExtra("form", form);
        sendBroadcast(intent);
        finish();
    }


}

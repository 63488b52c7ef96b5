/*
 * Builds a form template for creating a new form or editing an existing one. The name and notes
 * sit in a list header, and the chosen fields are a draggable list below it. init reads the edit
 * flag, registers a receiver that closes the screen when a form is added or edited, and asks the
 * presenter for the field list. The first result puts two fields into the list. Each later result,
 * started by tapping the footer, opens a bottom popup for picking more fields. The current fields
 * are turned into JSON in two shapes: one for the preview screen and one read by the presenter on
 * save.
 */
package com.ixdenix.android.business.mvp.view.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.Constants;
import com.ixdenix.android.business.bean.Form;
import com.ixdenix.android.business.bean.FormItem;
import com.ixdenix.android.business.bean.UpForm;
import com.ixdenix.android.business.mvp.presenter.AddFromPlusPresenter;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.view.CommonPopWindow;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFromPlusActivity extends BaseActivity<AddFromPlusPresenter> implements IAddFromPlusView {

    /**
     * Intent extra key holding the edit-mode boolean; goFormPreviewActivity writes the same
     * literal value when passing the mode on to the preview screen.
     */
    public static final String isEdit = "edit_or_add";
    /**
     * Broadcast actions sent by addFormSuccess and editFormSuccess; MyReceiver listens for both
     * and closes this activity.
     */
    public static final String AddFromSuccess = "add_from_success";
    public static final String EditFromSuccess = "edit_from_success";
    private View headView;
    private RecyclerView rv;
    private MyReceiver myReceiver;

    /**
     * True when editing. It picks the title and button text, whether tv_btn_3 calls updateForm or
     * addForm, and whether the form is forwarded to the preview.
     */
    private boolean flag;
    /**
     * Set only in edit mode, from the "form" extra; it stays null when adding.
     */
    private Form form;
    /**
     * Holds the chosen fields in display order; drags reorder its data, and both serializers walk
     * getData in that order.
     */
    private AddFormPlusAdapter addFormPlusAdapter;

    @Override
    protected int setContentView() {
        return R.layout.activity_add_from_plus;
    }

    @Override
    protected void init() {
        // 获取flag
        flag = getIntent().getBooleanExtra(isEdit, false);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AddFromSuccess);
        intentFilter.addAction(EditFromSuccess);
        // Registering for both actions lets a success broadcast from anywhere in the app close
        // this screen.
        myReceiver = new MyReceiver();
        registerReceiver(myReceiver, intentFilter);
        // 获取表单模板的字段添加列表
        mPresenter.getFormFieldList();
    }

    @Override
    protected void initViews() {
        rv = findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(layoutManager);

        // Inflated with the list's parent for layout params but not attached; it reaches the
        // screen through addHeaderView below.
        headView = getLayoutInflater().inflate(R.layout.head_add_form_plus, (ViewGroup) rv.getParent(), false);
        ((TextView) findViewById(R.id.title)).setText(flag ? "修改表单" : "新增表单");
        findViewById(R.id.tv).setVisibility(View.GONE);

        findViewById(R.id.tv_btn_1).setOnClickListener(this);
        findViewById(R.id.tv_btn_2).setOnClickListener(this);

        TextView view = findViewById(R.id.tv_btn_3);
        view.setOnClickListener(this);
        view.setText(flag ? "修改表单" : "生成表单");

        // Edit mode fills name and notes from the passed form, so the "form" extra must be present
        // whenever the flag is true.
        if (flag) {
            form = ((Form) getIntent().getSerializableExtra("form"));
            ((EditText) headView.findViewById(R.id.et1)).setText(form.getFormName());
            ((EditText) headView.findViewById(R.id.et2)).setText(form.getFormNotes());
        }

        // Starts empty; the first getFormFieldListSuccess call fills it.
        addFormPlusAdapter = new AddFormPlusAdapter(
                new ArrayList<FormItem>());


        // 添加拖拽效果
        ItemDragAndSwipeCallback itemDragAndSwipeCallback =
                new ItemDragAndSwipeCallback(addFormPlusAdapter) {
                    // Returning true accepts every drop target, so an item can be dragged to any
                    // row.
                    @Override
                    public boolean onMove(RecyclerView recyclerView,
                                          RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                        return true;
                    }
                };
        // The helper does the drag work, and enableDragItem starts a drag from the R.id.item view
        // of a row.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(rv);
        // 开启拖拽
        addFormPlusAdapter.enableDragItem(itemTouchHelper, R.id.item, true);
        // The callbacks are empty; the adapter's own drag handling does the reordering.
        addFormPlusAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from,
                                         RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {

            }
        });


        addFormPlusAdapter.addHeaderView(headView);

        // Tapping the footer asks for the field list again, and because isFirst is then false the
        // result opens the chooser popup.
        View view1 = getLayoutInflater().inflate(R.layout.foot_view_form_add_item, (ViewGroup) rv.getParent(), false);
        addFormPlusAdapter.addFooterView(view1);
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.getFormFieldList();
            }
        });

        rv.setNestedScrollingEnabled(false);
        rv.setAdapter(addFormPlusAdapter);
    }


    @Override
    protected AddFromPlusPresenter createPresenter() {
        return new AddFromPlusPresenter();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_btn_1:
                onBackPressed();
                break;
            case R.id.tv_btn_2:
                // The preview depends on the shared config in Constants. When baseLink is still
                // empty, the config is loaded first and navigation continues in the callback. The
                // return stops the preview from opening before the config arrives.
                if (StringUtils.isEmpty(Constants.baseLink)) {
                    // 接口:公共配置信息表查询
                    OkGo.<JSONObject>get("http://config-server.example:7010/home/v100/getConfig")
                        .tag("getConfig")
                        .execute(new MyStringCallback() {
                            @Override
                            public void onSuccess(Response<JSONObject> response) {
                                // The request can finish after the user has left the screen, so a
                                // finished activity ignores the result.
                                if (isFinishing()) return;
                                if (response.body() == null) return;
                                JSONObject jsonObject = response.body().optJSONObject("config");
                                // The values are stored in static Constants, so later taps skip
                                // this request once baseLink is non-empty.
                                Constants.baseUrl = jsonObject.optString("baseUrl");
                                Constants.baseLink = jsonObject.optString("baseLink");
                                Constants.formPreview = jsonObject.optString("formPreview");
                                Constants.weixin = jsonObject.optString("weixin");
                                goFormPreviewActivity();
                            }
                        });
                    return;
                }
                goFormPreviewActivity();
                break;
            case R.id.tv_btn_3:
                if (flag) {
                    mPresenter.updateForm(form);
                } else {
                    mPresenter.addForm();
                }
                break;
        }
    }

    /**
     * Checks the name first, then builds the preview JSON. A null bean means a field failed checks
     * and the toast has already been shown.
     */
    private void goFormPreviewActivity() {
        if (getFormName().trim().length() <= 0) {
            ToastUtils.showShort("请填写表单名称");
            return;
        }

        String bean = getH5FormBean();
        if (bean == null) return;

        Bundle bundle = new Bundle();
        bundle.putString("H5_formBeanData", bean);
        bundle.putString("formName", getFormName());
        bundle.putString("formNotes", getFormNotes());
        // The same items are also passed in the UpForm shape that getFormBean builds.
        bundle.putString("categoryBeanList", getFormBean());
        if (flag) {  // 修改生成页面
            bundle.putSerializable("form", form);
        }
        // Stored under the same key value as isEdit.
        bundle.putBoolean("edit_or_add", flag);
        skipActivity(FormPreviewActivity.class, bundle);
    }

    @Override
    public void onBackPressed() {
        // Back, and the tv_btn_1 button, which calls this method, always go through the exit
        // dialog rather than closing at once.
        showExitDiaLog("放弃新增表单？");
    }

    /**
     * Decides whether a field-list result seeds the main list or opens the chooser.
     */
    private boolean isFirst = true;  // 是否为首次加载字段列表

    /**
     * Shows a bottom popup 85% of the screen height listing formItems. Confirm appends the
     * chooser's selected items to the main list, and cancel just dismisses.
     */
    private void showChoseItemPop(List<FormItem> formItems) {
        ChoseFormItemAdapter choseFormItemAdapter = new ChoseFormItemAdapter(
                new ArrayList<FormItem>());
        // 从底部弹出
        LinearLayout linearLayout = findViewById(R.id.content);
        CommonPopWindow.newBuilder()
                .setView(R.layout.pop_add_form_view)
                .setAnimationStyle(R.style.popwin_anim_style)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (ScreenUtils.getAppScreenHeight() * 0.85))
                .setViewOnClickListener(new CommonPopWindow.ViewClickListener() {
                    @Override
                    public void getChildView(PopupWindow mPopupWindow, View view, int layoutResId) {
                        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonPopWindow.dismiss1();
                            }
                        });
                        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 获取选中的FormItem列表并添加到主界面
                                List<FormItem> list = choseFormItemAdapter.getSelectItem();
                                addFormPlusAdapter.addData(list);
                                CommonPopWindow.dismiss1();
                            }
                        });
                    }
                })
                .setBackgroundDarkEnable(true)
                .setBackgroundAlpha(0.4f)
                .build(this)
                .showAsBottom(linearLayout);
        // 设置列表
        View view = CommonPopWindow.getmContentView();
        // The content view is read from CommonPopWindow after build and showAsBottom, so the
        // popup's own list can be set up here.
        RecyclerView rv1 = view.findViewById(R.id.rv);
        rv1.setLayoutManager(new LinearLayoutManager(view.getContext()));
        rv1.setAdapter(choseFormItemAdapter);

        // 添加数据
        List<FormItem> itemList = new ArrayList<>();
        // The adapter gets a copy, so changes made in the chooser do not touch the presenter's
        // list.
        itemList.addAll(formItems);
        choseFormItemAdapter.setNewData(itemList);

        // Shows the empty layout when the presenter returned no fields.
        choseFormItemAdapter.setEmptyView(R.layout.empty_view, rv1);
        rv1.scrollToPosition(0);

    }

    @Override
    public String getFormName() {
        return ((EditText) headView.findViewById(R.id.et1)).getText().toString();
    }

    @Override
    public String getFormCategory() {
        // Always returns "[]", the text of a new empty array.
        JSONArray array = new JSONArray();
        return array.toString();
    }

    @Override
    public String getFormNotes() {
        return ((EditText) headView.findViewById(R.id.et2)).getText().toString();
    }

    @Override
    public void addFormSuccess() {
        // No finish here: MyReceiver gets this broadcast and closes the screen.
        Intent intent = new Intent();
        intent.setAction(AddFromSuccess);
        sendBroadcast(intent);
    }

    @Override
    public void editFormSuccess() {
        // Carries the edited form along and also finishes directly, so the screen closes even
        // without the receiver.
        Intent intent = new Intent();
        intent.setAction(EditFromSuccess);
        intent.putExtra("form", form);
        sendBroadcast(intent);
        finish();
    }


    /**
     * Both actions lead to the same result, finishing the activity.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AddFromSuccess)) {
                finish();
            } else if (intent.getAction().equals(EditFromSuccess)) {
                finish();
            }
        }
    }

    /**
     * Builds {"categoryBeanList":[...],"formName":...} for the preview. For example, an item of
     * type 3 titled "Age" with isRequired 1 becomes
     * {"categoryName":"Age","fieldType":3,"isRequired":1}. Any failed check, or a JSONException,
     * returns null.
     */
    private String getH5FormBean() {
        try {
            List<FormItem> formItems = addFormPlusAdapter.getData();
            JSONObject jsonObject1 = new JSONObject();

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < formItems.size(); i++) {
                FormItem item = formItems.get(i);
                JSONObject jsonObject = new JSONObject();
                // For types 8 to 12 the title is what the user typed, stored as up_fieldTitle. If
                // it is null the field is unfinished: the list scrolls to it, a toast shows, and
                // building stops.
                if (item.getFieldType() == 8 || item.getFieldType() == 9 ||
                        item.getFieldType() == 10 || item.getFieldType() == 11 ||
                        item.getFieldType() == 12) {
                    if (item.getUp_fieldTitle() == null) {
                        if (formItems.size() - i > 0) {
                            // The header takes adapter position 0, so field i is shown at position
                            // i + 1.
                            rv.smoothScrollToPosition(i + 1);
                        } else {
                            rv.smoothScrollToPosition(i);
                        }
                        ToastUtils.showShort("请完善标红内容");
                        return null;
                    }
                    jsonObject.put("categoryName", item.getUp_fieldTitle());
                } else {
                    jsonObject.put("categoryName", item.getFieldTitle());
                }

                // Types 10 and 11 keep their options as a JSON array string in up_fieldReminder.
                // An option that is null or reads as "null" counts as unfilled and stops building.
                if (item.getFieldType() == 11 || item.getFieldType() == 10) {
                    String u = item.getUp_fieldReminder();
                    // A null or malformed string throws JSONException, which is caught below and
                    // gives null.
                    JSONArray jsonArray1 = new JSONArray(u);
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        String optString = jsonArray1.optString(j);
                        if (optString == null || optString.equals("null")) {
                            if (formItems.size() - i > 0) {
                                rv.smoothScrollToPosition(i + 1);
                            } else {
                                rv.smoothScrollToPosition(i);
                            }
                            ToastUtils.showShort("请完善标红内容");
                            return null;
                        }
                    }
                    // Parsed again so the options are nested as a real array, not a quoted string.
                    jsonObject.put("optionText", new JSONArray(item.getUp_fieldReminder()));
                }

                jsonObject.put("fieldType", item.getFieldType());
                jsonObject.put("isRequired", item.getIsRequired());
                jsonArray.put(jsonObject);
            }
            jsonObject1.put("categoryBeanList", jsonArray);

            jsonObject1.put("formName", getFormName());
            return jsonObject1.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Makes the same checks as getH5FormBean but builds UpForm beans, keeps optionText as the raw
     * string, and returns a JSON array through fastjson.
     */
    @Override
    public String getFormBean() {
        List<UpForm> list = new ArrayList<>();

        List<FormItem> formItems = addFormPlusAdapter.getData();
        for (int i = 0; i < formItems.size(); i++) {
            FormItem item = formItems.get(i);
            UpForm upForm = new UpForm();
            if (item.getFieldType() == 8 || item.getFieldType() == 9 ||
                    item.getFieldType() == 10 || item.getFieldType() == 11 ||
                    item.getFieldType() == 12) {
                if (item.getUp_fieldTitle() == null) {
                    if (formItems.size() - i > 0) {
                        rv.smoothScrollToPosition(i + 1);
                    } else {
                        rv.smoothScrollToPosition(i);
                    }
                    ToastUtils.showShort("请完善标红内容");
                    return null;
                }
                upForm.setCategoryName(item.getUp_fieldTitle());
            } else {
                upForm.setCategoryName(item.getFieldTitle());
            }

            if (item.getFieldType() == 11 || item.getFieldType() == 10) {
                String u = item.getUp_fieldReminder();

                try {
                    JSONArray jsonArray1 = new JSONArray(u);
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        String optString = jsonArray1.optString(j);
                        if (optString == null || optString.equals("null")) {
                            if (formItems.size() - i > 0) {
                                rv.smoothScrollToPosition(i + 1);
                            } else {
                                rv.smoothScrollToPosition(i);
                            }
                            ToastUtils.showShort("请完善标红内容");
                            return null;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                upForm.setOptionText(item.getUp_fieldReminder());
            }

            upForm.setIsRequired(item.getIsRequired());
            upForm.setFieldType(item.getFieldType());
            list.add(upForm);
        }

        // Serializing the beans and then parsing and printing the result again gives the array's
        // JSON text.
        String json = JSON.toJSONString(list);
        com.alibaba.fastjson.JSONArray jsonArray = com.alibaba.fastjson.JSONArray.parseArray(json);
        return jsonArray.toString();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void getFormFieldListSuccess(List<FormItem> data) {
        List<FormItem> headFooterList = new ArrayList<>();
        headFooterList.add(data.get(0));
        headFooterList.add(data.get(1));
        if (isFirst) {
            isFirst = false;
            addFormPlusAdapter.addData(headFooterList);
        } else {
            showChoseItemPop(data);
        }
    }

}

/*
 * Previews a form in a web page before it is saved. The intent carries the serialized form data,
 * the name, the notes, the category list, an add/edit flag and, for edits, the Form itself. Once
 * the page finishes loading, the data is handed to the page's getFormPreviewData function. The
 * first button goes back to editing, and the third saves through addForm or updateForm. Each save
 * shows a toast, sends a broadcast and closes the screen. The back key first leaves a full-screen
 * web view, then steps back through web history, and only then falls back to the default
 * behaviour.
 */
package com.ixdenix.android.business.mvp.view.my;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.base.Constants;
import com.ixdenix.android.business.bean.Form;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.ixdenix.android.business.view.MyWebView;
import com.ixdenix.android.business.view.MyWebViewClient;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONObject;

public class FormPreviewActivity extends BaseActivity {
    private String formBeanData;
    /**
     * Extra key under which callers must put the form data string.
     */
    public static final String H5_formBeanData = "H5_formBeanData";
    private MyWebView myWebView;
    /**
     * True means edit an existing form and false means add a new one; the flag comes from the
     * edit_or_add extra and defaults to false.
     */
    private boolean flag;

    @Override
    protected int setContentView() {
        return R.layout.activity_form_preview;
    }

    @Override
    protected void init() {
        flag = getIntent().getBooleanExtra("edit_or_add", false);
        formBeanData = getIntent().getStringExtra(H5_formBeanData);
        // A missing or empty data string leaves the preview with nothing to show, so the screen
        // reports it and closes.
        if (formBeanData == null || formBeanData.length() == 0){
            ToastUtils.showShort("表单数据异常");
            finish();
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.tv).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.title)).setText(getIntent().getStringExtra("formName"));
        findViewById(R.id.tv_btn_1).setOnClickListener(this);
        findViewById(R.id.tv_btn_2).setOnClickListener(this);
        findViewById(R.id.tv_btn_3).setOnClickListener(this);
        myWebView = findViewById(R.id.web_view);
        myWebView.setWebViewClient(new MyWebViewClient(this, new MyWebViewClient.MyWebViewInterface() {
            @Override
            public void onFinish() {
                // pass the data as a properly escaped JS string literal
                final String call = "javascript:getFormPreviewData" + "(" + JSONObject.quote(formBeanData) + ")";
                myWebView.evaluateJavascript(call, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        Log.e("onReceiveValue: ",value);
                    }
                });

            }
        }));

        // The data can be injected only after this page has loaded, because getFormPreviewData is
        // defined by the page.
        myWebView.loadUrl(Constants.formPreview);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_btn_1:
                //修改
                onBackPressed();
                break;
            case R.id.tv_btn_3:
                //保存
                if (flag){
                    // In edit mode, the Form to update is read from the form extra.
                    updateForm((Form) getIntent().getSerializableExtra("form"));
                }else{
                    addForm();
                }

                break;
        }
    }

    /**
     * Posts the user id with the name, notes and category list exactly as they were passed in. On
     * success it broadcasts add_from_success with no extras.
     */
    public void addForm() {
        PostRequest<JSONObject> request = OkGo.post("http://api.service.example:7010/user/v101/addForm");
        request.tag("addForm");
        request.params("userId", Util.getUserId());
        request.params("formName", getIntent().getStringExtra("formName"));
        request.params("formNotes", getIntent().getStringExtra("formNotes"));
        request.params("categoryBeanList", getIntent().getStringExtra("categoryBeanList"));

        request.execute(new MyStringCallback(this) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                // Skips the toast, the broadcast and finish if the screen is already closing.
                if (isFinishing())
                    return;
                if (response.body() == null)
                    return;
                ToastUtils.showShort("新增成功");
                sendBroadcast(new Intent("add_from_success"));
                finish();
            }
        });
    }

    /**
     * Sends formId instead of userId, using a GET request. On success it copies the new name and
     * notes into the Form and broadcasts it with edit_from_success, so listeners get the updated
     * object without fetching it again.
     */
    public void updateForm(final Form form) {
        GetRequest<JSONObject> request = OkGo.get("http://api.service.example:7010/user/v100/updateForm");
        request.tag("updateForm");
        request.params("formId", form.getFormId());
        request.params("formName", getIntent().getStringExtra("formName"));
        request.params("formNotes", getIntent().getStringExtra("formNotes"));
        request.params("categoryBeanList", getIntent().getStringExtra("categoryBeanList"));

        request.execute(new MyStringCallback(this) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (isFinishing())
                    return;
                if (response.body() == null)
                    return;
                ToastUtils.showShort("修改成功");
                form.setFormName(getIntent().getStringExtra("formName"));
                form.setFormNotes(getIntent().getStringExtra("formNotes"));
                Intent intent  = new Intent();
                intent.setAction("edit_from_success");
                intent.putExtra("form",form);
                sendBroadcast(intent);
                finish();
            }
        });
    }

    /**
     * Returning true consumes the back key after the full-screen exit or the web back step;
     * otherwise the key goes to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        //点返回键 = html要返回
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //判断WebView是否全屏显示
            if (myWebView.customView != null) {
                myWebView.hideCustomView();
            } else if (myWebView.canGoBack()) {
                myWebView.goBack();
            } else {
                return super.onKeyUp(keyCode, event);
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}

/*
 * Loads the form field template for the current user, and creates or updates a form from the
 * view's name, notes and field list. addForm and updateForm both run checkForm first. checkForm
 * stops on a blank name and otherwise takes the field-list JSON from the view; when it returns
 * null, no request is sent. Each callback checks that the view is still set before acting.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Form;
import com.ixdenix.android.business.bean.FormItem;
import com.ixdenix.android.business.mvp.view.my.IAddFromPlusView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

import org.json.JSONObject;

public class AddFromPlusPresenter extends BasePresenter<IAddFromPlusView> {

    /**
     * 表单字段模板，前两项为默认字段
     */
    public void getFormFieldList() {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/user/v101/formFieldList");
        request.tag("getFormFieldList");
        request.params("userId", Util.getUserId());
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    List<FormItem> list = JSON.parseArray(response.body().optString("fieldList", "[]"), FormItem.class);
                    // A list with fewer than two entries, such as the empty one that a missing
                    // fieldList produces, is dropped without telling the view.
                    if (list != null && list.size() >= 2) {
                        mView.getFormFieldListSuccess(list);
                    }
                }
            }
        });
    }

    public void addForm() {
        String bean = checkForm();
        if (bean == null) {
            return;
        }
        PostRequest<JSONObject> request = OkGo.post("http://api-server.example:7010/user/v101/addForm");
        request.tag("addForm");
        request.params("userId", Util.getUserId());
        // formName is sent untrimmed, exactly as the view returns it; only the emptiness check
        // trims it.
        request.params("formName", mView.getFormName());
        request.params("formNotes", mView.getFormNotes());
        request.params("categoryBeanList", bean);
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    ToastUtils.showShort("新增成功");
                    mView.addFormSuccess();
                }
            }
        });
    }

    public void updateForm(final Form form) {
        String bean = checkForm();
        if (bean == null) {
            return;
        }
        // Name and notes are read once and captured. The values sent are then the same ones
        // written back into form on success, even if the view changes in the meantime.
        final String formName = mView.getFormName();
        final String formNotes = mView.getFormNotes();
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/user/v100/updateForm");
        request.tag("updateForm");
        // form must be non-null, because its id is read here.
        request.params("formId", form.getFormId());
        request.params("formName", formName);
        request.params("formNotes", formNotes);
        request.params("categoryBeanList", bean);
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    ToastUtils.showShort("修改成功");
                    form.setFormName(formName);
                    form.setFormNotes(formNotes);
                    mView.editFormSuccess();
                }
            }
        });
    }

    /**
     * 返回字段列表的JSON，未填完整时返回null
     */
    private String checkForm() {
        // mView is used without a null check, so this must run while a view is set. A name made
        // only of spaces, such as "   ", trims to length 0 and is rejected.
        if (mView.getFormName().trim().length() <= 0) {
            ToastUtils.showShort("请填写表单名称");
            return null;
        }
        return mView.getFormBean();
    }
}

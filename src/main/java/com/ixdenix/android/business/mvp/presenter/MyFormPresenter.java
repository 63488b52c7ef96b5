/*
 * Fetches one page of the current user's forms and parses it into Form objects for IMyFormView.
 * The request matches the form list call in ModifyArticlePresenter except for its tag. Page 1 is
 * routed to getFirstData and later pages to getLoadMore.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Form;
import com.ixdenix.android.business.mvp.view.my.IMyFormView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFormPresenter extends BasePresenter<IMyFormView> {

    //获取用户表单列表
    public void getUserFormList(int pageIndex) {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/user/v101/formList");
        request.tag("formList");
        request.params("userId", Util.getUserId());
        request.params("pageIndex", pageIndex);
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {

                    JSONObject body = response.body();
                    JSONArray formList = body.optJSONArray("formList");
                    // A missing or non-array formList becomes an empty array, so the view receives
                    // an empty list.
                    if (formList == null) {
                        formList = new JSONArray();
                    }
                    List<Form> forms = com.alibaba.fastjson.JSONArray.parseArray(formList.toString(), Form.class);
                    // With pageIndex 1 the list goes to getFirstData, and with pageIndex 3 it goes
                    // to getLoadMore.
                    if (pageIndex == 1) {
                        mView.getFirstData(forms);
                    } else {
                        mView.getLoadMore(forms);
                    }
                }
            }
        });
    }


}

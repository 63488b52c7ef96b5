/*
 * Loads a user's form list page by page and uploads a single image file, passing each result back
 * to the attached IModifyArticleView. Both requests run asynchronously through OkGo. Their
 * callbacks act only when mView is still set and the response body is present. The list request
 * sends page 1 and later pages to different view methods, while the upload passes on only the url
 * field.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Form;
import com.ixdenix.android.business.mvp.view.home.IModifyArticleView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModifyArticlePresenter extends BasePresenter<IModifyArticleView> {

    //获取用户表单列表
    public void getUserFormList(int pageIndex) {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/user/v101/formList");
        // The tag lets OkGo cancel this request by tag.
        request.tag("getUserFormList");
        request.params("userId", Util.getUserId());
        request.params("pageIndex", pageIndex);
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    JSONObject body = response.body();
                    JSONArray formList = body.optJSONArray("formList");
                    // optJSONArray gives null when formList is absent or not an array;
                    // substituting an empty array makes the parse below produce an empty list
                    // instead of failing.
                    if (formList == null) {
                        formList = new JSONArray();
                    }
                    List<Form> forms = com.alibaba.fastjson.JSONArray.parseArray(formList.toString(), Form.class);
                    // Page 1 goes to getFirstData, and any other index, for example 2, goes to
                    // getLoadMore.
                    if (pageIndex == 1) {
                        mView.getFirstData(forms);
                    } else {
                        mView.getLoadMore(forms);
                    }
                }
            }
        });
    }

    //图片上传
    public void upImg(String imgpath) {
        PostRequest<JSONObject> request = OkGo.post("http://api-server.example:7010/userLogin/v100/upload");
        request.tag("upImg");
        request.params("file", new File(imgpath));
        // Unlike the list request, this callback is constructed with mView.
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    JSONObject body = response.body();
                    // Only the url field of the reply reaches the view.
                    String url = body.optString("url");
                    mView.upImgSuccess(url);

                }
            }
        });
    }
}

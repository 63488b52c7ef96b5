/*
 * Fetches a user's paged form list and uploads a single image for the article-release screen, then
 * hands the results to the attached view. Both methods fire asynchronous OkGo requests. Their
 * onSuccess callbacks return early when the view is gone or the body is null; otherwise they
 * convert the JSON and call one view method. The form list is split by page number into first-page
 * and load-more deliveries.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Form;
import com.ixdenix.android.business.mvp.view.home.IReleaseArticleView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReleaseArticlePresenter extends BasePresenter<IReleaseArticleView>{

    /**
     * pageIndex starts at 1: page 1 means a fresh load, and any other value is appended to what is
     * shown.
     */
    public void getUserFormList(int pageIndex) {
        OkGo.<JSONObject>get("http://app.merchant.example:7010/user/v101/formList")
                .tag("getUserFormList")
                .params("userId", Util.getUserId())
                .params("pageIndex", pageIndex)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (mView == null) {
                            return;
                        }
                        if (response.body() == null) {
                            return;
                        }
                        // optJSONArray yields null when formList is missing or is not an array.
                        // Swapping in an empty array means the view is still called with an empty
                        // list, instead of nothing happening.
                        JSONArray jsarr = response.body().optJSONArray("formList");
                        if (jsarr == null) {
                            jsarr = new JSONArray();
                        }
                        List<Form> list = JSON.parseArray(jsarr.toString(), Form.class);
                        // Example: pageIndex 1 replaces the shown data through getFirstData, while
                        // pageIndex 3 goes to getLoadMore.
                        if (pageIndex == 1) {
                            // 第一次加载数据
                            mView.getFirstData(list);
                        } else {
                            // 上拉加载更多
                            mView.getLoadMore(list);
                        }
                    }
                });
    }

    public void upImg(String path) {
        PostRequest<JSONObject> request = OkGo.<JSONObject>post("http://app.merchant.example:7010/userLogin/v100/upload");
        request.tag("upload");
        request.params("file", new File(path));
        request.execute(new MyStringCallback(mView){
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView == null) {
                    return;
                }
                if (response.body() == null) {
                    return;
                }
                String url = response.body().optString("url");
                mView.upImgSuccess(url);
            }
        });
    }
}

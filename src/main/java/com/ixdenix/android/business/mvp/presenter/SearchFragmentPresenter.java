/*
 * Runs keyword searches for the search fragment: getData searches by target type for the current
 * user, and getImageList searches images. Both read the keyword from the view when the request is
 * built, so the view must be attached at call time. Both hand the raw response body and the page
 * number to the same getDataSuccess method, which leaves parsing to the view.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.mvp.view.search.ISearchFragmentView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class SearchFragmentPresenter extends BasePresenter<ISearchFragmentView> {

    public void getData(int pageIndex,int targetType) {
        OkGo.<JSONObject>get("http://app.merchant.example:7010/home/v100/search")
                .tag("searchArticle")
                .params("userId", Util.getUserId())
                .params("targetType", targetType)
                .params("keyword",mView.getkeyword())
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
                        JSONObject body = response.body();
                        mView.getDataSuccess(pageIndex,body);
                    }
                });
    }


    public void getImageList(int page) {
        OkGo.<JSONObject>get("http://app.merchant.example:7010/home/v100/searchImageList")
                .tag("searchArticle")
                .params("keyword",mView.getkeyword())
                .params("pageIndex", page)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (mView == null) {
                            return;
                        }
                        if (response.body() == null) {
                            return;
                        }
                        JSONObject body = response.body();
                        // The page number is echoed back with the body, because the response
                        // itself is passed on unparsed.
                        mView.getDataSuccess(page,body);
                    }
                });
    }
}

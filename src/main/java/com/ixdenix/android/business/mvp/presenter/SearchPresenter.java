/*
 * Loads the popular search terms for a given target type and passes them to the search view as a
 * list of PopularSearch beans, parsed from the popularSearch field of the response.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.PopularSearch;
import com.ixdenix.android.business.mvp.view.search.ISearchView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

import org.json.JSONObject;

public class SearchPresenter extends BasePresenter<ISearchView> {

    public void getPopularsearch(int targetType) {
        OkGo.<JSONObject>get("http://app.merchant.example:7010/home/v100/popularsearch")
                .tag("popularsearch")
                .params("targetType",targetType)
                .execute(new MyStringCallback(mView) {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (mView == null) {
                            return;
                        }
                        if (response.body() == null) {
                            return;
                        }
                        // The field holds JSON array text, which fastjson maps element by element
                        // to PopularSearch objects. The list goes to the view without a null or
                        // empty check.
                        String searchstr = response.body().optString("popularSearch");

                        List<PopularSearch> list = JSON.parseArray(searchstr,PopularSearch.class);

                        mView.getPopularsearchSuccess(list);

                    }
                });
    }
}

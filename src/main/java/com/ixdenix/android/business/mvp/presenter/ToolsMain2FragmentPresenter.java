/*
 * Loads two activity lists for the tools screen: the current user's store activities, and the boss
 * activities, which are requested without a user id. Each call takes the RefreshLayout that
 * triggered it, parses its array field into beans and passes them to the view. In onFinish it
 * stops both the refresh and the load-more animations. OkGo calls onFinish after the request ends,
 * whether it succeeded or failed, so the layout is released even when onSuccess returns early.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Activity;
import com.ixdenix.android.business.bean.BossActivities;
import com.ixdenix.android.business.mvp.view.tool.IToolsMain2FagmentView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import org.json.JSONObject;

public class ToolsMain2FragmentPresenter extends BasePresenter<IToolsMain2FagmentView> {

    public void getStoreActivity(RefreshLayout refreshLayout) {
        OkGo.<JSONObject>post("http://app.merchant.example:7010/activities/v108/Api_1018_getStoreActivity")
                .tag("getStoreActivity")
                .params("userId", Util.getUserId())
                .execute(new MyStringCallback(){
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (mView == null) {
                            return;
                        }
                        if (response.body() == null) {
                            return;
                        }
                        // activitiesList holds JSON array text that is mapped to Activity beans,
                        // and the list goes to the view without a null check.
                        String activitiesList = response.body().optString("activitiesList");
                        List<Activity> list = JSON.parseArray(activitiesList,Activity.class);

                        mView.getStoreActivitySuccess(list);

                    }

                    @Override
                    public void onFinish() {
                        // Calling super first keeps the parent callback's own finishing work ahead
                        // of touching the layout.
                        super.onFinish();
                        // Both animations are stopped, because this method does not know whether a
                        // pull-down refresh or a load-more started it.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }

    public void getBossActivity(RefreshLayout refreshLayout) {

        OkGo.<JSONObject>get("http://app.merchant.example:7010/activities/v108/Api_1019_getBossActivity")
                .tag("getBossActivity")
                .execute(new MyStringCallback(){
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (mView == null) {
                            return;
                        }
                        if (response.body() == null) {
                            return;
                        }
                        // The boss list is read from bossActivitiesBeans, not activitiesList, and
                        // is mapped to BossActivities.
                        String activitiesList = response.body().optString("bossActivitiesBeans");
                        List<BossActivities> list = JSON.parseArray(activitiesList,BossActivities.class);
                        mView.getBossActivitySuccess(list);

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });

    }

}

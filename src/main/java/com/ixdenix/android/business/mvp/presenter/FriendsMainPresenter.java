/*
 * Fetches the friends-circle topic categories with a GET that carries no parameters and passes the
 * parsed list to the view through getFriendsCircleCategorySuccess.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Category;
import com.ixdenix.android.business.mvp.view.friends.IFriendsMainView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

import org.json.JSONObject;

public class FriendsMainPresenter extends BasePresenter<IFriendsMainView> {

    /**
     * 好友圈话题分类
     */
    public void getFriendsCircleCategory() {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/home/v105/friendsCircle/categoryList");
        request.tag("getFriendsCircleCategory");
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    // A missing "categoryBeans" field parses as "[]", so the callback still fires,
                    // with an empty list.
                    List<Category> list = JSON.parseArray(response.body().optString("categoryBeans", "[]"), Category.class);
                    mView.getFriendsCircleCategorySuccess(list);
                }
            }
        });
    }
}

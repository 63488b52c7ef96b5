/*
 * Loads the home screen's lookup data: second-level sorts, the user's and the remaining channel
 * tags, and popular searches. Each method sends one GET and parses a JSON array field of the body
 * with fastjson into bean lists. A missing field defaults to "[]", so the view receives empty
 * lists instead of null. The view is called only when it is still attached and the body is
 * present.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.PopularSearch;
import com.ixdenix.android.business.bean.Sort;
import com.ixdenix.android.business.bean.Tags;
import com.ixdenix.android.business.bean.User;
import com.ixdenix.android.business.mvp.view.home.IMain1FagmentView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

import org.json.JSONObject;

public class Main1FragmentPresenter extends BasePresenter<IMain1FagmentView> {

    /**
     * 二级分类
     */
    public void getSortList() {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/home/v100/getSortList");
        request.tag("getSortList");
        // Util.getUserId sends 0 when no user is stored, so a logged-out request still carries a
        // userId.
        request.params("userId", Util.getUserId());
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    List<Sort> list = JSON.parseArray(response.body().optString("sortList", "[]"), Sort.class);
                    mView.getSortListSuccess(list);
                }
            }
        });
    }

    /**
     * 频道列表：我的频道和更多频道
     */
    public void getTagList(User user) {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/home/v100/getTagList");
        request.tag("getTagList");
        // With a null user the request goes out with no userId parameter at all, unlike
        // getSortList, which sends 0.
        if (user != null) {
            request.params("userId", user.getUserId());
        }
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    // Both lists come from the same body and default independently, so one can be
                    // empty while the other is filled.
                    List<Tags.Item> myTags = JSON.parseArray(response.body().optString("myTagList", "[]"), Tags.Item.class);
                    List<Tags.Item> moreTags = JSON.parseArray(response.body().optString("moreTagList", "[]"), Tags.Item.class);
                    mView.getTagSuccess(myTags, moreTags);
                }
            }
        });
    }

    /**
     * 热门搜索
     */
    public void getPopularsearch() {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/home/v100/popularsearch");
        request.tag("getPopularsearch");
        request.params("targetType", 1);
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    // The parsed list is passed on unfiltered and in server order.
                    List<PopularSearch> list = JSON.parseArray(response.body().optString("popularSearch", "[]"), PopularSearch.class);
                    mView.getPopularsearchSuccess(list);
                }
            }
        });
    }
}

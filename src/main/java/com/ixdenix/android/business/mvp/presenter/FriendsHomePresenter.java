/*
 * Loads the current user's own home page, sending the user id as both viewer and author with
 * authorType 2. userHome passes the user-info object to the view. userHomeList turns a mixed page
 * of entries into one list of beans: items with circleId become Friends beans and items with
 * articleId become Article beans. The page index goes back to the view together with the list.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Article;
import com.ixdenix.android.business.bean.Friends;
import com.ixdenix.android.business.mvp.view.friends.IFriendsHomeView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.StringUtils;
import com.ixdenix.android.business.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的主页：作者为自己(authorType 2 = 普通用户)
 */
public class FriendsHomePresenter extends BasePresenter<IFriendsHomeView> {

    public void userHome() {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/user/v101/userHome");
        request.tag("userHome");
        request.params("userId", Util.getUserId());
        request.params("authorId", Util.getUserId());
        request.params("authorType", 2);
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    JSONObject userInfo = response.body().optJSONObject("userInfo");
                    // Falls back to the whole body when the body has no "userInfo" object, so the
                    // view gets the fields in either shape.
                    mView.getUserHome(userInfo != null ? userInfo : response.body());
                }
            }
        });
    }

    public void userHomeList(final int pageIndex) {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/user/v101/userHomeList");
        request.tag("userHomeList");
        request.params("userId", Util.getUserId());
        request.params("authorId", Util.getUserId());
        request.params("authorType", 2);
        request.params("pageIndex", pageIndex);
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    JSONArray array = response.body().optJSONArray("beanList");
                    List<Object> list = new ArrayList<>();
                    // A missing "beanList" leaves array null. The loop condition then ends at
                    // once, and an empty list is still passed to the view.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        // circleId is tested first, so an item that has both keys becomes a
                        // Friends bean. Items with neither key are dropped.
                        if (item.has("circleId")) {
                            Friends friends = JSON.parseObject(item.toString(), Friends.class);
                            String content = friends.getContentText();
                            // Marks a post as long when its text has 200 or more characters, or 12
                            // or more newlines as counted by countStr. For example, 150 characters
                            // over 13 lines (12 newlines) is long, while 199 characters on one
                            // line is not. Null text is never marked.
                            if (content != null && (content.length() >= 200 || StringUtils.countStr(content, "\n") >= 12)) {
                                friends.setLong(true);
                            }
                            list.add(friends);
                        } else if (item.has("articleId")) {
                            list.add(JSON.parseObject(item.toString(), Article.class));
                        }
                    }
                    // The list keeps the server's order and holds mixed element types, so the view
                    // has to check each element's class.
                    mView.getUserHomeList(pageIndex, list);
                }
            }
        });
    }
}

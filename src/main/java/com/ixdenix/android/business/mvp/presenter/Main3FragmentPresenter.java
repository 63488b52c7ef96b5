/*
 * Fetches the figures the view shows for the current user: badge counts, unread friend
 * invitations, membership info, visitor and follower numbers, account earnings, and the VIP and
 * promoter prices. Each method is an independent GET. Its callback checks that the view is
 * attached and a body exists before passing values on. getMemberInfo also stores its raw body in
 * Constants.member_info_data. getPrice is the only method that reshapes the reply: it picks one
 * item per goods type and reports only when both types are found.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.base.Constants;
import com.ixdenix.android.business.mvp.view.my.IMain3FagmentView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main3FragmentPresenter extends BasePresenter<IMain3FagmentView> {

    /**
     * 角标数：未处理表单、发布审核结果、未读消息
     */
    public void getUserData() {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/user/v107/getUserNumber");
        request.tag("getUserData");
        request.params("userId", Util.getUserId());
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    JSONObject body = response.body();
                    // optInt yields 0 for any missing count, so an absent field shows as zero
                    // instead of failing.
                    mView.getUserNumberSuccess(body.optInt("unDealtFormNumber"), body.optInt("userPublishNumber"),
                            body.optInt("msgHintNumber"));
                }
            }
        });
    }

    /**
     * 未读的好友邀请数
     */
    public void getUserFriendsNumber() {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/user/v107/getUserFriendsNumber");
        request.tag("getUserFriendsNumber");
        request.params("userId", Util.getUserId());
        // readStatus 0 limits the count to unread invitations.
        request.params("readStatus", 0);
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    mView.getUserFriendsNumber(response.body().optInt("friendsNumber"));
                }
            }
        });
    }

    /**
     * 会员信息
     */
    public void getMemberInfo() {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/user/v100/getMemberInfo");
        request.tag("getMemberInfo");
        request.params("userId", Util.getUserId());
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    // The raw body is kept as a string in a static field, where other code can
                    // read the last membership reply. Each successful call overwrites it.
                    Constants.member_info_data = response.body().toString();
                    mView.getMemberInfoSuccess(response.body());
                }
            }
        });
    }

    /**
     * 访客、粉丝、关注、会员数
     */
    public void getUserArticleData() {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/user/v107/getUserArticleData");
        request.tag("getUserArticleData");
        request.params("userId", Util.getUserId());
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    mView.getUserArticleDataSuccess(response.body());
                }
            }
        });
    }

    /**
     * 账户收益
     */
    public void getUserAccountInfo() {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/user/v103/userAccountInfo");
        request.tag("getUserAccountInfo");
        request.params("userId", Util.getUserId());
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    mView.getUserAccountInfoSuccess(response.body());
                }
            }
        });
    }

    /**
     * VIP(goodsType 1)和推广大使(goodsType 2)的价格
     */
    public void getPrice() {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/goods/v102/memberHome_APP");
        request.tag("getPrice");
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView == null || response.body() == null) {
                    return;
                }
                // result collects, for each known goods type, the chosen item under "vip" or
                // "pioneer" and an image string under that key plus "_image".
                JSONArray goods = response.body().optJSONArray("goods");
                JSONObject result = new JSONObject();
                try {
                    for (int i = 0; goods != null && i < goods.length(); i++) {
                        JSONObject g = goods.optJSONObject(i);
                        JSONArray items = g.optJSONArray("goodsItemBeanList");
                        // Goods without items are skipped, which can leave their key unset and
                        // stop the final callback.
                        if (items == null || items.length() == 0) {
                            continue;
                        }
                        // The first item is the default, and the first item flagged recommend
                        // replaces it. For items [a, b(recommend), c] the pick is b; if none is
                        // flagged it is a.
                        JSONObject item = items.optJSONObject(0);
                        for (int j = 0; j < items.length(); j++) {
                            if (items.optJSONObject(j).optBoolean("recommend")) {
                                item = items.optJSONObject(j);
                                break;
                            }
                        }
                        // goodsType 1 maps to "vip" and 2 maps to "pioneer". Any other type gives
                        // null and is ignored.
                        String key = g.optInt("goodsType") == 1 ? "vip" : g.optInt("goodsType") == 2 ? "pioneer" : null;
                        if (key != null) {
                            result.put(key, item);
                            // The image is read from the chosen item under a key built from the
                            // type name, such as "vip_image", and stored beside it. A missing
                            // field stores an empty string.
                            result.put(key + "_image", item.optString(key + "_image"));
                        }
                    }
                } catch (JSONException e) {
                    // put declares JSONException. If it is thrown, the stack trace is printed and
                    // the loop ends, keeping the entries collected so far.
                    e.printStackTrace();
                }
                // The view is called only when both prices were found; a reply with just one of
                // the two types produces no callback.
                if (result.has("vip") && result.has("pioneer")) {
                    mView.getPriceSuccess(result);
                }
            }
        });
    }
}

/*
 * Loads the membership goods list and places a membership purchase order, handing the results to
 * IOpenVipView. getMemberHome parses the goods array into Goods objects. openMember_APP sends the
 * user, the view's pay type and its item id, then passes the reply body to one of two view methods
 * chosen by pay type. The view supplies the selection, so its pay type and item id must be set
 * before buying.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Goods;
import com.ixdenix.android.business.mvp.view.vip.IOpenVipView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

import org.json.JSONObject;

public class OpenViewPresenter extends BasePresenter<IOpenVipView> {

    /**
     * 获取会员页面数据
     */
    public void getMemberHome() {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/goods/v102/memberHome_APP");
        request.tag("getMemberHome");
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    JSONObject body = response.body();
                    // The goods field is read as a string and parsed with fastjson into Goods
                    // objects.
                    List<Goods> goods = com.alibaba.fastjson.JSONArray.parseArray(body.optString("goods"), Goods.class);
                    mView.getMemberHome(goods);
                }
            }
        });
    }

    /**
     * 购买会员
     */
    public void openMember_APP() {
        PostRequest<JSONObject> request = OkGo.post("http://api-server.example:7010/goods/v102/openMember_APP");
        request.tag("openMember_APP");
        request.params("userId", Util.getUserId());
        request.params("payType", mView.getPayType());
        request.params("itemId", mView.getItemId());
        // payPattern is always sent as 1.
        request.params("payPattern", 1);
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    JSONObject body = response.body();
                    // The pay type is read from the view again when the reply arrives, so routing
                    // follows its value at that moment. A value of 2 goes to getWxPayOrderInfo, 1
                    // goes to getZfbPayOrderInfo, and any other value delivers the body to
                    // neither.
                    if (mView.getPayType() == 2) {
                        mView.getWxPayOrderInfo(body);
                    } else if (mView.getPayType() == 1) {
                        mView.getZfbPayOrderInfo(body);
                    }
                }
            }
        });
    }
}

/*
 * View contract that supplies a selected item id and pay type, and receives a goods list and pay
 * order details.
 */
package com.ixdenix.android.business.mvp.view.vip;

import com.ixdenix.android.business.base.IBaseView;
import com.ixdenix.android.business.bean.Goods;

import java.util.List;

import org.json.JSONObject;

public interface IOpenVipView extends IBaseView {

    int getItemId();

    /**
     * Despite the get prefix, this receives the goods list instead of returning it; the two order
     * methods below work the same way.
     */
    void getMemberHome(List<Goods> goodsList);

    int getPayType();

    void getWxPayOrderInfo(JSONObject info);

    void getZfbPayOrderInfo(JSONObject info);
}

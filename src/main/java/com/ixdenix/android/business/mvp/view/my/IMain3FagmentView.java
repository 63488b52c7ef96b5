/*
 * Callbacks through which a presenter hands results for the user's page to its view: raw JSON for
 * price, account, article, customer and member data, plus counts for forms, publications, message
 * hints and friends.
 */
package com.ixdenix.android.business.mvp.view.my;

import com.ixdenix.android.business.base.IBaseView;

import org.json.JSONObject;

public interface IMain3FagmentView extends IBaseView {
    void getPriceSuccess(JSONObject data);

    void getUserNumberSuccess(int unDealtFormNumber, int userPublishNumber, int msgHintNumber);

    void getUserAccountInfoSuccess(JSONObject response);

    void getUserArticleDataSuccess(JSONObject data);

    void getCustomerInfoSuccess(JSONObject response);

    void getUserFriendsNumber(int size);

    void getMemberInfoSuccess(JSONObject data);
}

/*
 * View contract extending IBaseView that receives an int flag with a list, or a single JSONObject.
 */
package com.ixdenix.android.business.mvp.view.friends;

import com.ixdenix.android.business.base.IBaseView;

import java.util.List;

import org.json.JSONObject;

public interface IFriendsHomeView extends IBaseView {
    void getUserHomeList(int flag, List<Object> list);

    void getUserHome(JSONObject data);
}

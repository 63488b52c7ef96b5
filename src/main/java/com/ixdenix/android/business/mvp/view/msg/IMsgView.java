/*
 * Contract for a view that receives the user-notification result as JSON.
 */
package com.ixdenix.android.business.mvp.view.msg;

import com.ixdenix.android.business.base.IBaseView;

import org.json.JSONObject;

public interface IMsgView extends IBaseView{
    void getUserNotificationSuccess(JSONObject msg);
}

/*
 * Declares the callback through which the client overview screen receives its JSON visitor, form
 * and member counts.
 */
package com.ixdenix.android.business.mvp.view.client;

import com.ixdenix.android.business.base.IBaseView;

import org.json.JSONObject;

public interface IMain4FagmentView extends IBaseView {
    void getVisitorMemTableNum(JSONObject object);
}

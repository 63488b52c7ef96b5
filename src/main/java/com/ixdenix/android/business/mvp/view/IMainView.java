/*
 * The callbacks through which MainPresenter delivers results to the main screen; each is invoked
 * only while the view is attached and after its request has succeeded.
 */
package com.ixdenix.android.business.mvp.view;

import com.ixdenix.android.business.base.IBaseView;
import com.ixdenix.android.business.bean.VersionBean;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IMainView extends IBaseView {
    void getVersionInformationSuccess(VersionBean bean);

    void addUserLocationSuccess(boolean isModify);

    void getInformationSuccess();

    void getCustomerInfoSuccess(JSONObject jsonObject, JSONArray array, boolean isNeedShow);
}

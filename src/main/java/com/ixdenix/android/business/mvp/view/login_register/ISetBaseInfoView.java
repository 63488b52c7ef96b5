/*
 * View contract for a business's base info: getters return each value as a string, including
 * longitude and latitude, and callbacks report an uploaded image URL and completion.
 */
package com.ixdenix.android.business.mvp.view.login_register;

import com.ixdenix.android.business.base.IBaseView;

public interface ISetBaseInfoView extends IBaseView {

    void upImgSuccess(String url);

    String getBusinessQRCodeUrl();

    String getBusinessName();

    String getBusinessWeixin();

    String getBusinessLongitude();

    String getBusinessLatitude();

    String getBusinessDetailedLocation();

    String getBusinessLocation();

    void setBaseInfoSuccess();
}

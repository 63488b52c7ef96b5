/*
 * Contract for a profile-editing view: string getters supply image URLs, business name, location,
 * Weixin and coordinates as text, getOpenMsg returns an int, and upImgSuccess receives a URL with
 * a key.
 */
package com.ixdenix.android.business.mvp.view.my;

import com.ixdenix.android.business.base.IBaseView;

public interface IEditPersonInfoView extends IBaseView {
    String getUserHeadPortraitURL();

    String getBusinessQRCodeUrl();

    String getBusinessName();

    String getBusinessLocation();

    String getBusinessDetailedLocation();

    String getBusinessWeixin();

    String getBusinessLongitude();

    String getBusinessLatitude();

    int getOpenMsg();

    void upImgSuccess(String url, String key);

    void editUserInfoSuccess();
}

/*
 * Contract between a company detail screen and its presenter. The getters hand the presenter the
 * form values: contact name, position and phone, enterprise details, uploaded image URLs and three
 * selection flags. The callbacks report image upload results, info save success and loaded
 * enterprise data.
 */
package com.ixdenix.android.business.mvp.view.client;

import com.ixdenix.android.business.base.IBaseView;
import com.ixdenix.android.business.bean.EnterpriseInfo;

public interface ICompanyDetailView extends IBaseView {
    String getUserName();

    String getUserPosition();

    String getPhone();

    String getEnterpriseName();

    String getEnterpriseWeixin();

    String getEnterpriseAddress();

    String getLocation();

    String getEnterpriseScope();

    String getLogoUrl();

    String getQRCodeUrl();

    boolean getIsChoseIndustry();

    boolean getIsChoseBrand();

    boolean getIsChoseDemand();

    void upImgSuccess(String logoUrl, String QRCodeUrl);

    void upInfoSuccess();

    String getEnterpriseUrl();

    /**
     * Delivers two EnterpriseInfo objects at once, so the view receives both in a single call.
     */
    void getUserEnterpriseInfo(EnterpriseInfo userEnterpriseInfo,EnterpriseInfo enterpriseInfo);
    String getEnterpriseId();
}

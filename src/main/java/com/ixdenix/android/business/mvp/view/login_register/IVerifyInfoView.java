/*
 * View contract that supplies the ID card number, name and image URLs as strings, and receives the
 * uploaded front and back URLs, verification success and a fetched Review.
 */
package com.ixdenix.android.business.mvp.view.login_register;

import com.ixdenix.android.business.base.IBaseView;
import com.ixdenix.android.business.bean.Review;

public interface IVerifyInfoView extends IBaseView {
    String getIDCard();

    String getName();

    String getBusinessLicenseUrl();

    String getIDCardFrontUrl();

    String getIdcardtailsurl();

    void upImgSuccess(String front, String back);

    void verifySuccess();

    void getReviewSuccess(Review review);
}

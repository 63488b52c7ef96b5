/*
 * Lets a view supply the phone number and receive two success callbacks, number check then code,
 * which BindPhoneActivity chains in that order.
 */
package com.ixdenix.android.business.mvp.view.login_register;

import com.ixdenix.android.business.base.IBaseView;

public interface IBindPhoneView extends IBaseView {

    String getPhoneNumber();

    void getVerifyCodeSuccess();

    void checkTelSuccess();
}

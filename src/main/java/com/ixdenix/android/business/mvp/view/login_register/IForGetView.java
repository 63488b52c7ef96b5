/*
 * The presenter uses this contract to read the form fields, start the countdown and report
 * success.
 */
package com.ixdenix.android.business.mvp.view.login_register;

import com.ixdenix.android.business.base.IBaseView;

public interface IForGetView extends IBaseView {

    void forGetPwdSucceed();

    String getPhoneNumber();

    String getVerifyCode();

    String getPwd();

    String getRePwd();

    void startTime();
}

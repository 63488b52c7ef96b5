/*
 * View contract supplying the phone number and getUserNoteMsg text, with callbacks for code sent,
 * binding, and code login reporting whether the user is new.
 */
package com.ixdenix.android.business.mvp.view.login_register;

import com.ixdenix.android.business.base.IBaseView;

public interface IVerifyPhoneView extends IBaseView {

    String getUserNoteMsg();

    void bindTelSuccess();

    String getPhoneNumber();

    void getVerifyCodeSuccess();

    void codeLoginSuccess(boolean isNewer);
}

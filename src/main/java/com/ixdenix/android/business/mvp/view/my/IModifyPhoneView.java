/*
 * Phone-change view whose getters supply the old number, new number and code, while callbacks
 * report success or start the timer.
 */
package com.ixdenix.android.business.mvp.view.my;

import com.ixdenix.android.business.base.IBaseView;

public interface IModifyPhoneView extends IBaseView {
    String getOldPhoneNumber();

    String getNewPhoneNumber();

    String getVerifyCode();

    void modifySucceed();

    void startTime();
}

/*
 * Lets a view supply the typed phone and password and be told when account login succeeds.
 */
package com.ixdenix.android.business.mvp.view.login_register;

import com.ixdenix.android.business.base.IBaseView;

public interface IAccountLoginView extends IBaseView {
    String getPhone();

    String getPwd();

    void accountLoginSuccess();


}

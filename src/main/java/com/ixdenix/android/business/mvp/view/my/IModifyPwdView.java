/*
 * Password-change view whose getters supply note text and two new-password strings, while
 * callbacks report success or code receipt.
 */
package com.ixdenix.android.business.mvp.view.my;

import com.ixdenix.android.business.base.IBaseView;

public interface IModifyPwdView extends IBaseView {
    String getNoteMsg();

    String getNewPwd();

    String getNewPwd2();

    void modifySucceed();

    void getVerifyCodeSuccess();
}

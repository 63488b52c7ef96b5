/*
 * View contract with a single callback that receives the User from WeiXinLoginSuccess.
 */
package com.ixdenix.android.business.mvp.view.login_register;

import com.ixdenix.android.business.base.IBaseView;
import com.ixdenix.android.business.bean.User;

public interface ILoginView extends IBaseView {

    void WeiXinLoginSuccess(User user);
}

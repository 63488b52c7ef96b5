/*
 * Loading-indicator contract: BaseActivity implements it and BaseFragment forwards it to its host.
 */
package com.ixdenix.android.business.base;

public interface IBaseView {
    void showLoadingDialog();

    void dismissLoadingDialog();
}

/*
 * Binds IMyReleaseView to BasePresenter and adds no requests or logic of its own.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.mvp.view.my.IMyReleaseView;

public class MyReleasePresenter extends BasePresenter<IMyReleaseView> {

}

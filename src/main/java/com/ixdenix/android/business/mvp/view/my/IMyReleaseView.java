/*
 * Declares no methods of its own, so only IBaseView's members apply.
 */
package com.ixdenix.android.business.mvp.view.my;

import com.ixdenix.android.business.base.IBaseView;

public interface IMyReleaseView extends IBaseView {
}

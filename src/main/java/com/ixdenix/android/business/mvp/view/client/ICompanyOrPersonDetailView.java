/*
 * Marker contract that adds nothing beyond IBaseView.
 */
package com.ixdenix.android.business.mvp.view.client;

import com.ixdenix.android.business.base.IBaseView;

public interface ICompanyOrPersonDetailView extends IBaseView {
}

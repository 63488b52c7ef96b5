/*
 * Feedback view whose string getters supply feedback text and phone, and success reports
 * completion.
 */
package com.ixdenix.android.business.mvp.view.my;

import com.ixdenix.android.business.base.IBaseView;

public interface IFeedBackView extends IBaseView {

    void success();

    String getfeed();

    String getPhone();
}

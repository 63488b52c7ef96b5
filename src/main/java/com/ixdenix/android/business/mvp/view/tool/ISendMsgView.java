/*
 * Callbacks a presenter uses to give member info and SMS send results back.
 */
package com.ixdenix.android.business.mvp.view.tool;

import com.ixdenix.android.business.base.IBaseView;

public interface ISendMsgView extends IBaseView {
    void getMemberInfoSuccess(int marketingCount);
    void sendSMSSuccess(String msg);
}

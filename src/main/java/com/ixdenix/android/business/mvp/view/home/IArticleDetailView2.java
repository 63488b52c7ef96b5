/*
 * Article detail callbacks that deliver a single Article with no accompanying list, plus a
 * Reminder result.
 */
package com.ixdenix.android.business.mvp.view.home;

import com.ixdenix.android.business.base.IBaseView;
import com.ixdenix.android.business.bean.Article;
import com.ixdenix.android.business.bean.Reminder;

public interface IArticleDetailView2 extends IBaseView {

    void getDetailSuccess(Article article);

    void getReminderSuccess(Reminder bean);
}

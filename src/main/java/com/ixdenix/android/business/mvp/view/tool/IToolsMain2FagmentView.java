/*
 * View callbacks through which a presenter delivers the store activity list and the boss activity
 * list.
 */
package com.ixdenix.android.business.mvp.view.tool;

import com.ixdenix.android.business.base.IBaseView;
import com.ixdenix.android.business.bean.Activity;
import com.ixdenix.android.business.bean.BossActivities;

import java.util.List;

public interface IToolsMain2FagmentView extends IBaseView {
    void getStoreActivitySuccess(List<Activity> activityList);
    void getBossActivitySuccess(List<BossActivities> bossActivityList);

}

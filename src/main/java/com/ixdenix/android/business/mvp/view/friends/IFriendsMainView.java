/*
 * View contract extending IBaseView with one callback that receives a list of Category objects.
 */
package com.ixdenix.android.business.mvp.view.friends;

import com.ixdenix.android.business.base.IBaseView;
import com.ixdenix.android.business.bean.Category;

import java.util.List;

/**
 * 好友圈首页View
 */
public interface IFriendsMainView extends IBaseView {

    void getFriendsCircleCategorySuccess(List<Category> categoryList);

}

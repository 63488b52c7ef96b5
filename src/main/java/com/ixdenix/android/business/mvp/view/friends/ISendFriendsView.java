/*
 * View contract extending IBaseView with three callbacks: a no-argument success call, a Category
 * list, and a JSONArray of images.
 */
package com.ixdenix.android.business.mvp.view.friends;

import com.ixdenix.android.business.base.IBaseView;
import com.ixdenix.android.business.bean.Category;

import java.util.List;

import org.json.JSONArray;

/**
 * 发布好友圈动态View
 */
public interface ISendFriendsView extends IBaseView {

    void addFriendsCircleSuccess();

    void getCategoryList(List<Category> categoryList);

    void upImgSuccess(JSONArray images);
}

package com.ixdenix.android.business.mvp.presenter;

import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.mvp.view.my.IEditPersonInfoView;

/**
 * 个人资料：PersonInfoActivity 自己请求数据
 */
public class EditPersonInfoPresenter extends BasePresenter<IEditPersonInfoView> {
}

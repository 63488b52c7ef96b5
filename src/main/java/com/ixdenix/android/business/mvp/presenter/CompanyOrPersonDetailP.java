package com.ixdenix.android.business.mvp.presenter;

import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.mvp.view.client.ICompanyOrPersonDetailView;

/**
 * 名片详情：页面自己请求数据
 */
public class CompanyOrPersonDetailP extends BasePresenter<ICompanyOrPersonDetailView> {
}

/*
 * Contract for a public list screen. The presenter delivers the industry, mark and demand filter
 * options and the enterprise results through separate first-load and load-more callbacks. It reads
 * the current filters back from the view as a city id, demand and industry strings and an
 * enterprise type.
 */
package com.ixdenix.android.business.mvp.view.client;

import com.ixdenix.android.business.base.IBaseView;
import com.ixdenix.android.business.bean.Demand;
import com.ixdenix.android.business.bean.EnterpriseInfo;
import com.ixdenix.android.business.bean.Industry;
import com.ixdenix.android.business.bean.Mark;

import java.util.List;

public interface IPublicListFragmentView extends IBaseView {


    void getIndustryList(List<Industry> industryList);

    void getMarkList(List<Mark> markList);

    /**
     * Unlike the other option callbacks, this one also passes a code along with the list.
     */
    void getDemandList(int code,List<Demand> demandList);
    void getFirstData(List<EnterpriseInfo> enterpriseInfoList);
    void getLoadMoreData(List<EnterpriseInfo> enterpriseInfoList);
    String getCityId();
    String getDemands();
    String getIndustries();
    int getEnterpriseType();

}

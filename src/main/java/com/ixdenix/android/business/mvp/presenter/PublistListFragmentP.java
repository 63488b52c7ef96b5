/*
 * Presenter that loads enterprise listings and the industry, demand and mark lists over HTTP with
 * OkGo, then passes the parsed beans to the attached view. Each method builds a request, tags it,
 * runs it asynchronously and, in onSuccess, acts only if the view is still attached and the body
 * is non-null. Filter values are read from the view when the request is built, so the view's
 * filter state must be set before filterEnterprise runs. The industry list and demand types 1 to 3
 * get a header entry placed before the server's items.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Demand;
import com.ixdenix.android.business.bean.EnterpriseInfo;
import com.ixdenix.android.business.bean.Industry;
import com.ixdenix.android.business.bean.Mark;
import com.ixdenix.android.business.mvp.view.client.IPublicListFragmentView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.StringUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublistListFragmentP extends BasePresenter<IPublicListFragmentView> {
    /**
     * Fetches one page of enterprises using the view's current filters; page 1 replaces the view's
     * data and any other page value is delivered as appended data.
     */
    public void filterEnterprise(int page) {
        PostRequest<JSONObject> request = OkGo.post("http://api-server.example:7010/enterprise/v109/filterEnterprise");
        request.tag("filterEnterprise");
        request.params("userId", Util.getUserId());
        request.params("enterpriseType", mView.getEnterpriseType());
        // cityId is sent only when it differs from "000000"; getCityId must not return null here,
        // or equals throws before the request is sent.
        if (!mView.getCityId().equals("000000")) {
            request.params("cityId", mView.getCityId());
        }
        // Empty or null industry and demand strings are left out of the request, so the server
        // gets no filter for them.
        if (!StringUtils.isEmpty(mView.getIndustries())) {
            request.params("industries", mView.getIndustries());
        }
        if (!StringUtils.isEmpty(mView.getDemands())) {
            request.params("demands", mView.getDemands());
        }
        request.params("pageIndex", page);
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    JSONObject body = response.body();
                    // fastjson parses the enterpriseList string; a missing field gives null, which
                    // is swapped for an empty list so the view never receives null.
                    List<EnterpriseInfo> enterpriseInfoList = com.alibaba.fastjson.JSONArray.parseArray(body.optString("enterpriseList")
                            , EnterpriseInfo.class);
                    if (enterpriseInfoList == null) {
                        enterpriseInfoList = new ArrayList<>();
                    }
                    // page is captured from the outer call, so a late response still reaches the
                    // branch for the page it asked for.
                    if (page == 1) {
                        mView.getFirstData(enterpriseInfoList);
                    } else {
                        mView.getLoadMoreData(enterpriseInfoList);
                    }

                }
            }
        });
    }

    /**
     * Loads all industries and builds a list whose first entry is a header, followed by one
     * unchosen Industry per server item.
     */
    public void getIndustryList() {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/enterprise/v109/getIndustryList");
        request.tag("getIndustryList");
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    JSONObject body = response.body();
                    JSONArray industryList = body.optJSONArray("industryList");
                    // A missing industryList array becomes empty, so the loop does nothing and the
                    // view gets an empty list with no header.
                    if (industryList == null) {
                        industryList = new JSONArray();
                    }
                    List<Industry> industries = new ArrayList<>();
                    for (int i = 0; i < industryList.length(); i++) {
                        // The header is added inside the loop at i == 0, so it appears only when
                        // at least one item exists; three server items give four entries.
                        if (i == 0) {
                            industries.add(new Industry(true, "筛选行业"));
                        }
                        JSONObject jsonObject = industryList.optJSONObject(i);
                        Industry industry = new Industry();
                        industry.choosed = false;
                        industry.industryId = jsonObject.optInt("industryId");
                        industry.industryName = jsonObject.optString("industryName");
                        industries.add(industry);
                    }
                    mView.getIndustryList(industries);
                }
            }
        });
    }

    /**
     * Loads demands of the given type; demandType is passed back to the view so it can tell which
     * of several lists this response fills.
     */
    public void getDemandList(int demandType) {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/enterprise/v109/getDemandList");
        request.tag("getDemandList");
        request.params("demandType", demandType);
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    JSONObject body = response.body();
                    JSONArray demandList = body.optJSONArray("demandList");
                    if (demandList == null) {
                        demandList = new JSONArray();
                    }
                    List<Demand> demands = new ArrayList<>();
                    for (int i = 0; i < demandList.length(); i++) {
                        // Types 1 and 2 get the same header label and type 3 a different one; any
                        // other type gets no header. For type 3 with two items the view receives
                        // three entries.
                        if (i == 0 && demandType == 1) {
                            demands.add(new Demand(true, "筛选需求"));
                        } else if (i == 0 && demandType == 2) {
                            demands.add(new Demand(true, "筛选需求"));
                        } else if (i == 0 && demandType == 3) {
                            demands.add(new Demand(true, "筛选身份"));
                        }
                        JSONObject jsonObject = demandList.optJSONObject(i);
                        Demand demand = new Demand();
                        demand.choosed = false;
                        demand.demandId = jsonObject.optInt("demandId");
                        demand.demand = jsonObject.optString("demand");
                        demand.demandType = jsonObject.optInt("demandType");
                        demands.add(demand);
                    }
                    mView.getDemandList(demandType, demands);
                }
            }
        });
    }

    /**
     * 获取标签
     */

    public void getMarkList() {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/enterprise/v109/getMarkList");
        // The tag lets OkGo cancel this request by name along with any others sharing it.
        request.tag("getDemandList");
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    JSONObject body = response.body();
                    // Unlike the other lists, markList goes to the view as fastjson returns it,
                    // with no header and no replacement of null.
                    List<Mark> markList = com.alibaba.fastjson.JSONArray.parseArray(body.optString("markList"), Mark.class);
                    mView.getMarkList(markList);

                }
            }
        });
    }
}

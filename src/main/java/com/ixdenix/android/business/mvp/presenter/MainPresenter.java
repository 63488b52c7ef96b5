/*
 * Runs the main screen's background requests: refreshing the stored user and membership,
 * enterprise cards, customer-service info, location upload, version check, start config and
 * active-time reporting. Some results are cached, either in SharedPreferences through
 * SPStaticUtils or in static fields of Constants, where other screens read them. Others are passed
 * to IMainView. The callbacks that only cache (member info, enterprise info, config) do not check
 * mView, so they still apply after detachView; those that call the view check it first.
 */
package com.ixdenix.android.business.mvp.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.base.Constants;
import com.ixdenix.android.business.bean.User;
import com.ixdenix.android.business.bean.VersionBean;
import com.ixdenix.android.business.mvp.view.IMainView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.SPStaticUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainPresenter extends BasePresenter<IMainView> {

    /**
     * 刷新本地用户信息
     */
    public void getUserInfo() {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/user/v100/getUserInfo");
        request.tag("getUserInfo");
        request.params("userId", Util.getUserId());
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    // A missing userInfo field gives optString's empty default; the stored login
                    // and the view are updated only when a non-null User results.
                    User user = JSON.parseObject(response.body().optString("userInfo"), User.class);
                    if (user != null) {
                        // This key matches Util.LOGIN_USER_KEY, so Util.getUserBean and getUserId
                        // read this refreshed copy on their next call.
                        SPStaticUtils.put("LoginUserBean", JSON.toJSONString(user));
                        mView.getInformationSuccess();
                    }
                }
            }
        });
        // Member info is requested as soon as the user request is queued, not after it returns, so
        // both run at once with the user id stored now.
        getMemberInfo();
    }

    /**
     * 会员信息: the Clients tab's member gates read it, also before the Me tab has been opened
     */
    private void getMemberInfo() {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/user/v100/getMemberInfo");
        request.tag("getMemberInfo");
        request.params("userId", Util.getUserId());
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (response.body() != null) {
                    JSONObject body = response.body();
                    // The whole body is kept as a string so other screens can read membership
                    // details without their own request.
                    Constants.member_info_data = body.toString();
                    // Pioneer outranks VIP: a valid pioneerInfo gives level 2 even if vipInfo is
                    // also valid, a valid vipInfo alone gives 1, and neither gives 0.
                    Constants.member_level = body.optJSONObject("pioneerInfo").optBoolean("valid") ? 2
                            : body.optJSONObject("vipInfo").optBoolean("valid") ? 1 : 0;
                }
            }
        });
    }

    /**
     * 我的企业/个人名片，存入本地
     */
    public void getUserEnterpriseInfo() {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/enterprise/v109/getUserEnterpriseInfo");
        request.tag("getUserEnterpriseInfo");
        request.params("userId", Util.getUserId());
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (response.body() != null) {
                    // Missing cards are stored as "{}", so readers always find a JSON object
                    // string, never an absent key.
                    SPStaticUtils.put("enterpriseInfo", response.body().optString("enterpriseInfo", "{}"));
                    SPStaticUtils.put("individualInfo", response.body().optString("individualInfo", "{}"));
                }
            }
        });
    }

    /**
     * 客服信息
     */
    public void getCustomerInfo(final boolean isNeedShow) {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/user/v100/getCustomerInfo");
        request.tag("getCustomerInfo");
        request.params("userId", Util.getUserId());
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    JSONObject customerInfo = response.body().optJSONObject("customerInfo");
                    JSONArray beans = response.body().optJSONArray("beans");
                    // A missing beans array becomes empty, so the view never receives a null
                    // array; customerInfo, however, may be null and is passed on as is.
                    if (beans == null) {
                        beans = new JSONArray();
                    }
                    // Constants change only when customerInfo is present, so a response without it
                    // keeps the previously cached values.
                    if (customerInfo != null) {
                        Constants.customerInfo = customerInfo.toString();
                        Constants.beans = beans.toString();
                    }
                    // isNeedShow is passed back unchanged, so the caller's own flag decides
                    // whether the view shows the result.
                    mView.getCustomerInfoSuccess(customerInfo, beans, isNeedShow);
                }
            }
        });
    }

    /**
     * 上传用户定位
     */
    public void addUserLocation(AMapLocation location) {
        PostRequest<JSONObject> request = OkGo.post("http://api-server.example:7010/user/v100/addUserLocation");
        request.tag("addUserLocation");
        request.params("userId", Util.getUserId());
        request.params("address", location.getAddress());
        request.params("aOIName", location.getAoiName());
        request.params("addressCode", location.getAdCode());
        request.params("city", location.getCity());
        request.params("cityCode", location.getCityCode());
        request.params("country", location.getCountry());
        request.params("district", location.getDistrict());
        // Coordinates are sent as the decimal strings String.valueOf produces from the location's
        // doubles.
        request.params("latitude", String.valueOf(location.getLatitude()));
        request.params("longitude", String.valueOf(location.getLongitude()));
        request.params("number", location.getStreetNum());
        request.params("pOIName", location.getPoiName());
        request.params("province", location.getProvince());
        request.params("street", location.getStreet());
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    // optBoolean yields false when isModify is absent.
                    mView.addUserLocationSuccess(response.body().optBoolean("isModify"));
                }
            }
        });
    }


    /**
     * 版本检查
     */
    public void getVersionInformation() {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/user/v100/version/information");
        request.tag("getVersionInformation");
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    VersionBean bean = JSON.parseObject(response.body().optString("versionBean"), VersionBean.class);
                    // The view hears nothing when versionBean is missing, unparseable into a bean,
                    // or lacks a codeVersion.
                    if (bean != null && bean.getCodeVersion() != null) {
                        mView.getVersionInformationSuccess(bean);
                    }
                }
            }
        });
    }

    /**
     * 公共配置
     */
    public void getStartConfig(Context context) {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/home/v100/getConfig");
        request.tag("getConfig");
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                // With no body or no config object, the Constants keep their earlier values; when
                // config exists, each missing key overwrites its field with optString's empty
                // string.
                if (response.body() == null) return;
                JSONObject config = response.body().optJSONObject("config");
                if (config == null) return;
                Constants.baseUrl = config.optString("baseUrl");
                Constants.baseLink = config.optString("baseLink");
                Constants.formPreview = config.optString("formPreview");
                Constants.weixin = config.optString("weixin");
            }
        });
    }

    /**
     * 上报活跃时长(秒)
     */
    public void saveActive(int seconds) {
        PostRequest<JSONObject> request = OkGo.post("http://api-server.example:7010/user/v100/saveActiveTime");
        request.tag("saveActive");
        request.params("userId", Util.getUserId());
        // The seconds value is sent as given, and the response is ignored.
        request.params("activeTime", seconds);
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
            }
        });
    }
}

/*
 * Loads and saves the user's card, which is an enterprise card when flag is 1 and a personal card
 * for any other flag, and uploads images for it. getUserEnterpriseInfo caches both card JSON
 * strings in shared preferences and then parses them for the view. upImg posts a file and returns
 * the server's URL. updateEnterpriseInfo validates the form through the view's getters, then posts
 * the fields, adding the company-only ones when flag is 1. The view supplies every form value, so
 * it must be attached before updateEnterpriseInfo runs.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.EnterpriseInfo;
import com.ixdenix.android.business.mvp.view.client.ICompanyDetailView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.File;

import org.json.JSONObject;

/**
 * 我的企业名片(flag 1)/个人名片(flag 2)编辑
 */
public class CompanyDetailP extends BasePresenter<ICompanyDetailView> {

    public void getUserEnterpriseInfo() {
        GetRequest<JSONObject> request = OkGo.get("http://api-server.example:7010/enterprise/v109/getUserEnterpriseInfo");
        request.tag("getUserEnterpriseInfo");
        request.params("userId", Util.getUserId());
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    // The "{}" defaults mean a missing card is cached and parsed as an empty
                    // object rather than skipped.
                    String company = response.body().optString("enterpriseInfo", "{}");
                    String personal = response.body().optString("individualInfo", "{}");
                    // Both strings are stored exactly as received, before parsing, so the cache
                    // holds whatever the server sent.
                    SPStaticUtils.put("enterpriseInfo", company);
                    SPStaticUtils.put("individualInfo", personal);
                    // Both cards go to the view in one call, company card first.
                    mView.getUserEnterpriseInfo(JSON.parseObject(company, EnterpriseInfo.class),
                            JSON.parseObject(personal, EnterpriseInfo.class));
                }
            }
        });
    }

    public void upImg(String path) {
        PostRequest<JSONObject> request = OkGo.post("http://api-server.example:7010/userLogin/v100/upload");
        request.tag("upImg");
        // Passing a File makes OkGo send this post as a multipart upload.
        request.params("file", new File(path));
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    String url = response.body().optString("url");
                    // The same URL fills both arguments of upImgSuccess.
                    mView.upImgSuccess(url, url);
                }
            }
        });
    }

    public void updateEnterpriseInfo(int flag) {
        // flag 1 turns on the company-only checks and fields. Any other value, such as 2, saves a
        // personal card with only the shared fields.
        boolean company = flag == 1;
        // The checks run in form order and stop at the first failure with a toast, so at most one
        // message shows and no request is sent. Because of trim(), whitespace-only input counts as
        // empty. The getters used here must not return null.
        if (StringUtils.isEmpty(mView.getUserName().trim())) {
            ToastUtils.showShort("请输入姓名");
            return;
        }
        if (StringUtils.isEmpty(mView.getPhone().trim())) {
            ToastUtils.showShort("请输入联系电话");
            return;
        }
        // The enterprise name, like the brand tags below, is required only for a company card.
        if (company && StringUtils.isEmpty(mView.getEnterpriseName().trim())) {
            ToastUtils.showShort("请输入企业名称");
            return;
        }
        if (!mView.getIsChoseIndustry()) {
            ToastUtils.showShort("请选择行业");
            return;
        }
        if (!mView.getIsChoseDemand()) {
            ToastUtils.showShort("请选择需求");
            return;
        }
        if (company && !mView.getIsChoseBrand()) {
            ToastUtils.showShort("请添加品牌标签");
            return;
        }
        PostRequest<JSONObject> request = OkGo.post("http://api-server.example:7010/enterprise/v109/updateEnterpriseInfo");
        request.tag("updateEnterpriseInfo");
        request.params("userId", Util.getUserId());
        request.params("enterpriseId", mView.getEnterpriseId());
        request.params("enterpriseType", flag);
        request.params("userName", mView.getUserName());
        request.params("enterpriseTel", mView.getPhone());
        request.params("enterpriseWeixin", mView.getEnterpriseWeixin());
        request.params("enterpriseAddress", mView.getEnterpriseAddress());
        request.params("enterpriseScope", mView.getEnterpriseScope());
        // The QR code URL is added only when the view has one; otherwise the parameter is left out
        // of the request.
        if (mView.getQRCodeUrl() != null) {
            request.params("qRCodeUrl", mView.getQRCodeUrl());
        }
        // This compares against the literal text "null", not a null reference. That text is left
        // out of the request and any other value is sent.
        if (!"null".equals(mView.getLocation())) {
            request.params("location", mView.getLocation());
        }
        // These fields are company-only; a personal card sends none of them.
        if (company) {
            request.params("enterpriseName", mView.getEnterpriseName());
            request.params("userPosition", mView.getUserPosition());
            request.params("enterpriseUrl", mView.getEnterpriseUrl());
            if (mView.getLogoUrl() != null) {
                request.params("logoUrl", mView.getLogoUrl());
            }
        }
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView != null && response.body() != null) {
                    mView.upInfoSuccess();
                }
            }
        });
    }
}

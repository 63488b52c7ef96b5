/*
 * Handles the shop basic-information step: uploading an image and submitting the shop's name,
 * location, detailed location, WeChat id, coordinates and QR code URL. setBaseInfo pulls every
 * value from the view and checks them in a fixed order. It shows a toast for the first check that
 * fails and sends nothing in that case; the request goes out only when all checks pass. Success
 * callbacks skip the view when it is gone or the body is null.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.mvp.view.login_register.ISetBaseInfoView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.File;

import org.json.JSONObject;

public class SetBaseInfoPresenter extends BasePresenter<ISetBaseInfoView> {

    public void upImg(LocalMedia media) {
        PostRequest<JSONObject> request = OkGo.<JSONObject>post("http://app.merchant.example:7010/userLogin/v100/upload");
        request.tag("upload");
        // This uses the original path of the picked media, not a compressed copy.
        request.params("file", new File(media.getPath()));
        request.execute(new MyStringCallback(mView) {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mView == null) {
                    return;
                }
                if (response.body() == null) {
                    return;
                }
                String url = response.body().optString("url");
                mView.upImgSuccess(url);

            }
        });
    }

    /**
     * 设置基本资料
     */
    public void setBaseInfo() {
        // The text getters must return non-null, because trim is called on each. Trimming only
        // decides whether a field counts as blank; the untrimmed values are what get sent.
        if (StringUtils.isEmpty(mView.getBusinessName().trim())) {
            ToastUtils.showShort("请输入正确的店铺名称");
        } else if (StringUtils.isEmpty(mView.getBusinessLocation().trim())) {
            ToastUtils.showShort("请选择正确的店铺位置");
        } else if (StringUtils.isEmpty(mView.getBusinessDetailedLocation().trim())) {
            ToastUtils.showShort("请输入详细位置");
        } else if (StringUtils.isEmpty(mView.getBusinessWeixin().trim())) {
            ToastUtils.showShort("请输入微信号");
        } else if (mView.getBusinessLongitude() == null) {
            ToastUtils.showShort("请先定位店铺位置");
        } else if (mView.getBusinessLatitude() == null) {
            ToastUtils.showShort("请先定位店铺位置");
        } else if (mView.getBusinessQRCodeUrl() == null) {
            ToastUtils.showShort("请上传微信的二维码");
        } else {
            // All fields go as query parameters of a GET request, and the user id comes from Util,
            // not from the view.
            OkGo.<JSONObject>get("http://app.merchant.example:7010/userLogin/v100/add/basicInformation")
                    .tag("basicInformation")
                    .params("userId", Util.getUserId())
                    .params("businessName", mView.getBusinessName())
                    .params("businessLocation", mView.getBusinessLocation())
                    .params("businessDetailedLocation", mView.getBusinessDetailedLocation())
                    .params("businessWeixin", mView.getBusinessWeixin())
                    .params("businessQRCodeUrl", mView.getBusinessQRCodeUrl())
                    .params("businessLongitude", mView.getBusinessLongitude())
                    .params("businessLatitude", mView.getBusinessLatitude())
                    .execute(new MyStringCallback(mView) {
                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            if (mView == null) {
                                return;
                            }
                            if (response.body() == null) {
                                return;
                            }

                            // Nothing is read from the body; a non-null body counts as success.
                            mView.setBaseInfoSuccess();

                        }
                    });
        }
    }
}

/*
 * Drives the merchant identity verification flow: uploading document images one at a time,
 * submitting the name, ID number and uploaded image URLs, and fetching the current review result.
 * Verify checks the view's values in order and shows a toast for the first failure. It sends the
 * request only when all checks pass. Each success callback returns early if the view is gone or
 * the body is null.
 */
package com.ixdenix.android.business.mvp.presenter;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Review;
import com.ixdenix.android.business.mvp.view.login_register.IVerifyInfoView;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.File;

import org.json.JSONObject;

public class VerifyInfoPresenter extends BasePresenter<IVerifyInfoView> {

    /**
     * Each call uploads one image, and the server returns the stored URL under url.
     */
    public void upImg(String imgPath) {
        PostRequest<JSONObject> request = OkGo.<JSONObject>post("http://app.merchant.example:7010/userLogin/v100/upload");
        request.tag("upload");
        request.params("file", new File(imgPath));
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
                // The local path is echoed back with the URL, which lets the view pair the URL
                // with the picture it came from.
                mView.upImgSuccess(imgPath, url);

            }
        });
    }

    /**
     * 认证
     */
    public void Verify() {
        // getName must not return null because trim is called on it, and a name made only of
        // spaces is rejected.
        if(mView.getName().trim().length()<=0){
            ToastUtils.showShort("请输入姓名");
        }else if(!RegexUtils.isIDCard18(mView.getIDCard())){
            ToastUtils.showShort("请输入正确身份证号码");
        }else if(mView.getIDCardFrontUrl()==null){
            ToastUtils.showShort("请上传身份证正面");
        }else if(mView.getIdcardtailsurl()==null){
            ToastUtils.showShort("请上传身份证反面");
        }else if(mView.getBusinessLicenseUrl()==null){
            ToastUtils.showShort("请上传营业执照");
        }else{
            // The request is sent as GET query parameters under the tag verificationCode, and the
            // name is sent untrimmed.
            OkGo.<JSONObject>get("http://app.merchant.example:7010/userLogin/v100/add/authenticationInformation")
                    .tag("verificationCode")
                    .params("userId", Util.getUserId())
                    .params("name", mView.getName())
                    .params("IDCard", mView.getIDCard())
                    .params("IDCardFrontUrl",mView.getIDCardFrontUrl())
                    .params("IDCardTailsUrl", mView.getIdcardtailsurl())
                    .params("businessLicenseUrl", mView.getBusinessLicenseUrl())
                    .execute(new MyStringCallback(mView) {
                        @Override
                        public void onSuccess(Response<JSONObject> response) {
                            if (mView == null) {
                                return;
                            }
                            if (response.body() == null) {
                                return;
                            }

                            // The toast tells the user the data was submitted and is awaiting
                            // review, and it shows before verifySuccess runs.
                            ToastUtils.showShort("资料提交，请等待审核");
                            mView.verifySuccess();

                        }
                    });
        }


    }


    public void businessReview() {


        OkGo.<JSONObject>get("http://app.merchant.example:7010/user/v100/businessReview")
                .tag("businessReview")
                .params("userId", Util.getUserId())
                .execute(new MyStringCallback(mView) {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (mView == null) {
                            return;
                        }
                        if (response.body() == null) {
                            return;
                        }
                        String reviewBean = response.body().optString("reviewBean");

                        // reviewBean is JSON object text mapped to Review. The result goes to
                        // getReviewSuccess with no null check, so the view must handle null.
                        Review review = JSON.parseObject(reviewBean, Review.class);


                        mView.getReviewSuccess(review);

                    }
                });

    }
}

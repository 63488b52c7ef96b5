/*
 * Shows the signed-in user's verification form (name, ID number and three photos), prefilled from
 * Util.getUserBean(), and lets the user replace the photos and resubmit through
 * VerifyInfoPresenter. The user's userIdentification value (0 to 3 in the branches here) decides
 * three things: whether the inputs can be edited, whether a hint icon shows, and whether review
 * data is fetched at start. Tapping a photo records its slot in flag, checks permissions and opens
 * the picker. onActivityResult hands the chosen file to mPresenter.upImg, and upImgSuccess stores
 * the returned network URL in the field that flag names. The IVerifyInfoView getters expose the
 * typed text and those URLs, and verifySuccess sets state 1, saves the user and broadcasts before
 * the screen closes.
 */
package com.ixdenix.android.business.mvp.view.login_register;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.bean.Review;
import com.ixdenix.android.business.bean.User;
import com.ixdenix.android.business.mvp.presenter.VerifyInfoPresenter;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.SPStaticUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class VerifyInfo2Activity extends BaseActivity<VerifyInfoPresenter> implements IVerifyInfoView {

    /**
     * Broadcast action sent by verifySuccess after a successful submit; it is public so receivers
     * elsewhere can register for it.
     */
    public static final String UpIdentification_Receiver = "UpIdentification_Receiver";
    private static final int RC_CAMERA = 123;

    private ImageView sfz_0;
    private ImageView sfz_1;
    private ImageView yyzz;

    /**
     * Slot of the current pick: 0 for sfz_0/idCardFrontUrl, 1 for sfz_1/idcardtailsurl, 2 for
     * yyzz/businessLicenseUrl. It is set on tap but read only when upImgSuccess arrives, so the
     * result goes to whichever slot was tapped last.
     */
    private int flag = 0;
    /**
     * Network URLs returned by uploads and read back through the getters. They are null until an
     * upload succeeds, except in state 3, where initViews copies the user's saved URLs in.
     */
    private String idCardFrontUrl;
    private String idcardtailsurl;
    private String businessLicenseUrl;
    private User user;
    private Review review;

    @Override
    protected int setContentView() {
        return R.layout.activity_verify_info2;
    }

    @Override
    protected void initViews() {
        TextView title = findViewById(R.id.title);
        title.setText("我的资料");
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("认证信息");

        // Kept in a field because showPop, onClick, upImgSuccess and verifySuccess all read or
        // change it later.
        user = Util.getUserBean();

        Integer userIdentification = user.getUserIdentification();

        EditText mName = findViewById(R.id.name);
        mName.setText(user.getName());

        EditText mIDCard = findViewById(R.id.idCard);
        mIDCard.setText(user.getIDCard());

        sfz_0 = findViewById(R.id.sfz_0);
        sfz_0.setOnClickListener(this);
        // Glide shows default_img while loading and falls back to this slot's own sample image
        // when the saved URL is missing or fails to load; the same pattern repeats for sfz_1 and
        // yyzz.
        Glide.with(this)
                .load(user.getIDCardFrontUrl())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.default_img)
                        .error(R.mipmap.sfz_0))
                .into(sfz_0);

        sfz_1 = findViewById(R.id.sfz_1);
        sfz_1.setOnClickListener(this);
        Glide.with(this)
                .load(user.getIDCardTailsUrl())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.default_img)
                        .error(R.mipmap.sfz_1))
                .into(sfz_1);

        yyzz = findViewById(R.id.yyzz);
        yyzz.setOnClickListener(this);
        Glide.with(this)
                .load(user.getBusinessLicenseUrl())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.default_img)
                        .error(R.mipmap.yyzz))
                .into(yyzz);

        ImageView iv_hint = findViewById(R.id.iv_hint);
        iv_hint.setOnClickListener(this);
        // States 0 and 3 leave every input editable. States 1 and 2 lock them all, and the submit
        // button then only closes the screen (see onClick).
        if (userIdentification == 0) {
            sfz_0.setEnabled(true);
            sfz_1.setEnabled(true);
            yyzz.setEnabled(true);
            mName.setEnabled(true);
            mName.setFocusable(true);
            mIDCard.setEnabled(true);
            mIDCard.setFocusable(true);
            iv_hint.setVisibility(View.GONE);
        }
        // State 1 shows the shenhe_1 hint and fetches review data at once, so getReviewSuccess
        // opens the review dialog as soon as the data arrives.
        if (userIdentification == 1) {
            sfz_0.setEnabled(false);
            sfz_1.setEnabled(false);
            yyzz.setEnabled(false);
            mName.setEnabled(false);
            mName.setFocusable(false);
            mIDCard.setEnabled(false);
            mIDCard.setFocusable(false);
            iv_hint.setVisibility(View.VISIBLE);
            iv_hint.setImageResource(R.mipmap.shenhe_1);
            mPresenter.businessReview();
        }
        // State 2 is locked like state 1, but it has no hint icon and fetches nothing.
        if (userIdentification == 2) {
            sfz_0.setEnabled(false);
            sfz_1.setEnabled(false);
            yyzz.setEnabled(false);
            mName.setEnabled(false);
            mName.setFocusable(false);
            mIDCard.setEnabled(false);
            mIDCard.setFocusable(false);
            iv_hint.setVisibility(View.GONE);
        }
        if (userIdentification == 3) {
            sfz_0.setEnabled(true);
            sfz_1.setEnabled(true);
            yyzz.setEnabled(true);
            mName.setEnabled(true);
            mName.setFocusable(true);
            mIDCard.setEnabled(true);
            mIDCard.setFocusable(true);
            // Preloading the saved URLs means a resubmit in state 3 still sends the existing image
            // for any slot the user does not replace; in state 0 these fields stay null until
            // uploaded.
            idCardFrontUrl = user.getIDCardFrontUrl();
            idcardtailsurl = user.getIDCardTailsUrl();
            businessLicenseUrl = user.getBusinessLicenseUrl();
            iv_hint.setVisibility(View.VISIBLE);
            iv_hint.setImageResource(R.mipmap.shenhe_0);
            mPresenter.businessReview();
        }

        findViewById(R.id.btn).setOnClickListener(this);

        // Pull-to-refresh is off but over-scroll drag stays on, so the page only bounces, moving
        // at 0.3 of the finger's drag distance.
        SmartRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setDragRate(0.3f);
    }

    @Override
    protected void init() {
    }

    @Override
    protected VerifyInfoPresenter createPresenter() {
        return new VerifyInfoPresenter();
    }

    //审核提示弹框
    private void showPop(Review review) {
        // The dialog layout follows the state: pop_release_0 for state 1 and pop_release_2 for
        // state 3. initViews requests review data, and the hint icon is visible, only in those two
        // states.
        Integer userIdentification = user.getUserIdentification();
        Dialog dialog = new Dialog(this);
        // Neither the back key nor an outside tap cancels the dialog, so the close icon is the way
        // to dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (userIdentification == 1) {
            dialog.setContentView(R.layout.pop_release_0);
        } else if (userIdentification == 3) {
            dialog.setContentView(R.layout.pop_release_2);
        }
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.tv_1)).setText(review.getTitle());
        ((TextView) dialog.findViewById(R.id.tv_2)).setText(review.getSubtitle());
        ((TextView) dialog.findViewById(R.id.tv_3)).setText(review.getContent());
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn:
                Integer userIdentification = user.getUserIdentification();
                // States 1 and 2 are read-only, so the button just closes the screen; states 0 and
                // 3 submit the form through the presenter.
                if (userIdentification == 1||userIdentification==2) {
                    finish();
                }
                if (userIdentification == 0||userIdentification==3) {
                    mPresenter.Verify();
                }
                break;
            case R.id.sfz_0:
                // flag must be set before the picker opens, because upImgSuccess reads it to
                // decide which slot the uploaded image fills.
                flag = 0;
                cameraAndSdcardTask();
                break;
            case R.id.sfz_1:
                flag = 1;
                cameraAndSdcardTask();
                break;
            case R.id.yyzz:
                flag = 2;
                cameraAndSdcardTask();
                break;
            case R.id.iv_hint:
                // With no review cached yet, a tap fetches one and getReviewSuccess shows the
                // dialog. Later taps reuse the cached review without a new request.
                if (review == null) {
                    mPresenter.businessReview();
                } else {
                    showPop(review);
                }
                break;
        }
    }

    @AfterPermissionGranted(RC_CAMERA)
    public void cameraAndSdcardTask() {
        // The picker opens only when camera and storage-read are both granted. It is limited to
        // one image, offers a camera entry and compresses the result, with cropping off.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.SINGLE)
                    .previewImage(false)
                    .previewVideo(false)
                    .enablePreviewAudio(false)
                    .isCamera(true)
                    .imageFormat(PictureMimeType.PNG)
                    .isZoomAnim(true)
                    .sizeMultiplier(0.5f)
                    .setOutputCameraPath("/CustomPath")
                    .enableCrop(false)
                    .compress(true)
                    .glideOverride(400, 400)
                    .withAspectRatio(1, 1)
                    .hideBottomControls(false)
                    .isGif(false)
                    .freeStyleCropEnabled(false)
                    .circleDimmedLayer(false)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .openClickSound(false)
                    .previewEggs(false)
                    .cropCompressQuality(100)
                    .minimumCompressSize(100)
                    .synOrAsy(true)
                    .rotateEnabled(false)
                    .scaleEnabled(false)
                    .isDragFrame(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        } else {//有权限没有通过，需要申请
            // If either permission was permanently denied, write-storage is added to the request;
            // otherwise only camera and read-storage are requested. Because of
            // @AfterPermissionGranted, granting all requested permissions calls this method again
            // and opens the picker.
            if (EasyPermissions.permissionPermanentlyDenied(this, Manifest.permission.CAMERA)) {
                EasyPermissions.requestPermissions(
                        this, "需要访问相册和相机才能选择拍照上传头像",
                        RC_CAMERA, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else if (EasyPermissions.permissionPermanentlyDenied(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                EasyPermissions.requestPermissions(
                        this, "需要访问相册和相机才能选择拍照上传头像",
                        RC_CAMERA, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                EasyPermissions.requestPermissions(
                        this, "需要访问相册和相机才能选择拍照上传头像",
                        RC_CAMERA, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // 图片、视频、音频选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first item is used, since the picker allows one. The upload path
                    // prefers the compressed file, then the cropped file, then the original; for
                    // example, a cut but uncompressed image sends getCutPath().
                    if (selectList != null && selectList.size() > 0) {
                        LocalMedia media = selectList.get(0);
                        if (media.isCut()) {
                            if (media.isCompressed()) {
                                mPresenter.upImg(media.getCompressPath());
                            } else mPresenter.upImg(media.getCutPath());
                        } else {
                            if (media.isCompressed()) {
                                mPresenter.upImg(media.getCompressPath());
                            } else mPresenter.upImg(media.getPath());
                        }
                    }
                    break;
                }
        }
    }

    @Override
    public String getName() {
        EditText name = findViewById(R.id.name);
        return name.getText().toString();
    }

    @Override
    public String getIDCard() {
        EditText idCard = findViewById(R.id.idCard);
        // Upper-cased so a lowercase letter typed into the number, e.g. "12345x", is returned as
        // "12345X".
        return idCard.getText().toString().toUpperCase();
    }

    @Override
    public String getIDCardFrontUrl() {
        return idCardFrontUrl;
    }

    @Override
    public String getIdcardtailsurl() {
        return idcardtailsurl;
    }

    @Override
    public String getBusinessLicenseUrl() {
        return businessLicenseUrl;
    }

    @Override
    public void upImgSuccess(String localUrl, String netUrl) {
        // localUrl is drawn at once into the tapped slot. netUrl is kept for submission and also
        // written into the user bean, so verifySuccess saves the new URLs.
        switch (flag) {
            case 0:
                idCardFrontUrl = netUrl;
                user.setIDCardFrontUrl(netUrl);
                Glide.with(this).load(localUrl).into(sfz_0);
                break;
            case 1:
                idcardtailsurl = netUrl;
                user.setIDCardTailsUrl(netUrl);
                Glide.with(this).load(localUrl).into(sfz_1);
                break;
            case 2:
                businessLicenseUrl = netUrl;
                user.setBusinessLicenseUrl(netUrl);
                Glide.with(this).load(localUrl).into(yyzz);
                break;
        }
    }

    /**
     * 获取审核数据成功
     */
    @Override
    public void getReviewSuccess(Review review) {
        // Cached so later taps on the hint icon show the dialog without fetching again.
        this.review = review;
        showPop(review);
    }

    @Override
    public void verifySuccess() {
        // Sets state 1 before saving, so the stored user bean records the submitted state.
        user.setUserIdentification(1);
        // The whole user, including any URLs set in upImgSuccess, is stored as JSON under the
        // LoginUserBean key; then the broadcast goes out and the screen closes.
        SPStaticUtils.put("LoginUserBean", JSON.toJSONString(user));
        sendBroadcast(new Intent(UpIdentification_Receiver));
        finish();
    }
}

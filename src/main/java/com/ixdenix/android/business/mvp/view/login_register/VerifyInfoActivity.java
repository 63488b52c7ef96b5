/*
 * Collects a name, ID number and three photos for a first verification submit, with a skip button
 * that leads to MainActivity instead. It follows the same path as VerifyInfo2Activity. A photo tap
 * sets flag and opens the picker after the permission check, onActivityResult uploads the chosen
 * file through mPresenter.upImg, and upImgSuccess stores the returned URL in the slot that flag
 * names. The IVerifyInfoView getters expose the typed text and those URLs, and verifySuccess moves
 * on to MainActivity. Back presses are ignored, so skipping or a successful submit is how the user
 * leaves this screen.
 */
package com.ixdenix.android.business.mvp.view.login_register;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.bean.Review;
import com.ixdenix.android.business.mvp.presenter.VerifyInfoPresenter;
import com.ixdenix.android.business.mvp.view.MainActivity;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class VerifyInfoActivity extends BaseActivity<VerifyInfoPresenter> implements IVerifyInfoView {

    private static final int RC_CAMERA = 123;   //相机相册操作

    private ImageView sfz_0;
    private ImageView sfz_1;
    private ImageView yyzz;
    /**
     * Slot of the latest tap (0 sfz_0, 1 sfz_1, 2 yyzz). It is read only when the upload result
     * reaches upImgSuccess, so a later tap redirects a pending result.
     */
    private int flag = 0;
    /**
     * These start null, so the getters return null for any photo not yet uploaded.
     */
    private String idCardFrontUrl;
    private String idcardtailsurl;
    private String businessLicenseUrl;

    @Override
    protected int setContentView() {
        return R.layout.activity_verify_info;
    }

    @Override
    protected void initViews() {
        sfz_0 = findViewById(R.id.sfz_0);
        sfz_0.setOnClickListener(this);

        sfz_1 = findViewById(R.id.sfz_1);
        sfz_1.setOnClickListener(this);

        yyzz = findViewById(R.id.yyzz);
        yyzz.setOnClickListener(this);

        // jump leads straight to MainActivity without submitting anything.
        findViewById(R.id.jump).setOnClickListener(this);
        findViewById(R.id.btn).setOnClickListener(this);
    }

    @Override
    protected void init() {
    }

    /**
     * Left empty to swallow the back key, which keeps the user here until they skip or submit.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected VerifyInfoPresenter createPresenter() {
        return new VerifyInfoPresenter();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn:
                // Submits with no state check, because this screen has no locked mode.
                mPresenter.Verify();
                break;
            case R.id.jump:
                skipActivityByFinish(MainActivity.class);
                break;
            case R.id.sfz_0:
                // Set before the picker opens, so the later upload result lands in this slot.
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
        }
    }

    @AfterPermissionGranted(RC_CAMERA)
    public void cameraAndSdcardTask() {
        // Opens a single-image picker with a camera entry and compression when camera and
        // storage-read are granted. Otherwise it requests them, adding write-storage when either
        // was permanently denied.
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
                    // Only the first pick is used. The compressed path wins over the cropped path,
                    // which wins over the original path.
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
    public void verifySuccess() {
        // A successful submit goes to MainActivity the same way the skip button does.
        skipActivityByFinish(MainActivity.class);
    }

    /**
     * 获取审核数据成功
     */
    @Override
    public void getReviewSuccess(Review review) {

    }

    @Override
    public String getName() {
        EditText name = findViewById(R.id.name);
        return name.getText().toString();
    }

    @Override
    public String getIDCard() {
        EditText idCard = findViewById(R.id.idCard);
        // Returned as typed, without the upper-casing that VerifyInfo2Activity applies.
        return idCard.getText().toString();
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
        // localUrl shows the pick at once, and netUrl is kept for the getters. Unlike
        // VerifyInfo2Activity, no user bean is updated here, so the URLs live only in these
        // fields.
        switch (flag) {
            case 0:
                idCardFrontUrl = netUrl;
                Glide.with(this).load(localUrl).into(sfz_0);
                break;
            case 1:
                idcardtailsurl = netUrl;
                Glide.with(this).load(localUrl).into(sfz_1);
                break;
            case 2:
                businessLicenseUrl = netUrl;
                Glide.with(this).load(localUrl).into(yyzz);
                break;
        }
    }
}

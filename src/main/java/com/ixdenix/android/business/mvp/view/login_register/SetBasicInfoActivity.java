/*
 * Collects a business's basic info: name, a location text picked on another screen, a detailed
 * address, a WeChat field, an uploaded QR code image and coordinates. The presenter pulls these
 * through the getters when the submit button is pressed, and setBaseInfoSuccess then moves on to
 * VerifyInfoActivity; the skip button goes there directly. Location comes back by broadcast to
 * MyReceiver, which fills the location text and the coordinate fields. The image is chosen with
 * PictureSelector, previewed with Glide and uploaded by the presenter, whose upImgSuccess stores
 * the resulting path. Camera, storage and location access are gated by EasyPermissions under
 * request codes CAMERA and LOCATION, and back is disabled.
 */
package com.ixdenix.android.business.mvp.view.login_register;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.mvp.presenter.SetBaseInfoPresenter;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SetBasicInfoActivity extends BaseActivity<SetBaseInfoPresenter> implements ISetBaseInfoView {

    /**
     * Broadcast action for a picked place; the receiver treats it exactly like
     * "LocationSearchItemClick".
     */
    public  static String Location = "Location";

    private ImageView up_img;
    /**
     * Stays null until upImgSuccess reports an uploaded path.
     */
    private String businessQRCodeUrl;

    private MyReceiver myReceiver ;

    /**
     * Both coordinates stay null until a location broadcast arrives, and a broadcast without these
     * extras resets them to null.
     */
    private String latitude;
    private String longitude;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(myReceiver !=null)
            unregisterReceiver(myReceiver);
    }

    @Override
    protected void init() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Location);
        filter.addAction("LocationSearchItemClick");
        myReceiver = new MyReceiver();
        registerReceiver(myReceiver,filter);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btn).setOnClickListener(this);
        findViewById(R.id.jump).setOnClickListener(this);
        findViewById(R.id.getLocation).setOnClickListener(this);
        up_img = findViewById(R.id.up_img);
        up_img.setOnClickListener(this);
    }

    @Override
    protected SetBaseInfoPresenter createPresenter() {
        return new SetBaseInfoPresenter();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn:
                // The presenter reads the form through the getters below, so the values are taken
                // when this click happens.
                mPresenter.setBaseInfo();
                break;
            case R.id.jump:
                skipActivityByFinish(VerifyInfoActivity.class);
                break;
            case R.id.getLocation:
                location();
                break;
            case R.id.up_img:
                cameraAndSdcardTask();
                break;
            default:

                break;
        }
    }

    /**
     * When both permissions are held, the gallery opens for a single image with a camera button,
     * no crop and no compression, and the result comes back under PictureConfig.CHOOSE_REQUEST.
     * Otherwise permissions are requested under code CAMERA, and EasyPermissions runs this method
     * again once they are granted.
     */
    @AfterPermissionGranted(CAMERA)
    public void cameraAndSdcardTask() {

        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // 进入相册
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .maxSelectNum(1)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.SINGLE)// 单选
                    .previewImage(false)// 是否可预览图片
                    .previewVideo(false)// 是否可预览视频
                    .enablePreviewAudio(false) // 是否可播放音频
                    .isCamera(true)// 是否显示拍照按钮
                    .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                    .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                    .enableCrop(false)// 是否裁剪
                    .compress(false)// 是否压缩
                    .glideOverride(400, 400)// glide 加载宽高
                    .withAspectRatio(1, 1)// 裁剪比例
                    .hideBottomControls(false)// 是否显示uCrop工具栏
                    .isGif(false)// 是否显示gif图片
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                    .circleDimmedLayer(false)// 是否圆形裁剪
                    .showCropFrame(false)// 是否显示裁剪矩形边框
                    .showCropGrid(false)// 是否显示裁剪矩形网格
                    .openClickSound(false)// 是否开启点击声音
                    .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验
                    .cropCompressQuality(100)// 裁剪压缩质量
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .synOrAsy(true)// 同步true或异步false 压缩
                    .rotateEnabled(false) // 裁剪是否可旋转图片
                    .scaleEnabled(false)// 裁剪是否可放大缩小图片
                    .isDragFrame(false)// 是否可拖动裁剪框(固定)
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        } else {
            // When camera or read-storage is permanently denied, write-storage is added to the
            // request; the plain request at the end asks only for camera and read-storage.
            if (EasyPermissions.permissionPermanentlyDenied(this, Manifest.permission.CAMERA)) {
                EasyPermissions.requestPermissions(
                        this,
                        "需要访问相册和相机才能选择拍照上传头像",
                        CAMERA,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {

                if (EasyPermissions.permissionPermanentlyDenied(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    EasyPermissions.requestPermissions(
                            this, "需要访问相册和相机才能选择拍照上传头像", CAMERA,
                            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    EasyPermissions.requestPermissions(this, "需要访问相册和相机才能选择拍照上传头像", CAMERA,
                            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        }
    }

    /**
     * Opens LocationActivity once fine and coarse location are both held; otherwise every branch
     * requests the same pair under code LOCATION, and the annotation reruns this method after the
     * grant.
     */
    @AfterPermissionGranted(LOCATION)
    public void location() {

        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION)) {

            skipActivity(LocationActivity.class);

        } else {
            if (EasyPermissions.permissionPermanentlyDenied(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                EasyPermissions.requestPermissions(
                        this,
                        "需要访问定位权限",
                        LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION);
            } else {

                if (EasyPermissions.permissionPermanentlyDenied(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    EasyPermissions.requestPermissions(
                            this, "需要访问定位权限", LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION);
                } else {
                    EasyPermissions.requestPermissions(this, "需要访问定位权限", LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION);
                }
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 图片选择结果回调
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick from the gallery request is handled; a cancel or another request
        // code is ignored.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Only the first selected item is used; an empty or null list leaves the preview and
            // the upload untouched.
            if (selectList != null && selectList.size() > 0) {
                LocalMedia media = selectList.get(0);
                // The preview appears at once, while the uploaded path arrives later through
                // upImgSuccess.
                Glide.with(this)
                        .load(media.getPath())
                        .into(up_img);

                mPresenter.upImg(media);

            }
        }
    }



    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The "data" extra becomes the visible location text, which getBusinessLocation later
            // returns, and the longitude and latitude extras are kept for the coordinate getters.
            if(intent.getAction().equals(Location)){
                String str =intent.getStringExtra("data");
                longitude = intent.getStringExtra("longitude");
                latitude = intent.getStringExtra("latitude");
                ((TextView)findViewById(R.id.getLocation)).setText(str);
            }else if (intent.getAction().equals("LocationSearchItemClick")){
                String str =intent.getStringExtra("data");
                longitude = intent.getStringExtra("longitude");
                latitude = intent.getStringExtra("latitude");
                ((TextView)findViewById(R.id.getLocation)).setText(str);
            }
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_set_basic_info;
    }

    /**
     * Distinct request codes let EasyPermissions match each grant to the method annotated with
     * that code.
     */
    private static final int CAMERA = 123;
    private static final int LOCATION = 124;

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    @Override
    public String getBusinessName() {
        // Reads the field's current text on each call rather than a cached value.
        return ((EditText)findViewById(R.id.et_1)).getText().toString();
    }

    @Override
    public String getBusinessLocation() {
        return ((TextView)findViewById(R.id.getLocation)).getText().toString();
    }

    @Override
    public String getBusinessDetailedLocation() {
        return ((EditText)findViewById(R.id.et_2)).getText().toString();
    }

    @Override
    public String getBusinessWeixin() {
        return ((EditText)findViewById(R.id.et_3)).getText().toString();
    }

    @Override
    public String getBusinessQRCodeUrl() {
        return businessQRCodeUrl;
    }

    @Override
    public String getBusinessLongitude() {
        return longitude;
    }

    @Override
    public String getBusinessLatitude() {
        return latitude;
    }

    @Override
    public void upImgSuccess(String ossPath) {
        // Stores the path returned by the upload; submitting before this runs sends a null QR code
        // URL.
        businessQRCodeUrl = ossPath;
    }

    @Override
    public void setBaseInfoSuccess() {
        // Reached after the presenter's submit succeeds, replacing this screen with the
        // verification screen.
        skipActivityByFinish(VerifyInfoActivity.class);
    }
}

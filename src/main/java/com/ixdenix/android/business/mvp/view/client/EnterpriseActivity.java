/*
 * Edits the profile of either a company or an individual, chosen by the integer "flag" extra
 * (Company 1, Individual 2). That value decides which rows and labels show, which half of the
 * presenter's result is loaded, and what is sent on save. init registers a receiver for the picker
 * screens' broadcasts and asks the presenter for the stored info; getUserEnterpriseInfo then fills
 * the form and keeps the EnterpriseInfo whose enterpriseId the demand, business and tag pickers
 * need. Picked images go from PictureSelector to onActivityResult, the presenter uploads them, and
 * upImgSuccess stores the returned file name in the logo or QR field that upImgFlag selects.
 * Saving calls updateEnterpriseInfo(flag), and on success the info is reloaded and the screen
 * closes one second later.
 */
package com.ixdenix.android.business.mvp.view.client;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.bean.Brand;
import com.ixdenix.android.business.bean.Demand;
import com.ixdenix.android.business.bean.EnterpriseInfo;
import com.ixdenix.android.business.bean.Industry;
import com.ixdenix.android.business.bean.Location;
import com.ixdenix.android.business.mvp.presenter.CompanyDetailP;
import com.ixdenix.android.business.mvp.view.login_register.LocationActivity;
import com.ixdenix.android.business.mvp.view.login_register.SetBasicInfoActivity;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class EnterpriseActivity extends BaseActivity<CompanyDetailP> implements ICompanyDetailView {

    private static final int RC_CAMERA = 123;
    /**
     * Request code for the location permissions asked for in location().
     */
    private static final int RC_LOCATION = 124;
    /**
     * Values of the "flag" extra. The same 1 or 2 is also passed on as "flag_2" and as
     * "Company_Or_Person_flag" to the screens opened from here.
     */
    public final static  int  Company = 1;
    public final static  int  Individual = 2;
    /**
     * Registered in init and unregistered in onDestroy.
     */
    private MyReceiver myReceiver;
    /**
     * Set to 1 for the logo and 2 for the QR code just before a picker opens, and read in
     * upImgSuccess to route the uploaded file. A later tap overwrites it, so only the most recent
     * pick decides where a result lands.
     */
    private int upImgFlag;
    /**
     * Read from the intent with a default of 0. With 0 neither branch in initViews or
     * getUserEnterpriseInfo runs, so the layout keeps its defaults and enterpriseInfo is never
     * assigned.
     */
    private int flag;
    /**
     * Each turns true once the loaded list is non-empty or a matching picker broadcast arrives;
     * nothing in this class sets them back to false.
     */
    private boolean isChoseIndustry,isChoseDemand,isChoseBrand;
    /**
     * Hold either the URL from the loaded info or the file name returned by an upload.
     * UserHeadPortraitURL is filled from loaded info only in Company mode.
     */
    private String BusinessQRCodeUrl,UserHeadPortraitURL;
    private List<LocalMedia> selectList;
    /**
     * Stays null until a location broadcast arrives; the loaded info only feeds the address text,
     * not this field.
     */
    private Location location;
    private String longitude, latitude;
    /**
     * The half of the presenter's result that matches flag. It stays null until the load
     * completes, which is why the picker rows check it before opening anything.
     */
    private EnterpriseInfo enterpriseInfo;

    @Override
    protected int setContentView() {
        return R.layout.activity_company;
    }

    @Override
    protected void init() {
        // Must be read before initViews uses it to pick the labels and visible rows.
        flag = getIntent().getIntExtra("flag",0);
        // The receiver matches these action names one by one with equals, so a new action needs a
        // branch in MyReceiver too.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AddDemandSuccess");
        intentFilter.addAction("AddIndustrySuccess");
        intentFilter.addAction(SelectTagActivity.AddTagSuccess);
        intentFilter.addAction(SetBasicInfoActivity.Location);
        intentFilter.addAction("LocationSearchItemClick");
        myReceiver = new MyReceiver();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        ContextCompat.registerReceiver(this, myReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Starts the async load; the result comes back through getUserEnterpriseInfo.
        mPresenter.getUserEnterpriseInfo();
    }

    @Override
    protected void initViews() {
        // Every tappable view routes to this activity's onClick, which switches on the view id.
        findViewById(R.id.tv).setOnClickListener(this);
        findViewById(R.id.iv_logo).setOnClickListener(this);
        findViewById(R.id.iv_weixin).setOnClickListener(this);
        findViewById(R.id.ll_item_select_need).setOnClickListener(this);
        findViewById(R.id.ll_item_select_business).setOnClickListener(this);
        findViewById(R.id.ll_item_tag).setOnClickListener(this);
        findViewById(R.id.tv_location_address).setOnClickListener(this);
        findViewById(R.id.tv_btn).setOnClickListener(this);
        // Company shows the logo, company name, position and website rows; Individual hides them
        // and uses personal wording for the other labels.
        if (flag == Company){
            ((TextView)findViewById(R.id.title)).setText("企业信息");
            findViewById(R.id.ll_qi_ye_logo).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_qi_ye_name).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_qi_ye_zhi_wei).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_address)).setText("公司位置");
            findViewById(R.id.ll_qi_ye_guan_wang).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_xu_qiu)).setText("企业需求");
            ((TextView)findViewById(R.id.tv_biao_qian)).setText("企业品牌标签");
            ((TextView)findViewById(R.id.tv_des)).setText("主营业务");
        }else if (flag == Individual){
            ((TextView)findViewById(R.id.title)).setText("个人信息");
            findViewById(R.id.ll_qi_ye_logo).setVisibility(View.GONE);
            findViewById(R.id.ll_qi_ye_name).setVisibility(View.GONE);
            findViewById(R.id.ll_qi_ye_zhi_wei).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.tv_address)).setText("位置");
            findViewById(R.id.ll_qi_ye_guan_wang).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.tv_xu_qiu)).setText("你的需求");
            ((TextView)findViewById(R.id.tv_biao_qian)).setText("你的品牌标签");
            ((TextView)findViewById(R.id.tv_des)).setText("签名描述");
        }
    }

    @Override
    public void onClick(View view) {
        // The base class gets its handling before the id switch below runs.
        super.onClick(view);
        Bundle bundle = null;
        switch (view.getId()){
            case R.id.iv_logo:
                // Must be set before the picker opens, since the upload result is routed by this
                // value.
                upImgFlag = 1;
                choseLogo();
                break;
            case R.id.iv_weixin:
                upImgFlag = 2;
                choseErWeiMa();
                break;
            case R.id.ll_item_select_need:
                // Taps are ignored until the info has loaded, because the picker needs
                // enterpriseId.
                if (enterpriseInfo != null){
                    bundle = new Bundle();
                    // The demand row sends flag_1 3 and flag_2 following flag (1 or 2).
                    bundle.putInt("flag_1",3);
                    if (flag == Company)
                        bundle.putInt("flag_2",1);
                    else if (flag ==Individual)
                        bundle.putInt("flag_2",2);
                    bundle.putLong("enterpriseId",enterpriseInfo.enterpriseId);
                    skipActivity(SelectNeedActivity.class,bundle);
                }
                break;
            case R.id.ll_item_select_business:
                if (enterpriseInfo != null){
                    bundle = new Bundle();
                    // The business row sends flag_1 4 and always flag_2 1, whatever flag is.
                    bundle.putInt("flag_1",4);
                    bundle.putInt("flag_2",1);
                    bundle.putLong("enterpriseId",enterpriseInfo.enterpriseId);
                    skipActivity(SelectNeedActivity.class,bundle);
                }
                break;
            case R.id.ll_item_tag:
                if (enterpriseInfo != null){
                    // The current list goes to SelectTagActivity; the edited list returns through
                    // the AddTagSuccess broadcast.
                    List<Brand> brandList = enterpriseInfo.brandList;
                    bundle = new Bundle();
                    bundle.putSerializable("brandList", (Serializable) brandList);
                    bundle.putLong("enterpriseId",enterpriseInfo.enterpriseId);
                    skipActivity(SelectTagActivity.class,bundle);
                }
                break;
            case R.id.tv_location_address:
                // Opens LocationActivity directly, without the permission check done in
                // location(). The choice returns as a location broadcast.
                skipActivity(LocationActivity.class);
                break;
            case R.id.tv_btn:
                // The presenter receives flag so it can save in company or individual mode.
                mPresenter.updateEnterpriseInfo(flag);
                break;
            case R.id.tv:
                // Before showing the card, perfectStatus is checked on the copy cached as JSON
                // under "enterpriseInfo" or "individualInfo". If it is false, a toast shows and
                // the method returns.
                if (flag == Company){
                    EnterpriseInfo enterpriseInfo = JSONObject.parseObject(SPStaticUtils.getString("enterpriseInfo"), EnterpriseInfo.class);
                    if (!enterpriseInfo.perfectStatus){
                        ToastUtils.showShort("请保存信息后查看名片");
                        return;
                    }
                }else if (flag == Individual){
                    EnterpriseInfo enterpriseInfo = JSONObject.parseObject(SPStaticUtils.getString("individualInfo"), EnterpriseInfo.class);
                    if (!enterpriseInfo.perfectStatus){
                        ToastUtils.showShort("请保存信息后查看名片");
                        return;
                    }
                }
                // The parsed copies above are scoped to their if blocks, so enterpriseId here
                // comes from the field loaded by the presenter.
                Intent intent = new Intent();
                intent.setClass(EnterpriseActivity.this,CompanyOrPersonDetailActivity.class);
                intent.putExtra("enterpriseId",enterpriseInfo.enterpriseId);
                // The detail screen opens with isShowBtn false and a person/company flag matching
                // this screen's mode.
                intent.putExtra("isShowBtn",false);
                if (flag == Company)
                    intent.putExtra("Company_Or_Person_flag",1);
                else if (flag == Individual)
                    intent.putExtra("Company_Or_Person_flag",2);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected CompanyDetailP createPresenter() {
        return new CompanyDetailP();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where init never registered a receiver.
        if (myReceiver != null){
            unregisterReceiver(myReceiver);
        }
    }

    /**
     * An inner class, so it writes this activity's fields and views directly. Each branch marks
     * its section as chosen, or replaces the pending location, and shows the "data" extra or a
     * built string.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("AddDemandSuccess")){
                isChoseDemand = true;
                String data = intent.getStringExtra("data");
                ((TextView)findViewById(R.id.tv_demand)).setText(data);
            }else if (intent.getAction().equals("AddIndustrySuccess")){
                isChoseIndustry = true;
                String data = intent.getStringExtra("data");
                ((TextView)findViewById(R.id.tv_industry)).setText(data);
            }else if (intent.getAction().equals(SelectTagActivity.AddTagSuccess)){
                isChoseBrand = true;
                // Replaces the brand list held in enterpriseInfo, so the next tag tap sends
                // SelectTagActivity the updated list. Every name gets a trailing "、", including
                // the last: brands A and B show as "A、B、".
                enterpriseInfo.brandList = (List<Brand>) intent.getSerializableExtra("brandList");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i<enterpriseInfo.brandList.size(); i++){
                    sb.append(enterpriseInfo.brandList.get(i).brandName + "、");
                }
                ((TextView)findViewById(R.id.tv_brand)).setText(sb);
            }else if (intent.getAction().equals(SetBasicInfoActivity.Location)){
                // Builds a new Location. The "data" extra becomes the address, the longitude and
                // latitude extras are stored as strings, and province, city, aOIName, addressCode
                // and cityCode are copied from locationBean.
                location = new Location();
                String data = intent.getStringExtra("data");
                longitude = intent.getStringExtra("longitude");
                latitude = intent.getStringExtra("latitude");
                Location locationBean = (Location) intent.getSerializableExtra("locationBean");
                location.longitude = longitude;
                location.latitude = latitude;
                location.address = data;
                location.province = locationBean.province;
                location.city = locationBean.city;
                location.aOIName = locationBean.aOIName;
                location.addressCode = locationBean.addressCode;
                location.cityCode = locationBean.cityCode;
                ((TextView)findViewById(R.id.tv_location_address)).setText(data);
            }else if (intent.getAction().equals("LocationSearchItemClick")){
                // Same steps as the branch above, for the search-result action.
                location = new Location();
                String data = intent.getStringExtra("data");
                longitude = intent.getStringExtra("longitude");
                latitude = intent.getStringExtra("latitude");
                Location locationBean = (Location) intent.getSerializableExtra("locationBean");
                location.longitude = longitude;
                location.latitude = latitude;
                location.address = data;
                location.province = locationBean.province;
                location.city = locationBean.city;
                location.aOIName = locationBean.aOIName;
                location.addressCode = locationBean.addressCode;
                location.cityCode = locationBean.cityCode;
                ((TextView)findViewById(R.id.tv_location_address)).setText(data);
            }
        }
    }

    /**
     * With camera and read-storage access, this opens a single-image gallery with a camera button,
     * a fixed 1:1 crop and no compression; the result comes back to onActivityResult under
     * CHOOSE_REQUEST. Otherwise it requests permissions, adding write-storage when either
     * permission was permanently denied, and the annotation reruns it after the grant.
     */
    @AfterPermissionGranted(RC_CAMERA)
    public void choseLogo() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .maxSelectNum(1)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                    .previewImage(false)// 是否可预览图片
                    .previewVideo(false)// 是否可预览视频
                    .enablePreviewAudio(false) // 是否可播放音频
                    .isCamera(true)// 是否显示拍照按钮
                    .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                    .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                    .enableCrop(true)// 是否裁剪
                    .compress(false)// 是否压缩
                    .glideOverride(400, 400)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .hideBottomControls(false)// 是否隐藏uCrop工具栏
                    .isGif(false)// 是否显示gif图片
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                    .circleDimmedLayer(false)// 是否圆形裁剪
                    .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .openClickSound(false)// 是否开启点击声音
                    .previewEggs(false)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                    .cropCompressQuality(100)// 裁剪压缩质量 int
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .synOrAsy(true)//同步true或异步false 压缩
                    .rotateEnabled(false) // 裁剪是否可旋转图片
                    .scaleEnabled(true)// 裁剪是否可放大缩小图片
                    .isDragFrame(false)// 是否可拖动裁剪框(固定)
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        } else {
            if (EasyPermissions.permissionPermanentlyDenied(this,Manifest.permission.CAMERA)) {
                EasyPermissions.requestPermissions(this, "需要访问相册和相机才能选择拍照上传", RC_CAMERA, Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }else if (EasyPermissions.permissionPermanentlyDenied(this,Manifest.permission.READ_EXTERNAL_STORAGE)) {
                EasyPermissions.requestPermissions(this, "需要访问相册和相机才能选择拍照上传", RC_CAMERA, Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }else {
                EasyPermissions.requestPermissions(this, "需要访问相册和相机才能选择拍照上传", RC_CAMERA, Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
    }

    @AfterPermissionGranted(RC_CAMERA)
    public void choseErWeiMa() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .maxSelectNum(1)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                    .previewImage(false)// 是否可预览图片
                    .previewVideo(false)// 是否可预览视频
                    .enablePreviewAudio(false) // 是否可播放音频
                    .isCamera(true)// 是否显示拍照按钮
                    .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                    .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                    .enableCrop(true)// 是否裁剪
                    .compress(true)// 是否压缩
                    .glideOverride(400, 400)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .hideBottomControls(false)// 是否隐藏uCrop工具栏
                    .isGif(false)// 是否显示gif图片
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                    .circleDimmedLayer(false)// 是否圆形裁剪
                    .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .openClickSound(false)// 是否开启点击声音
                    .previewEggs(false)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                    .cropCompressQuality(100)// 裁剪压缩质量 int
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .synOrAsy(true)//同步true或异步false 压缩
                    .rotateEnabled(false) // 裁剪是否可旋转图片
                    .scaleEnabled(true)// 裁剪是否可放大缩小图片
                    .isDragFrame(false)// 是否可拖动裁剪框(固定)
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        } else {
            if (EasyPermissions.permissionPermanentlyDenied(this,Manifest.permission.CAMERA)) {
                EasyPermissions.requestPermissions(this, "需要访问相册和相机才能选择拍照上传头像", RC_CAMERA, Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }else if (EasyPermissions.permissionPermanentlyDenied(this,Manifest.permission.READ_EXTERNAL_STORAGE)) {
                EasyPermissions.requestPermissions(this, "需要访问相册和相机才能选择拍照上传头像", RC_CAMERA, Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }else {
                EasyPermissions.requestPermissions(this, "需要访问相册和相机才能选择拍照上传头像", RC_CAMERA, Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
    }

    @AfterPermissionGranted(RC_LOCATION)
    public void location() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            skipActivity(LocationActivity.class);
        } else {
            if (EasyPermissions.permissionPermanentlyDenied(this,Manifest.permission.ACCESS_FINE_LOCATION)) {
                EasyPermissions.requestPermissions(this, "需要访问定位权限", RC_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION);
            }else if (EasyPermissions.permissionPermanentlyDenied(this,Manifest.permission.ACCESS_COARSE_LOCATION)) {
                EasyPermissions.requestPermissions(this, "需要访问定位权限", RC_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION);
            }else {
                EasyPermissions.requestPermissions(this, "需要访问定位权限", RC_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only CHOOSE_REQUEST is handled; other request codes fall through to the super call only.
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:// 图片选择结果回调
                if (resultCode == RESULT_OK) {
                    // Only the first item is used, since both pickers limit selection to one.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null && selectList.size()>0){
                        LocalMedia media = selectList.get(0);
                        // Path choice: a cropped and compressed image uploads its compress path,
                        // cropped only uploads its cut path, compressed only its compress path,
                        // and anything else its original path.
                        if (media.isCut()){
                            if (media.isCompressed()){
                                mPresenter.upImg(media.getCompressPath());
                            }else {
                                mPresenter.upImg(media.getCutPath());
                            }
                        }else if (media.isCompressed()){
                            mPresenter.upImg(media.getCompressPath());
                        }else {
                            mPresenter.upImg(media.getPath());
                        }

                    }
                }
                break;
        }
    }

    @Override
    public void getUserEnterpriseInfo(EnterpriseInfo companyInfo, EnterpriseInfo personalInfo) {
        // The result can arrive after the screen is gone, for example the reload started in
        // upInfoSuccess, so no views are touched then.
        if (isDestroyed()) return;
        if (flag == Company) {
            enterpriseInfo = companyInfo;
            UserHeadPortraitURL = companyInfo.logoUrl;
        } else if (flag == Individual) {
            enterpriseInfo = personalInfo;

        }
        // Kept so that saving without a new QR upload sends the existing value back.
        BusinessQRCodeUrl = enterpriseInfo.qRCodeUrl;

        // The default image shows while loading and when the URL is null or fails.
        Glide.with(this)
                .load(enterpriseInfo.logoUrl)
                .error(R.mipmap.default_img)
                .placeholder(R.mipmap.default_img)
                .into((ImageView) findViewById(R.id.iv_logo));
        ((EditText) findViewById(R.id.et_name)).setText(enterpriseInfo.userName == null?"":enterpriseInfo.userName);
        ((EditText) findViewById(R.id.et_enterprise_name)).setText(enterpriseInfo.enterpriseName == null?"":enterpriseInfo.enterpriseName);
        ((EditText) findViewById(R.id.et_phone)).setText(enterpriseInfo.enterpriseTel == null?"":enterpriseInfo.enterpriseTel);
        ((EditText) findViewById(R.id.et_user_position)).setText(enterpriseInfo.userPosition == null?"":enterpriseInfo.userPosition);
        ((TextView) findViewById(R.id.tv_location_address)).setText(enterpriseInfo.location.address == null?"":enterpriseInfo.location.address);
        ((TextView) findViewById(R.id.et_enterprise_address)).setText(enterpriseInfo.enterpriseAddress == null?"":enterpriseInfo.enterpriseAddress);
        ((TextView) findViewById(R.id.et_enterprise_weixin)).setText(enterpriseInfo.enterpriseWeixin == null?"":enterpriseInfo.enterpriseWeixin);
        ((TextView) findViewById(R.id.et_enterprise_url)).setText(enterpriseInfo.enterpriseUrl == null?"":enterpriseInfo.enterpriseUrl);

        Glide.with(this)
                .load(enterpriseInfo.qRCodeUrl)
                .error(R.mipmap.up_code)
                .placeholder(R.mipmap.up_code)
                .into((ImageView) findViewById(R.id.iv_weixin));

        // Each list is joined with "、" after every name. A null or empty list leaves its label and
        // its chosen flag unchanged.
        StringBuilder sb = new StringBuilder();
        List<Industry> industryList = enterpriseInfo.industryList;
        if (industryList != null && industryList.size() >= 1){
            isChoseIndustry = true;
            for (int i = 0; i < industryList.size(); i++) {
                Industry industry = industryList.get(i);
                sb.append(industry.industryName + "、");
            }
            ((TextView) findViewById(R.id.tv_industry)).setText(sb.toString());
        }
        // Demand entries are joined the same way, using the demand text of each one.
        List<Demand> demandList = enterpriseInfo.demandList;
        if (demandList != null && demandList.size() >= 1){
            isChoseDemand = true;
            StringBuilder sb2 = new StringBuilder();
            for (int i = 0; i < demandList.size(); i++) {
                Demand demand = demandList.get(i);
                sb2.append(demand.demand + "、");
            }
            ((TextView) findViewById(R.id.tv_demand)).setText(sb2.toString());
        }
        // Brand names are joined the same way and fill the tag label.
        List<Brand> brandList = enterpriseInfo.brandList;
        if (brandList != null && brandList.size() >= 1){
            isChoseBrand = true;
            StringBuilder sb3 = new StringBuilder();
            for (int i = 0; i < brandList.size(); i++) {
                Brand brand = brandList.get(i);
                sb3.append(brand.brandName + "、");
            }
            ((TextView) findViewById(R.id.tv_brand)).setText(sb3.toString());
        }
        ((TextView) findViewById(R.id.et_enterprise_scope)).setText(enterpriseInfo.enterpriseScope != null ? enterpriseInfo.enterpriseScope : "");
    }

    @Override
    public String getEnterpriseId() {
        // Converts the id of the loaded info to a string; the info must already be loaded.
        return enterpriseInfo.enterpriseId + "";
    }

    @Override
    public String getEnterpriseName() {
        return ((EditText) findViewById(R.id.et_enterprise_name)).getText().toString();
    }

    @Override
    public String getUserName() {
        return ((EditText) findViewById(R.id.et_name)).getText().toString();
    }

    @Override
    public String getPhone() {
        return ((EditText) findViewById(R.id.et_phone)).getText().toString();
    }

    @Override
    public String getUserPosition() {
        return ((EditText) findViewById(R.id.et_user_position)).getText().toString();
    }

    @Override
    public String getLocation() {
        // Serializes the location chosen in this session with fastjson.
        return JSON.toJSONString(location);
    }

    @Override
    public String getEnterpriseWeixin() {
        return ((EditText) findViewById(R.id.et_enterprise_weixin)).getText().toString();
    }

    @Override
    public String getQRCodeUrl() {
        // Returns the uploaded QR file name, or the loaded URL if nothing new was uploaded.
        return BusinessQRCodeUrl;
    }

    @Override
    public String getLogoUrl() {
        // Returns the uploaded logo file name, or the loaded logo URL in Company mode.
        return UserHeadPortraitURL;
    }

    @Override
    public String getEnterpriseUrl() {
        return ((EditText) findViewById(R.id.et_enterprise_url)).getText().toString();
    }

    @Override
    public boolean getIsChoseIndustry() {
        // True if the industry list loaded non-empty or an industry pick arrived.
        return isChoseIndustry;
    }

    @Override
    public boolean getIsChoseDemand() {
        return isChoseDemand;
    }

    @Override
    public boolean getIsChoseBrand() {
        return isChoseBrand;
    }

    @Override
    public String getEnterpriseScope() {
        return ((EditText) findViewById(R.id.et_enterprise_scope)).getText().toString();
    }

    @Override
    public String getEnterpriseAddress() {
        return ((EditText) findViewById(R.id.et_enterprise_address)).getText().toString();
    }

    // url is shown in the image view, fileName is kept for saving the info
    @Override
    public void upImgSuccess(String url,String fileName) {
        // upImgFlag decides the target. 1 stores the name as the logo and redraws iv_logo; 2
        // stores it as the QR code and redraws iv_weixin. Any other value does nothing.
        if (upImgFlag == 1){
            UserHeadPortraitURL = fileName;
            Glide.with(this)
                    .load(url)
                    .error(R.mipmap.default_img)
                    .placeholder(R.mipmap.default_img)
                    .into((ImageView) findViewById(R.id.iv_logo));
        }else if (upImgFlag == 2){
            BusinessQRCodeUrl = fileName;
            Glide.with(this)
                    .load(url)
                    .error(R.mipmap.up_code)
                    .placeholder(R.mipmap.up_code)
                    .into((ImageView) findViewById(R.id.iv_weixin));
        }

    }

    @Override
    public void upInfoSuccess() {
        // Shows a success toast and reloads the info, then closes the screen.
        ToastUtils.showShort("更新成功");
        mPresenter.getUserEnterpriseInfo();
        // The one-second delay lets the toast show before finish. A reload result that lands after
        // finish is skipped by the isDestroyed check.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }
}

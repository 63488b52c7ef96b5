/*
 * Lets the user edit their nickname and avatar, and shows whether the individual and enterprise
 * profiles are complete. For the avatar, choseTou checks permissions and opens the picker,
 * onActivityResult picks a file path, and upImg uploads it, keeping the returned URL and showing
 * the local file. updateUserInfo sends the name and, once an avatar has been uploaded, its URL. On
 * success getInformation refetches the user and caches it, then after 300 ms broadcasts
 * Edit_User_Success_Receiver and finishes. Completion status is reread from preferences on every
 * onResume.
 */
package com.ixdenix.android.business.mvp.view.my;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.bean.EnterpriseInfo;
import com.ixdenix.android.business.bean.User;
import com.ixdenix.android.business.mvp.presenter.EditPersonInfoPresenter;
import com.ixdenix.android.business.mvp.view.client.EnterpriseActivity;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class PersonInfoActivity extends BaseActivity {

    /**
     * Set only in init from Util.getUserBean(); initViews reads the nickname and avatar from it.
     */
    private User user;
    private ImageView iv_tou;
    /**
     * Holds the latest picker result; only its first entry is used.
     */
    private List<LocalMedia> selectList;
    private EnterpriseInfo individualInfo;
    private EnterpriseInfo enterpriseInfo;
    /**
     * URL returned by the last successful upload. It is null until then, and updateUserInfo sends
     * the avatar parameter only when it is set.
     */
    private String UserHeadPortraitURL;

    @Override
    protected void init() {
        user = Util.getUserBean();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Edit_User_Success_Receiver);
        myReceiver = new MyReceiver();
        // Listens for the edit-success action; onDestroy unregisters it.
        registerReceiver(myReceiver,intentFilter);
    }

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Edit_User_Success_Receiver)){
                // Rebuilds the views from the user field and rebinds the click listeners.
                initViews();
            }
        }
    }

    @Override
    protected void initViews() {
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(this);

        TextView title1 = findViewById(R.id.title);
        title1.setText("我的资料");

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("基本资料");

        iv_tou = findViewById(R.id.iv_tou);
        iv_tou.setOnClickListener(this);

        EditText name = findViewById(R.id.name);
        name.setText(user.getBusinessName());

        // Crops the avatar to a circle, shows a placeholder while loading and a default head image
        // on error.
        Glide.with(this).load(user.getUserHeadPortraitURL()).apply(RequestOptions.bitmapTransform(new CircleCrop())).apply(new RequestOptions().placeholder(R.mipmap.default_img).error(R.mipmap.defaul_tou)).into(iv_tou);

        SmartRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        // Refresh is off but over-scroll drag is on, with a 0.3 drag rate, so the page only
        // bounces elastically.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setDragRate(0.3f);

        findViewById(R.id.btn).setOnClickListener(this);
    }

    private void initEnterpriseInfo() {
        // Parses the cached JSON string with fastjson; the perfectStatus read below expects a
        // value to be stored under this key.
        individualInfo = JSONObject.parseObject(SPStaticUtils.getString("individualInfo"), EnterpriseInfo.class);

        TextView tv_1 = findViewById(R.id.tv_1);
        LinearLayout ll_item_1 = findViewById(R.id.ll_item_1);
        ll_item_1.setOnClickListener(this);

        // True shows the "completed" label in the darker text color; false shows the "go complete"
        // label in the lighter one.
        if (individualInfo.perfectStatus) {
            tv_1.setText("已完善");
            tv_1.setTextColor(ColorUtils.getColor(R.color.text_3));
        } else {
            tv_1.setText("去完善");
            tv_1.setTextColor(ColorUtils.getColor(R.color.text_9));
        }

        enterpriseInfo = JSONObject.parseObject(SPStaticUtils.getString("enterpriseInfo"), EnterpriseInfo.class);

        TextView tv_2 = findViewById(R.id.tv_2);
        LinearLayout ll_item_2 = findViewById(R.id.ll_item_2);
        ll_item_2.setOnClickListener(this);

        if (enterpriseInfo.perfectStatus) {
            tv_2.setText("已完善");
            tv_2.setTextColor(ColorUtils.getColor(R.color.text_3));
        } else {
            tv_2.setText("去完善");
            tv_2.setTextColor(ColorUtils.getColor(R.color.text_9));
        }
    }


    @Override
    public void onClick(View v) {
        // Calls the base handler first, then dispatches on the clicked view's id.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.iv_tou:
                choseTou();
                break;

            case R.id.btn:
                updateUserInfo();
                break;

            case R.id.ll_item_1:
                Intent intent = new Intent();
                intent.setClass(this, EnterpriseActivity.class);
                // flag 2 opens EnterpriseActivity for the individual profile; the enterprise row
                // below passes 1.
                intent.putExtra("flag", 2);
                startActivity(intent);
                break;

            case R.id.ll_item_2:
                Intent intent2 = new Intent();
                intent2.setClass(this, EnterpriseActivity.class);
                intent2.putExtra("flag", 1);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Request code shared by the permission request and the AfterPermissionGranted hook below.
     */
    private static final int RC_CAMERA = 123;

    /**
     * When every permission requested under RC_CAMERA is granted, EasyPermissions calls this
     * method again, which then opens the picker.
     */
    @AfterPermissionGranted(RC_CAMERA)
    public void choseTou() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Opens a single-image picker with the camera allowed, a 1:1 crop with a circular
            // overlay and no compression. The result arrives in onActivityResult with
            // CHOOSE_REQUEST.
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
                    .imageFormat(".png")
                    .isZoomAnim(true)
                    .sizeMultiplier(0.5f)
                    .setOutputCameraPath("/CustomPath")
                    .enableCrop(true)
                    .compress(false)
                    .glideOverride(200 * 2, 200 * 2)
                    .withAspectRatio(1, 1)
                    .hideBottomControls(false)
                    .isGif(false)
                    .freeStyleCropEnabled(false)
                    .circleDimmedLayer(true)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .openClickSound(false)
                    .previewEggs(false)
                    .cropCompressQuality(100)
                    .minimumCompressSize(100)
                    .synOrAsy(true)
                    .rotateEnabled(false)
                    .scaleEnabled(true)
                    .isDragFrame(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        } else {
            // If camera or read-storage access is permanently denied, the request also asks for
            // write-storage; otherwise it asks only for camera and read-storage.
            if (EasyPermissions.permissionPermanentlyDenied(this, Manifest.permission.CAMERA))
                EasyPermissions.requestPermissions(this, "需要访问相册和相机才能选择拍照上传头像", RC_CAMERA, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            else if (EasyPermissions.permissionPermanentlyDenied(this, Manifest.permission.READ_EXTERNAL_STORAGE))
                EasyPermissions.requestPermissions(this, "需要访问相册和相机才能选择拍照上传头像", RC_CAMERA, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            else
                EasyPermissions.requestPermissions(this, "需要访问相册和相机才能选择拍照上传头像", RC_CAMERA, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes and cancelled picks.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            selectList = PictureSelector.obtainMultipleResult(data);
            // Uses the first item only. A compressed path wins over a cropped path, which wins
            // over the original; for example, a cropped but uncompressed image uploads its cut
            // path.
            if (selectList != null && selectList.size() > 0) {
                LocalMedia localMedia = selectList.get(0);
                if (localMedia.isCut()) {
                    if (localMedia.isCompressed()) {
                        upImg(localMedia.getCompressPath());
                    } else {
                        upImg(localMedia.getCutPath());
                    }
                } else {
                    if (localMedia.isCompressed()) {
                        upImg(localMedia.getCompressPath());
                    } else {
                        upImg(localMedia.getPath());
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads completion status on every return, so edits made in EnterpriseActivity show up
        // here.
        initEnterpriseInfo();
    }

    @Override
    protected EditPersonInfoPresenter createPresenter() {
        return new EditPersonInfoPresenter();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_person_info;
    }

    private MyReceiver myReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myReceiver!=null)
            unregisterReceiver(myReceiver);
    }

    /**
     * Action string shared by the sender in editUserInfoSuccess and this activity's own receiver.
     */
    public static final String Edit_User_Success_Receiver = "edit_user_success_receiver";
    /**
     * Toasts, broadcasts the edit-success action to every receiver registered for it, then closes
     * this screen.
     */
    public void editUserInfoSuccess() {
        ToastUtils.showShort("修改成功");
        PersonInfoActivity.this.sendBroadcast(new Intent().setAction(Edit_User_Success_Receiver));
        finish();
    }

    public void upImgSuccess(String path, String url) {
        UserHeadPortraitURL = url;
        // Shows the local file right away, while the returned URL is kept for the save request.
        Glide.with(this).load(path).into(iv_tou);
    }

    public void upImg(String path) {
        // Multipart upload with the image under the "file" field; the JSON reply carries "url".
        PostRequest post = OkGo.post("http://service.example:7010/userLogin/v100/upload");
        post.tag("upload");
        post.params("file", new File(path));
        post.execute(new MyStringCallback(this) {

            @Override
            public void onSuccess(Response<org.json.JSONObject> response) {
                // The callback can arrive after the activity is destroyed, and then it is ignored.
                if (isDestroyed()) return;
                if (response.body() == null) return;
                String url = response.body().optString("url");
                upImgSuccess(path, url);
            }
        });
    }


    public void updateUserInfo() {
        EditText name = findViewById(R.id.name);
        // A nickname that is empty after trimming is rejected before any request is sent.
        if (StringUtils.isEmpty(name.getText().toString().trim())) {
            ToastUtils.showShort("请输入昵称");
            return;
        }
        GetRequest getRequest = OkGo.get("http://service.example:7010/user/v100/updateUserInfo");
        getRequest.tag("updateUserInfo");
        getRequest.params("userId", Util.getUserId());
        getRequest.params("businessName", name.getText().toString().trim());
        if (UserHeadPortraitURL != null)
            getRequest.params("userHeadPortraitURL", UserHeadPortraitURL);
        getRequest.execute(new MyStringCallback(this) {

            @Override
            public void onSuccess(Response<org.json.JSONObject> response) {
                if (isDestroyed()) return;
                if (response.body()==null) return;
                // The update reply is not read; any non-null body triggers a fresh fetch of the
                // user record.
                getInformation();
            }
        });
    }

    private void getInformation(){
        GetRequest getRequest = OkGo.get("http://service.example:7010/user/v100/getUserInfo");
        getRequest.tag("getUserInfo");
        getRequest.params("userId", Util.getUserId());
        getRequest.execute(new MyStringCallback(this) {

            @Override
            public void onSuccess(Response<org.json.JSONObject> response) {
                if (PersonInfoActivity.this.isDestroyed()) return;
                if (response.body() == null) return;
                org.json.JSONObject user = response.body();
                // The nested "userInfo" string is parsed with fastjson into User.
                User userBean = JSON.parseObject(user.optString("userInfo"), User.class);
                // Overwrites the cached login user, so later reads of the cached user see the new
                // name and avatar.
                SPStaticUtils.put("LoginUserBean", JSON.toJSONString(userBean));
                // Waits 300 ms on the current thread's looper before the toast, the broadcast and
                // finish.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editUserInfoSuccess();
                    }
                },300);
            }
        });
    }
}

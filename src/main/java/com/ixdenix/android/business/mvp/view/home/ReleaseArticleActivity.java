/*
 * Hosts a web-based article editor and bridges it to native pickers. The page is loaded for the
 * current user and calls the JsCallback methods exposed as Android: choseImg opens a camera or
 * gallery chooser, choseForm loads the user's forms into a paged popup, release opens the finished
 * article, and keyBoardDown hides the keyboard. A locally picked file goes to mPresenter.upImg.
 * Image URLs come in through the upImgSuccess view callback or through broadcasts from the gallery
 * and search screens, and they are passed into the page with the image index stored by choseImg.
 * The release button runs the page's own postArticle() script.
 */
package com.ixdenix.android.business.mvp.view.home;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.Constants;
import com.ixdenix.android.business.bean.Form;
import com.ixdenix.android.business.bean.Img;
import com.ixdenix.android.business.bean.User;
import com.ixdenix.android.business.mvp.presenter.ReleaseArticlePresenter;
import com.ixdenix.android.business.mvp.view.my.AddFromPlusActivity;
import com.ixdenix.android.business.utils.Util;
import com.ixdenix.android.business.view.CommonPopWindow;
import com.ixdenix.android.business.view.MyWebView;
import com.ixdenix.android.business.view.MyWebViewClient;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ReleaseArticleActivity extends BaseActivity<ReleaseArticlePresenter> implements IReleaseArticleView,
        CommonPopWindow.ViewClickListener {

    private MyWebView myWebView;
    /**
     * Registered in init and unregistered in onDestroy.
     */
    private MyReceiver myReceiver;
    /**
     * Adapter of the form popup; it is recreated on every getFirstData call.
     */
    private ChoseFormAdapter choseFormAdapter;
    /**
     * Last form page shown in the popup; set to 1 by choseForm and getFirstData and raised by one
     * in getLoadMore.
     */
    private int pageIndex = 1;
    /**
     * Refresh layout inside the form popup; it stays null until getFirstData has shown the popup
     * once.
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * Image slot number sent by the page in choseImg. It decides whether the picker crops, and it
     * is echoed back to the page by upImgSuccess.
     */
    private int index;
    private final static int RC_CAMERA = 123;

    @Override
    protected void init() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("add_from_success");
        intentFilter.addAction(PhotoGalleryActivity.ChoseImgForGallery);
        intentFilter.addAction("ChoseImgForSearchImg");
        // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app, which fits the
        // package-limited broadcast sent by PhotoGalleryActivity.
        ContextCompat.registerReceiver(this, myReceiver=new MyReceiver(), intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.release).setOnClickListener(this);

        myWebView = findViewById(R.id.web_view);
        // Page scripts reach this object as window.Android. WebView runs these methods on a
        // background thread, so choseImg moves its popup onto the UI thread.
        myWebView.addJavascriptInterface(new JsCallback() {
            @JavascriptInterface
            @Override
            public void choseImg(int index2) {
                // index 图片编号
                index = index2;
                // Run On UiThreading
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        /**
                         * Chose picture
                         */
                        CommonPopWindow.newBuilder()
                                .setView(R.layout.pop_chose_img_view)
                                .setAnimationStyle(R.style.popwin_anim_style)
                                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                .setViewOnClickListener(ReleaseArticleActivity.this)
                                .setBackgroundDarkEnable(true)
                                .setBackgroundAlpha(0.4f)
                                .build(ReleaseArticleActivity.this)
                                .showAsBottom(myWebView);
                    }
                });

            }

            @JavascriptInterface
            @Override
            public void choseForm() {
                // Each choseForm starts form paging over at page 1.
                pageIndex = 1;
                mPresenter.getUserFormList(pageIndex);
            }

            @JavascriptInterface
            @Override
            public void release(String articleId) {
                // to ArticleDetail2Activity
                Intent intent = new Intent();
                // articleId must be a decimal number string, or Long.valueOf throws
                // NumberFormatException.
                intent.putExtra("articleId",Long.valueOf(articleId));
                intent.setClass(ReleaseArticleActivity.this,ArticleDetail2Activity.class);
                startActivity(intent);
                // The editor finishes so that pressing back on the detail screen does not return
                // to it.
                ReleaseArticleActivity.this.finish();
            }

            @JavascriptInterface
            @Override
            public void keyBoardDown(String info) {
                KeyboardUtils.hideSoftInput(ReleaseArticleActivity.this);
            }
        },"Android");

        myWebView.setWebViewClient(new MyWebViewClient(this));

        User user = Util.getUserBean();

        // The editor page is keyed to the logged-in user's id taken from Util.getUserBean().
        myWebView.loadUrl(Constants.baseLink+"/manualEditArticle?userId="+user.getUserId());

    }

    @Override
    protected ReleaseArticlePresenter createPresenter() {
        return new ReleaseArticlePresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myReceiver!=null){
            unregisterReceiver(myReceiver);
        }
        OkGo.getInstance().cancelTag("getUserFormList");
        OkGo.getInstance().cancelTag("upload");
    }

    public class MyReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The three actions match those registered in init. A newly added form reloads the
            // popup's form list, and both image actions carry an Img whose URL is sent to the
            // page.
            if (intent.getAction().equals("add_from_success")){
                // refresh(page load data)
                refreshLayout.autoRefresh();
            } else if (intent.getAction().equals(PhotoGalleryActivity.ChoseImgForGallery)) {
                Img img = (Img)intent.getSerializableExtra("imgItem");
                upImgSuccess(img.getImageUrl());
            } else if (intent.getAction().equals("ChoseImgForSearchImg")){
                Img img = (Img)intent.getSerializableExtra("imgItem");
                upImgSuccess(img.getImageUrl());
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                // Both this back button and the system back path ask for confirmation before
                // leaving.
                showExitDiaLog("放弃发文？");
                break;
            case R.id.release:
                // js::postArticle()
                Log.e("postArticle: ", "javascript:postArticle()");
                // Posting is done entirely by the page's postArticle() function.
                myWebView.loadUrl("javascript:postArticle()");
                break;
        }
    }


    @Override
    public void upImgSuccess(String url) {
        // Passes the image url and its index to the page's getImgForMobile()
        String scriptCode = "javascript:getImgForMobile("+JSON.toJSONString(url)+",'"+index+"')";
        Log.e("upImgSuccess: ", scriptCode);

        // evaluateJavascript must run on the UI thread, and the callback only logs the page's
        // return value.
        myWebView.evaluateJavascript(scriptCode, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Log.e("upImgSuccess: ",value);
            }
        });
    }

    @Override
    public void getFirstData(List<Form> list) {
        // Builds a fresh popup, adapter and listeners on every call, so the list and the selection
        // start over each time.
        pageIndex = 1;
        CommonPopWindow.newBuilder()
                .setView(R.layout.pop_chose_form_view)
                .setAnimationStyle(R.style.popwin_anim_style)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnClickListener(this)
                .setBackgroundDarkEnable(true)
                .setBackgroundAlpha(0.4f)
                .build(this)
                .showAsBottom(myWebView);

        // These views are looked up in the popup just shown, through
        // CommonPopWindow.getmContentView(), so these lookups must come after showAsBottom.
        View addForm = CommonPopWindow.getmContentView().findViewById(R.id.addForm);
        addForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 去添加表格
                CommonPopWindow.dismiss1();
                Intent intent1 = new Intent();
                intent1.putExtra("edit_or_add",false);
                intent1.setClass(ReleaseArticleActivity.this, AddFromPlusActivity.class);
                startActivity(intent1);
            }
        });
        CommonPopWindow.getmContentView().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonPopWindow.dismiss1();
            }
        });
        CommonPopWindow.getmContentView().findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no form selected, a toast is shown and the popup stays open.
                if (choseFormAdapter.getSelectPos() == null) {
                    ToastUtils.showShort("获取表单异常，请刷新重试!");
                    return;
                }
                // The selected form's id goes to the page's getFormForMobile as a quoted string;
                // for example, id 7 gives getFormForMobile('7').
                String scriptCode ="javascript:getFormForMobile('"+choseFormAdapter.getSelectPos().getFormId()+"')";

                myWebView.evaluateJavascript(scriptCode, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.e("onReceiveValue: ", s);
                    }
                });

                CommonPopWindow.dismiss1();
            }
        });

        RecyclerView rv = CommonPopWindow.getmContentView().findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(CommonPopWindow.getmContentView().getContext()));

        choseFormAdapter = new ChoseFormAdapter(new ArrayList<>());
        refreshLayout = CommonPopWindow.getmContentView().findViewById(R.id.refreshLayout);
        // Pull-down refresh is turned off, so paging only goes forward through load-more, which
        // asks for pageIndex+1.
        refreshLayout.setHeaderTriggerRate(1);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mPresenter.getUserFormList(pageIndex+1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPresenter.getUserFormList(1);
            }
        });
        choseFormAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                choseFormAdapter.setSelectPos(position);
            }
        });
        rv.setAdapter(choseFormAdapter);

        choseFormAdapter.setNewData(list);
        choseFormAdapter.setEmptyView(R.layout.empty_view, rv);
        rv.scrollToPosition(0);

        // Same end check as in the gallery: an empty list, or a first item whose currentPage has
        // reached totalPage (say 3 of 3), turns off further loading.
        if (list.size() == 0 || list.get(0).getPage().currentPage >= list.get(0).getPage().totalPage){
            refreshLayout.finishRefreshWithNoMoreData();
            refreshLayout.finishLoadMoreWithNoMoreData();
        }

        refreshLayout.finishRefresh();
    }

    @Override
    public void getLoadMore(List<Form> list) {
        // pageIndex advances only after a page has actually arrived.
        pageIndex++;

        choseFormAdapter.addData(list);

        if (list.size() == 0 || list.get(0).getPage().currentPage >= list.get(0).getPage().totalPage){
            refreshLayout.finishRefreshWithNoMoreData();
            refreshLayout.finishLoadMoreWithNoMoreData();
        }

        refreshLayout.finishLoadMore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the picker is handled, so a cancelled pick does nothing.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK){
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            if (list != null && list.size()>0){
                // The picker runs in single-select mode, so only the first entry matters.
                LocalMedia localMedia = list.get(0);

                // 如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
                if (localMedia.isCut()) {
                    if (localMedia.isCompressed()) {
                        mPresenter.upImg(localMedia.getCompressPath());
                    } else {
                        mPresenter.upImg(localMedia.getCutPath());
                    }
                } else {
                    if (localMedia.isCompressed()) {
                        mPresenter.upImg(localMedia.getCompressPath());
                    } else {
                        mPresenter.upImg(localMedia.getPath());
                    }
                }
            }
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_release_article;
    }

    @Override
    public void onBackPressed() {
        showExitDiaLog("放弃发文？");
    }

    /**
     * Chose picture
     */
    @Override
    public void getChildView(PopupWindow popupWindow, View view, int layoutResId) {
        // Only the image-chooser layout is wired here. The form popup's buttons are wired in
        // getFirstData.
        if (layoutResId == R.layout.pop_chose_img_view){
            TextView tv_camera = view.findViewById(R.id.item_1);
            tv_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Camera and gallery go through the permission check first.
                    cameraAndSdcardTask();
                    popupWindow.dismiss();
                }
            });
            TextView tv_select = view.findViewById(R.id.item_2);
            tv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    Bundle bundle=new Bundle();
                    // The gallery opens with articleId 0 in the bundle. Its chosen image comes
                    // back to MyReceiver as a broadcast, not as an activity result.
                    bundle.putLong("articleId",0);
                    skipActivity(PhotoGalleryActivity.class,bundle);
                }
            });
            TextView tv_cancel = view.findViewById(R.id.cancel);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
        }
    }

    /**
     * 调用相机和读取内存卡的方法
     */
    @AfterPermissionGranted(RC_CAMERA)
    public void cameraAndSdcardTask() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        // With both permissions granted, the picker opens at once with one image and the camera
        // button. Cropping is on only when index is 0, with a 3:2 frame, so slot 0 crops and slot
        // 2 does not. Otherwise permissions are requested, and @AfterPermissionGranted(RC_CAMERA)
        // runs this method again once all of them are granted.
        if (EasyPermissions.hasPermissions(this, perms)) {
            // 无需申请权限
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.SINGLE)
                    .previewImage(false)// 是否可预览图片
                    .previewVideo(false)// 是否可预览
                    .enablePreviewAudio(false) // 是否可播放音频
                    .isCamera(true)// 是否显示拍照按钮
                    .enableCrop(index==0)// 是否裁剪
                    .compress(false)// 是否压缩
                    .glideOverride(400, 400)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .withAspectRatio(3, 2)// 裁剪比例 如16:9 3:2 3:4 1:1
                    .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
                    .isGif(false)// 是否显示gif图片
                    .cropCompressQuality(90)// 裁剪压缩质量 默认90 int
                    .minimumCompressSize(100)// 小于多kb不压缩
                    .rotateEnabled(true) // 裁剪是否可旋转图片
                    .scaleEnabled(true)// 裁剪是否可放大缩小图片
                    .isDragFrame(true)// 是否可拖动裁剪框(固定)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else {
            // 权限不足，申请权限
            if (EasyPermissions.permissionPermanentlyDenied(this, Manifest.permission.CAMERA)) {
                // If camera or read storage was permanently denied, the request also asks for
                // WRITE_EXTERNAL_STORAGE. Otherwise only camera and read storage are requested.
                EasyPermissions.requestPermissions(this,
                        "需要访问相册和相机才能选择拍照上传",
                        RC_CAMERA,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else if (EasyPermissions.permissionPermanentlyDenied(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                EasyPermissions.requestPermissions(this,
                        "需要访问相册和相机才能选择拍照上传",
                        RC_CAMERA,
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                EasyPermissions.requestPermissions(this,
                        "需要访问相册和相机才能选择拍照上传",
                        RC_CAMERA, Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On the back key, the page's full-screen custom view closes first if it is showing.
        // Otherwise the web history steps back, and only on the first page does the key fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 与网页相关的部分就在这里
            if (myWebView.customView != null){
                myWebView.hideCustomView();
            } else if (myWebView.canGoBack()) {
                myWebView.goBack();
            } else {
                return super.onKeyUp(keyCode, event);
            }
            // Returning true consumes the key, so the activity stays open.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public interface JsCallback {
        void choseImg(int index);
        void choseForm();
        void release(String this_id);
        void keyBoardDown(String info);
    }

}

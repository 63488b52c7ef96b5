/*
 * Hosts a web page that edits an existing article and links it to native pickers, lists and
 * publishing. initViews loads the page for the passed Article and exposes a script object named
 * "Android", through which the page asks for an image, asks for a form, reports its preview state
 * or reports a release. An image request opens a bottom pop-up. A camera or local pick goes
 * through the permission check, the picture selector and a presenter upload, while a gallery or
 * search choice arrives as a broadcast; upImgSuccess hands the image URL and the shared index back
 * to the page. A form request loads page 1 through the presenter, and getFirstData builds a paged
 * pop-up list whose confirm button sends the chosen form id to the page. The receiver registered
 * in init is unregistered in onDestroy, which also cancels the tagged network requests.
 */
package com.ixdenix.android.business.mvp.view.home;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.bean.Article;
import com.ixdenix.android.business.bean.Form;
import com.ixdenix.android.business.bean.Img;
import com.ixdenix.android.business.bean.User;
import com.ixdenix.android.business.mvp.presenter.ModifyArticlePresenter;
import com.ixdenix.android.business.mvp.view.SoftKeyBoardListener;
import com.ixdenix.android.business.mvp.view.my.AddFromPlusActivity;
import com.ixdenix.android.business.utils.Util;
import com.ixdenix.android.business.view.CommonPopWindow;
import com.ixdenix.android.business.view.MyWebView;
import com.ixdenix.android.business.view.MyWebViewClient;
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

import me.jessyan.autosize.AutoSizeCompat;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ModifyArticleActivity extends BaseActivity<ModifyArticlePresenter> implements IModifyArticleView, CommonPopWindow.ViewClickListener {
    private MyWebView myWebView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Last page of forms shown in the list. It is reset to 1 on each new form request and in
     * getFirstData, and increased only in getLoadMore, so onLoadMore always asks for pageIndex +
     * 1.
     */
    private int pageIndex = 1;
    private ChoseFormAdapter choseFormAdapter;
    private MyReceiver myReceiver;
    private static final int RC_CAMERA = 123;
    /**
     * Image slot the page asked for, set by choseImg and read later by cameraAndSdcardTask (crop
     * only when it is 0) and by upImgSuccess; a newer choseImg overwrites it before an earlier
     * result is delivered.
     */
    private int index;
    private Article article;
    private TextView tv_yu_lan;
    /**
     * Mirrors the page's preview state as last reported through noteMobilePreviewStatus; onClick
     * uses it to pick which page function to call.
     */
    private boolean isPreview = false;
    /**
     * Action of the broadcast sent when the page reports a release.
     */
    public static final String Release_Success = "Release_Success";

    @Override
    protected int setContentView() {
        return R.layout.activity_modify_article;
    }

    @Override
    protected ModifyArticlePresenter createPresenter() {
        return new ModifyArticlePresenter();
    }

    /**
     * Handles the three actions registered in init: a new form reloads the list, and both image
     * actions carry an Img whose URL goes into upImgSuccess exactly like a freshly uploaded image.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("add_from_success")) {
                // refreshLayout is assigned only in getFirstData, so this relies on the form
                // pop-up having been built; its listener's onRefresh reloads page 1.
                refreshLayout.autoRefresh();
            } else if (intent.getAction().equals("ChoseImgForGallery")) {

                Img img = (Img) intent.getSerializableExtra("imgItem");
                upImgSuccess(img.getImageUrl());
            } else if (intent.getAction().equals("ChoseImgForSearchImg")) {
                Img img = (Img) intent.getSerializableExtra("imgItem");
                upImgSuccess(img.getImageUrl());

            }
        }
    }

    @Override
    protected void init() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("add_from_success");
        filter.addAction("ChoseImgForGallery");
        filter.addAction("ChoseImgForSearchImg");
        myReceiver = new MyReceiver();
        // Not exported, so only broadcasts from within the app reach this receiver.
        ContextCompat.registerReceiver(this, myReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void initViews() {
        tv_yu_lan = findViewById(R.id.tv_yu_lan);
        tv_yu_lan.setOnClickListener(this);
        findViewById(R.id.tv_fa_bu).setOnClickListener(this);
        // The article from the launching intent supplies the title, the load URL and the id passed
        // to the gallery screen.
        article = (Article) getIntent().getSerializableExtra("article");
        TextView title = findViewById(R.id.title);
        title.setText(article.getArticleTitle());
        myWebView = findViewById(R.id.web_view);
        // Methods of this object are callable from page script as Android.<method>; they run on a
        // WebView background thread, so any view work is posted with runOnUiThread.
        myWebView.addJavascriptInterface(new JsCallback() {
            @Override
            @JavascriptInterface
            public void choseImg(int _index) {
                // Stored before the pop-up appears so the later image result can be routed back to
                // the same slot.
                index = _index;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonPopWindow.newBuilder()
                                .setView(R.layout.pop_chose_img_view)
                                .setAnimationStyle(R.style.popwin_anim_style)
                                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                .setViewOnClickListener(ModifyArticleActivity.this)
                                .setBackgroundDarkEnable(true)
                                .setBackgroundAlpha(0.4f)
                                .build(ModifyArticleActivity.this)
                                .showAsBottom(myWebView);
                    }
                });

            }

            @Override
            @JavascriptInterface
            public void choseForm() {
                // The result arrives in getFirstData, which builds a new pop-up and adapter, so
                // earlier pages and selections are dropped.
                pageIndex = 1;
                mPresenter.getUserFormList(pageIndex);
            }

            @Override
            @JavascriptInterface
            public void release(String articleId) {
                Intent intent = new Intent();
                // The page passes the id as a decimal string, which is parsed into a Long extra
                // for the detail screen.
                intent.putExtra("articleId", Long.valueOf(articleId));
                intent.putExtra("firstRelease", true);
                intent.setClass(ModifyArticleActivity.this, ArticleDetail2Activity.class);
                startActivity(intent);
                finish();
                // Sent after finish so other screens listening for Release_Success can react to
                // the release.
                sendBroadcast(new Intent(Release_Success));
            }

            @Override
            @JavascriptInterface
            public void noteMobilePreviewStatus(String status) {
                runOnUiThread(() -> {
                // Re-enables the button that onClick disabled; only "1" and "0" change the label
                // and isPreview, any other value just re-enables it.
                tv_yu_lan.setEnabled(true);
                if (status.equals("1")) {
                    tv_yu_lan.setText("取消预览");
                    isPreview = true;
                } else if (status.equals("0")) {
                    tv_yu_lan.setText("预览");
                    isPreview = false;
                }
                });
            }
        }, "Android");
        myWebView.setWebViewClient(new MyWebViewClient(this, new MyWebViewClient.MyWebViewInterface() {

            @Override
            public void onFinish() {

            }
        }, false));
        User userBean = Util.getUserBean();
        // Review status 2 loads the page with isAgain=1 and any other status with isAgain=0; for
        // example status 2 and article 42 give
        // …/articlesModify?userId=<id>&articleId=42&isAgain=1.
        if (article.getReviewStatus() == 2) {
            myWebView.loadUrl(article.getBaseLink() + "/articlesModify?userId=" + userBean.getUserId() + "&articleId=" + article.getArticleId() + "&isAgain=1");

        } else {
            myWebView.loadUrl(article.getBaseLink() + "/articlesModify?userId=" + userBean.getUserId() + "&articleId=" + article.getArticleId() + "&isAgain=0");

        }
        // Forwards keyboard visibility to the page's getKeyBoardStatus as the string 'true' or
        // 'false'.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                myWebView.loadUrl("javascript:getKeyBoardStatus('true')");
            }

            @Override
            public void keyBoardHide(int height) {
                myWebView.loadUrl("javascript:getKeyBoardStatus('false')");
            }
        });
    }

    public interface JsCallback {
        void choseImg(int index);

        void choseForm();

        void release(String articleId);

        void noteMobilePreviewStatus(String isPreView);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_yu_lan:
                String yuLan;
                // Toggles preview: leaves it through backModifyArticle when previewing, otherwise
                // enters it through previewArticle.
                if (isPreview) {
                    yuLan = "javascript:backModifyArticle()";
                } else {
                    yuLan = "javascript:previewArticle()";
                }
                myWebView.loadUrl(yuLan);
                // Stays disabled until the page reports the new state through
                // noteMobilePreviewStatus, which blocks repeated toggles before the page replies.
                tv_yu_lan.setEnabled(false);
                break;
            case R.id.tv_fa_bu:
                Log.e("onClick: ", "javascript:completeArticle()");
                // Publishing is driven by the page; this side only triggers completeArticle and
                // reacts if the page later calls release.
                myWebView.loadUrl("javascript:completeArticle()");
                break;
            case R.id.back:
                showExitDiaLog("放弃修改？");
                break;
        }
    }

    @Override
    public void getChildView(PopupWindow mPopupWindow, View view, int layoutResId) {
        if (layoutResId == R.layout.pop_chose_img_view) {
            TextView item_1 = view.findViewById(R.id.item_1);
            item_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Local pick or camera; the selected file comes back in onActivityResult.
                    cameraAndSdcardTask();
                    mPopupWindow.dismiss();
                }
            });
            TextView item_2 = view.findViewById(R.id.item_2);
            item_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mPopupWindow.dismiss();
                    Bundle bundle = new Bundle();
                    // The gallery screen receives the current article's id in its bundle.
                    bundle.putLong("articleId", article.getArticleId());
                    skipActivity(PhotoGalleryActivity.class, bundle);
                }
            });
            TextView cancel = view.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });

        }
    }

    @Override
    public Resources getResources() {
        // Applies the AutoSize density on every resources lookup so scaled sizes hold throughout
        // the activity.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        return super.getResources();
    }

    /**
     * The annotation reruns this method once a request made with RC_CAMERA grants all of its
     * permissions.
     */
    @AfterPermissionGranted(RC_CAMERA)
    public void cameraAndSdcardTask() {

        // Needs both camera and read-storage access. The picker then allows exactly one image,
        // crops at 3:2 only when the page asked for slot 0, and returns under CHOOSE_REQUEST.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .compress(true)
                    .selectionMode(PictureConfig.SINGLE)
                    .previewImage(false)
                    .previewVideo(false)
                    .enablePreviewAudio(false)
                    .isCamera(true)
                    .enableCrop(index == 0)
                    .compress(true)
                    .glideOverride(400, 400)
                    .withAspectRatio(3, 2)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .hideBottomControls(false)// 是否显示uCrop工具栏 true or false
                    .isGif(false)// 是否显示gif图片 true or false
                    .cropCompressQuality(90)// 裁剪压缩质量 int
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .rotateEnabled(true) // 裁剪是否可旋转图片 true or false
                    .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                    .isDragFrame(true)// 是否可拖动裁剪框(固定) true or false
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code


        } else if (EasyPermissions.permissionPermanentlyDenied(this, Manifest.permission.CAMERA)) {
            // The two permanently denied branches also request write storage; the last branch
            // requests only camera and read storage.
            EasyPermissions.requestPermissions(
                    this,
                    "需要访问相册和相机才能选择拍照上传",
                    RC_CAMERA,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (EasyPermissions.permissionPermanentlyDenied(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(
                    this,
                    "需要访问相册和相机才能选择拍照上传",
                    RC_CAMERA,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

        } else {
            // Ask for both permissions
            EasyPermissions.requestPermissions(
                    this,
                    "需要访问相册和相机才能选择拍照上传",
                    RC_CAMERA,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择结果回调
                if (resultCode == RESULT_OK) {
                    // Only the first selection is used. A cropped and compressed image uploads the
                    // compressed file, a cropped-only image the crop, a compressed-only image the
                    // compressed file, and otherwise the original path.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null && selectList.size() > 0) {
                        LocalMedia img = selectList.get(0);
                        if (img.isCut()) {
                            if (img.isCompressed()) {
                                mPresenter.upImg(img.getCompressPath());
                            } else {
                                mPresenter.upImg(img.getCutPath());
                            }
                        } else if (img.isCompressed()) {// 压缩过,以最终压缩过图片为准

                            mPresenter.upImg(img.getCompressPath());
                        } else {

                            mPresenter.upImg(img.getPath());

                        }
                    }
                    break;
                }
        }
    }

    @Override
    public void getFirstData(List<Form> list) {
        pageIndex = 1;
        // Each first-page result builds a new pop-up anchored at the bottom of the web view.
        CommonPopWindow.newBuilder()
                .setView(R.layout.pop_chose_form_view)
                .setAnimationStyle(R.style.popwin_anim_style)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnClickListener(this)
                .setBackgroundDarkEnable(true)
                .setBackgroundAlpha(0.4f)
                .build(this)
                .showAsBottom(myWebView);
        // Reads the content view of the pop-up just built, which must happen after build so the
        // lookups find this pop-up's views.
        View contentView = CommonPopWindow.getmContentView();
        contentView.findViewById(R.id.addForm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonPopWindow.dismiss1();
                Intent intent = new Intent();
                intent.putExtra("edit_or_add", false);
                intent.setClass(ModifyArticleActivity.this, AddFromPlusActivity.class);
                startActivity(intent);
            }
        });
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonPopWindow.dismiss1();
            }
        });
        contentView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the selected Form, or null when none is selected; then a toast appears
                // and the pop-up stays open.
                Form form = choseFormAdapter.getSelectPos();
                if (form == null) {
                    ToastUtils.showShort("获取表单异常，请刷新重试!");
                    return;
                }
                // The form id is wrapped in single quotes so the page receives it as a string.
                String photoUrl = "javascript:getFormForMobile('" + form.getFormId() + "')";
                myWebView.evaluateJavascript(photoUrl, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
                CommonPopWindow.dismiss1();
            }
        });
        RecyclerView rv = contentView.findViewById(R.id.rv);

        rv.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        choseFormAdapter = new ChoseFormAdapter(new ArrayList<Form>());
        refreshLayout = contentView.findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off and only load-more is on; onRefresh is still reached through
        // autoRefresh from the receiver.
        refreshLayout.setHeaderTriggerRate(1);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mPresenter.getUserFormList(pageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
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
        choseFormAdapter.setEmptyView(R.layout.collect_empty_view, rv);
        rv.scrollToPosition(0);
        // Paging metadata is read from the first item; an empty list or currentPage >= totalPage
        // (for example 3 of 3) marks no more data so load-more stops.
        if (list.size() == 0 || list.get(0).getPage().currentPage >= list.get(0).getPage().totalPage) {
            refreshLayout.finishRefreshWithNoMoreData();
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        refreshLayout.finishRefresh();
    }

    @Override
    public void getLoadMore(List<Form> list) {
        // Advanced here when a page arrives rather than when it is requested.
        pageIndex++;
        choseFormAdapter.addData(list);
        // Same end-of-data test as getFirstData, applied to the appended page.
        if (list.size() == 0 || list.get(0).getPage().currentPage >= list.get(0).getPage().totalPage) {
            refreshLayout.finishRefreshWithNoMoreData();
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        refreshLayout.finishLoadMore();
    }

    @Override
    public void upImgSuccess(String imgUrl) {
        // JSON encoding turns the URL into a quoted, escaped script string, and index is sent
        // quoted; for example a.png and slot 2 give getImgForMobile("a.png",'2').
        String photoUrl = "javascript:getImgForMobile(" + JSON.toJSONString(imgUrl) + ",'" + index + "')";
        myWebView.evaluateJavascript(photoUrl, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because the receiver is created only in init.
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
        // Cancels pending network requests under the getUserFormList and upImg tags.
        OkGo.getInstance().cancelTag("getUserFormList");
        OkGo.getInstance().cancelTag("upImg");
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of finishing directly.
        showExitDiaLog("放弃修改？");
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back first closes a full-screen custom view, then steps back in web history, and only
        // when neither applies falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (myWebView.customView != null) {
                myWebView.hideCustomView();
            } else if (myWebView.canGoBack()) {
                myWebView.goBack();
            } else {
                return super.onKeyUp(keyCode, event);
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}

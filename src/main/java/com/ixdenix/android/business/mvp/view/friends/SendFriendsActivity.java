/*
 * Lets the user compose a post from text, up to nine images and one to three category tags, then
 * send it through the presenter. Categories come from the presenter after init and are shown as
 * checkable tags whose ids are kept in selectTag. Images come from a picker and are shown in a
 * three-column grid, with an add tile at the end while fewer than nine are chosen. On send, images
 * are uploaded first if there are any, and upImgSuccess then submits the post. When submission
 * succeeds, a broadcast goes out and the screen closes.
 */
package com.ixdenix.android.business.mvp.view.friends;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.bean.Category;
import com.ixdenix.android.business.mvp.presenter.SendFriendsP;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SendFriendsActivity extends BaseActivity<SendFriendsP> implements ISendFriendsView{
    /**
     * Add-image tile, attached to the grid adapter as a footer and removed once nine images are
     * chosen.
     */
    private View footView;
    private RecyclerView rv;
    private BaseQuickAdapter<LocalMedia, BaseViewHolder> adapter;
    /**
     * Images currently chosen. The picker result replaces it, and it is passed back to the picker
     * so earlier choices stay selected.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Category ids in the order they were picked, capped at three by the tag click handler.
     */
    private List<Integer> selectTag = new ArrayList<>();
    /**
     * Broadcast action sent after a post succeeds, so other screens can listen for it.
     */
    public final static String SendFriendsSuccessReceiver = "SendFriendsSuccessReceiver";

    @Override
    protected int setContentView() {
        return R.layout.activity_send_friends;
    }

    @Override
    protected void init() {
        // Asks for the categories; the tags appear only once getCategoryList is called back.
        mPresenter.categoryList();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.cancel).setOnClickListener(this);
        final TextView send_friends = findViewById(R.id.send_friends);
        send_friends.setOnClickListener(this);
        final EditText et_content = findViewById(R.id.et_content);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button looks enabled when there is any text and dimmed when the field
                // is empty. It stays clickable either way, since onClick does its own check.
                if (s.length() >= 1) {
                    send_friends.setTextColor(ColorUtils.getColor(R.color.white));
                } else {
                    send_friends.setTextColor(Color.parseColor("#BDEDD9"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        footView = LayoutInflater.from(this).inflate(R.layout.item_add_image, null);
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choseImg();
            }
        });
        // Three-column grid that shows the chosen images followed by the add tile.
        rv = findViewById(R.id.rv);
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        (adapter = new BaseQuickAdapter<LocalMedia, BaseViewHolder>(R.layout.item_select_friends_image) {
            @Override
            protected void convert(final BaseViewHolder helper, LocalMedia item) {
                ImageView view = helper.getView(R.id.iv);
                // Picks which file to show: the cropped file if only cropped, the compressed file
                // whenever compression ran, otherwise the original path.
                if (item.isCut() && !item.isCompressed()) {
                    //裁剪过
                    Glide.with(SendFriendsActivity.this).load(item.getCutPath()).into(view);
                } else if (item.isCompressed() || (item.isCut() && item.isCompressed())) {
                    //压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    Glide.with(SendFriendsActivity.this).load(item.getCompressPath()).into(view);
                } else {
                    //原图
                    Glide.with(SendFriendsActivity.this).load(item.getPath()).into(view);
                }
                helper.getView(R.id.deleted).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position at click time, not when bound, so it stays correct
                        // after earlier items are removed.
                        int adapterPosition = helper.getLayoutPosition();
                        remove(adapterPosition);
                        if (selectList.size() < 9) {
                            // After a delete leaves room under nine, the add tile comes back, but
                            // only if it is not already attached, so it is never added twice.
                            if (getFooterLayoutCount() <= 0) {
                                adapter.addFooterView(footView);
                                // Places the footer inside the grid as one more cell rather than a
                                // full-width row.
                                adapter.setFooterViewAsFlow(true);
                            }
                        }
                    }
                });
            }
        }).setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping any image reopens the picker with the current selection rather than
                // previewing that image.
                choseImg();
            }
        });
        adapter.addFooterView(footView);
        adapter.setFooterViewAsFlow(true);
        rv.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending network requests under these three tags when the screen goes away.
        OkGo.getInstance().cancelTag("upImg");
        OkGo.getInstance().cancelTag("categoryList");
        OkGo.getInstance().cancelTag("addFriendsCircle");
    }

    private static final int RC_CAMERA = 123;

    /**
     * Once the requested permissions are granted for RC_CAMERA, EasyPermissions calls this method
     * again, so the picker opens without another tap.
     */
    @AfterPermissionGranted(RC_CAMERA) //可以多个权限一起请求
    public void choseImg() {
        // The picker opens only when both camera and storage-read permissions are already held.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Already have permission, do the thing
            // 进入相册 以下是例子：用不到的api可以不写
            PictureSelector.create(SendFriendsActivity.this)
                    .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .maxSelectNum(9)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 PictureConfig.SINGLE单选 or MULTIPLE多选
                    .previewImage(true)// 是否可预览图片
                    .previewVideo(false)// 是否可预览视频
                    .enablePreviewAudio(false) // 是否可播放音频
                    .isCamera(true)// 是否显示拍照按钮
                    .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀,默认jpeg
                    .isZoomAnim(true) // 图片列表点击 缩放效果 默认true
                    .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                    .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径,可不填
                    .enableCrop(false)// 是否裁剪,true裁剪,false不裁剪
                    .compress(true)// 是否压缩,true压缩,false不压缩
                    .glideOverride(400, 400)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .hideBottomControls(false)// 是否隐藏uCrop工具栏
                    .isGif(true)// 是否显示gif图片
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                    .circleDimmedLayer(false)// 是否圆形裁剪
                    .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .openClickSound(false)// 是否开启点击声音
                    .previewEggs(false)// 预览图片时是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                    .cropCompressQuality(100)// 裁剪压缩质量
                    .minimumCompressSize(1000)// 小于1000kb的图片不压缩
                    .synOrAsy(true)//同步true或异步false 压缩
                    .rotateEnabled(false) // 裁剪是否可旋转图片
                    .scaleEnabled(false)// 裁剪是否可放大缩小图片
                    .isDragFrame(false)// 是否可拖动裁剪框(固定)
                    .selectionMedia(selectList)// 是否传入已选图片
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else if (EasyPermissions.permissionPermanentlyDenied(this, Manifest.permission.CAMERA)) {
            // If the camera permission was permanently denied, the request also includes
            // storage-write.
            EasyPermissions.requestPermissions(this, "需要访问相册和相机才能选择拍照上传", RC_CAMERA, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (EasyPermissions.permissionPermanentlyDenied(this,Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Same request as the camera case above, used when storage-read was permanently denied
            // instead.
            EasyPermissions.requestPermissions(this, "需要访问相册和相机才能选择拍照上传", RC_CAMERA, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "需要访问相册和相机才能选择拍照上传", RC_CAMERA, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择结果回调
                if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
                    selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null && selectList.size() > 0) {
                        // For example, with nine images the add tile is removed; with four it is
                        // attached if missing.
                        if (selectList.size() >= 9) {
                            adapter.removeFooterView(footView);
                        } else {
                            if (adapter.getFooterLayoutCount() < 1) {
                                adapter.addFooterView(footView);
                                adapter.setFooterViewAsFlow(true);
                            }
                        }
                        // The adapter is refreshed only when the result is non-empty.
                        adapter.setNewData(selectList);
                    }
                }
        }
    }

    @Override
    protected SendFriendsP createPresenter() {
        return new SendFriendsP();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.cancel) {
            finish();
        } else if (id == R.id.send_friends) {
            EditText et_content = findViewById(R.id.et_content);
            // Only plain spaces are stripped for this check, so text made only of spaces is
            // rejected. The post itself still sends the unstripped text.
            String s = et_content.getText().toString().replace(" ", "");
            if (s.length() <= 0) {
                ToastUtils.showShort("请输入想要发布的内容");
                return;
            }
            // At least one tag is required. The checks run in order, so an empty message is
            // reported before a missing tag.
            if (selectTag.size() <= 0) {
                ToastUtils.showShort("请最少选择一个标签");
                return;
            }
            if (selectList.size() >= 1) {
                // With images, sending happens in two steps: the presenter uploads them and then
                // calls upImgSuccess, which submits the post.
                mPresenter.upImg(selectList);
            } else {
                JSONArray tag = new JSONArray();
                for (int i = 0; i < selectTag.size(); i++) {
                    tag.put(selectTag.get(i));
                }
                // With no images, the post is submitted straight away with an empty image array.
                mPresenter.addFriendsCircle(et_content.getText().toString(), new JSONArray(), tag);
            }

        }
    }

    @Override
    public void upImgSuccess(JSONArray images) {
        // Rereads the text field now, so any edits made during the upload are included in the
        // post.
        EditText et_content = findViewById(R.id.et_content);
        JSONArray tag = new JSONArray();
        for (int i = 0; i < selectTag.size(); i++) {
            tag.put(selectTag.get(i));
        }
        // Submits the post with the image references returned by the upload and the ids of the
        // chosen tags.
        mPresenter.addFriendsCircle(et_content.getText().toString(), images, tag);
    }

    @Override
    public void addFriendsCircleSuccess() {
        // Announces the new post under SendFriendsSuccessReceiver before closing.
        sendBroadcast(new Intent(SendFriendsSuccessReceiver));
        finish();
    }

    @Override
    public void getCategoryList(final List<Category> categoryList) {
        TagFlowLayout tag = findViewById(R.id.tag);
        // Each tag is a checkbox labelled with the category name. The click handler sets its
        // checked state, and position matches the index in categoryList.
        TagAdapter<Category> tagAdapter = new TagAdapter<Category>(categoryList) {
            @Override
            public View getView(FlowLayout parent, int position, Category category) {
                View view = LayoutInflater.from(SendFriendsActivity.this).inflate(R.layout.item_send_friends_tag, null);
                CheckBox cb = view.findViewById(R.id.cb);
                cb.setText(category.getCategoryName());
                return view;
            }
        };
        tag.setAdapter(tagAdapter);
        tag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                CheckBox cb = view.findViewById(R.id.cb);
                Category category = categoryList.get(position);
                if (cb.isChecked()) {
                    cb.setChecked(false);
                    // A boxed Integer is passed so remove(Object) deletes by value. For example,
                    // category id 5 becomes Integer 5 and that id is removed; an int would remove
                    // index 5 instead.
                    selectTag.remove(new Integer(String.valueOf(category.getCategoryId())));
                } else {
                    // A fourth tag is refused with a message and the checkbox stays unchecked.
                    // Deselecting is always allowed, so a slot can be freed.
                    if (selectTag.size() == 3) {
                        ToastUtils.showShort("最多选择三个标签");
                        return false;
                    }
                    cb.setChecked(true);
                    selectTag.add(Integer.valueOf(String.valueOf(category.getCategoryId())));
                }
                // Returns false in every case; the checked state is handled here by hand.
                return false;
            }
        });

    }
}

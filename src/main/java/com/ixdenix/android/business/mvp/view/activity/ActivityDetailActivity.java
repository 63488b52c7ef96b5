/*
 * Shows the detail screen for one activity, identified by an id passed in the launching intent.
 * Two OkGo POST requests fill the screen: one loads the activity's statistics header, the other
 * loads the first three entries of the participant list. Pull-to-refresh reruns both requests.
 * Confirming the end-activity dialog posts a status change and then triggers a refresh. The parsed
 * activitiesWin object is shared state: the share button's poster popup and mini-program share
 * read it, and they render the poster layout to a bitmap for sharing or saving.
 */
package com.ixdenix.android.business.mvp.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.ActivitiesUser;
import com.ixdenix.android.business.bean.Activity;
import com.ixdenix.android.business.bean.User;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.ixdenix.android.business.view.CommonPopWindow;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ActivityDetailActivity extends BaseActivity implements CommonPopWindow.ViewClickListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv;
    private ActivitiesUserAdapter activitiesUserAdapter;
    /**
     * Zero means the intent carried no id; init closes the screen in that case.
     */
    private int activityId;
    /**
     * Stays null until the detail request parses successfully, and is reset to null when a later
     * parse fails. sharePoster checks this field before it reads anything from it.
     */
    private Activity activitiesWin;  //活动数据
    /**
     * Shared by every ShareAction here. The loading dialog opens when a share starts and is
     * dismissed on result, error or cancel, so each outcome closes the dialog it opened.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            showLoadingDialog();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            dismissLoadingDialog();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            dismissLoadingDialog();
            // Shows the throwable's message so the user sees why the share failed.
            ToastUtils.showShort(t.getMessage());
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            dismissLoadingDialog();
        }
    };

    @Override
    protected void init() {
        // Reads the id with a default of 0, so a missing extra and an explicit 0 are treated the
        // same way.
        activityId = getIntent().getIntExtra("activityId", 0);
        if (activityId == 0) {
            ToastUtils.showShort("获取活动ID错误");
            finish();
        }
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.title)).setText("活动详情");

        rv = findViewById(R.id.rv);
        // Uses a vertical linear list with an initially empty adapter; activitiesUserList later
        // replaces the data through setNewData.
        rv.setLayoutManager(new LinearLayoutManager(this));
        activitiesUserAdapter = new ActivitiesUserAdapter(new ArrayList<>());
        rv.setAdapter(activitiesUserAdapter);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        // Only pull-down refresh is enabled, because the participant list always requests page 1
        // and has no paging to load.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh fires both requests independently. Each one calls finishRefresh in its
                // onFinish, so the indicator stops when the first of them completes.
                getActivitiesDate();
                activitiesUserList();
            }
        });
        // These four buttons route to this activity's onClick. The share button is wired
        // separately once the activity status is known.
        findViewById(R.id.tv_btn_1).setOnClickListener(this);
        findViewById(R.id.tv_btn_2).setOnClickListener(this);
        findViewById(R.id.tv_btn_3).setOnClickListener(this);
        findViewById(R.id.tv_btn_all).setOnClickListener(this);

        // Initial load, using the same two requests as a pull-down refresh.
        getActivitiesDate();
        activitiesUserList();
    }

    @Override
    protected int setContentView() {
        return R.layout.activtiy_activity_detail;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns no presenter; this screen makes its network calls directly instead of going
        // through an MVP presenter.
        return null;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_btn_1:
                ToastUtils.showShort("暂时无法编辑");
                break;
            case R.id.tv_btn_2:
                ToastUtils.showShort("预览活动");
                break;
            case R.id.tv_btn_3:
                // The positive button is labelled as cancel and only dismisses the dialog. The
                // negative button is labelled as confirm and sends the end-activity request.
                new AlertDialog.Builder(this).setMessage("确定结束此活动？结束后将无法重新开始!").setPositiveButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //调用停止活动接口
                        updateActivitieStauts();
                    }
                }).create().show();
                break;
            case R.id.tv_btn_all:
                // Opens the full winners list for the same activity id; this screen itself shows
                // at most three entries.
                Intent intent = new Intent();
                intent.setClass(this, WinningListActivity.class);
                intent.putExtra("activityId", activityId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void sharePoster() {
        // Guards against an opening before the detail request has produced activitiesWin, for
        // example after a failed parse.
        if (activitiesWin == null) {
            ToastUtils.showShort("获取活动数据出错，请刷新后重试。");
            return;
        }

        // Builds the poster popup from the bottom of the refresh layout. Passing this as the view
        // listener lets getChildView attach the poster's button handlers.
        CommonPopWindow.newBuilder()
                .setView(R.layout.pop_share_activity_poster)
                .setAnimationStyle(R.style.popwin_anim_style)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnClickListener(this)
                .setBackgroundDarkEnable(true)
                .setBackgroundAlpha(0.4f)
                .build(this).showAsBottom(refreshLayout);

        // Reads the content view of the popup just shown so the poster fields can be filled from
        // the activity and the current user.
        View view = CommonPopWindow.getmContentView();

        //填写活动信息
        User userBean = Util.getUserBean();
        // The business name and address come from the logged-in user bean, not from the activity;
        // the two address parts are joined with a space.
        String businessName = userBean.getBusinessName();
        String businessLocation = userBean.getBusinessLocation();
        String businessDetailedLocation = userBean.getBusinessDetailedLocation();
        ((TextView) view.findViewById(R.id.tv_title)).setText(activitiesWin.getActivityTitle());

        ImageView ivTou = view.findViewById(R.id.iv_tou);
        Glide.with(this).load(userBean.getUserHeadPortraitURL()).error(R.mipmap.default_img).placeholder(R.mipmap.default_img).into(ivTou);
        ((TextView) view.findViewById(R.id.tv_1)).setText(businessName);
        ((TextView) view.findViewById(R.id.tv_2)).setText(businessLocation + " " + businessDetailedLocation);


        ImageView iv1 = view.findViewById(R.id.iv_1);
        // The activity thumbnail is loaded into both poster image views, with the same default
        // image used as placeholder and on error.
        Glide.with(this).load(activitiesWin.getActivityThumbnail()).error(R.mipmap.default_img).placeholder(R.mipmap.default_img).into(iv1);

        ImageView iv2 = view.findViewById(R.id.iv_2);
        Glide.with(this).load(activitiesWin.getActivityThumbnail()).error(R.mipmap.default_img).placeholder(R.mipmap.default_img).into(iv2);
    }

    @Override
    public void getChildView(PopupWindow popupWindow, View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.pop_share_activity_poster:
                view.findViewById(R.id.share_1).setOnClickListener(v -> {
                    LinearLayout llImg = view.findViewById(R.id.share_img);
                    // Renders the poster container into an ARGB_8888 bitmap the size of its last
                    // measurement. createBitmap rejects a zero width or height, so the layout must
                    // already be measured. At 4 bytes per pixel, a 1080 by 1500 poster takes about
                    // 6.5 MB.
                    Bitmap bitmap = Bitmap.createBitmap(llImg.getMeasuredWidth(), llImg.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    llImg.draw(canvas);
                    // The WeChat share goes through shareMin, which builds a mini-program card
                    // from activitiesWin rather than from the rendered bitmap.
                    shareMin(SHARE_MEDIA.WEIXIN);
                    popupWindow.dismiss();
                });

                view.findViewById(R.id.share_2).setOnClickListener(v -> {
                    LinearLayout llImg = view.findViewById(R.id.share_img);
                    Bitmap bitmap = Bitmap.createBitmap(llImg.getMeasuredWidth(), llImg.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    llImg.draw(canvas);
                    // Posts the rendered poster image to WeChat Moments and then closes the popup.
                    shareImg(SHARE_MEDIA.WEIXIN_CIRCLE, bitmap);
                    popupWindow.dismiss();
                });

                view.findViewById(R.id.share_3).setOnClickListener(v -> {
                    LinearLayout llImg = view.findViewById(R.id.share_img);
                    Bitmap bitmap = Bitmap.createBitmap(llImg.getMeasuredWidth(), llImg.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    llImg.draw(canvas);
                    // Saves the rendered poster through Util and shows a success toast. The popup
                    // stays open so the user can still share afterwards.
                    Util.saveImageToSdCard(bitmap);
                    ToastUtils.showShort("保存成功");
                });

                view.findViewById(R.id.tv_btn).setOnClickListener(v -> {
                    // Close button; it only dismisses the popup.
                    popupWindow.dismiss();
                });
                break;
        }
    }

    private void shareImg(SHARE_MEDIA share_media, Bitmap bitmap) {
        UMImage image = new UMImage(this, bitmap);//bitmap文件
        // The same bitmap serves as both the shared image and its thumbnail.
        image.setThumb(new UMImage(this, bitmap));

        image.setDescription("傻瓜引流");

        // The share runs through the Umeng ShareAction on the chosen platform, and progress and
        // outcome go to shareListener.
        new ShareAction(this)
                .setPlatform(share_media)//传入平台
                .setCallback(shareListener)//回调监听器
                .withMedia(image)
                .share();
    }

    private void shareMin(SHARE_MEDIA share_media) {
        // Builds a WeChat mini-program card whose thumbnail, title and description come from
        // activitiesWin. The caller must ensure activitiesWin is set, as sharePoster does before
        // this can be reached.
        UMMin umMin = new UMMin("");//传入网页链接
        umMin.setThumb(new UMImage(this, activitiesWin.getActivityThumbnail()));
        umMin.setTitle(activitiesWin.getActivityTitle()); //传入标题
        umMin.setDescription(activitiesWin.getActivityDesc());//描述
        umMin.setPath("pages/page10007/xxxxxx");//可选 小程序页面路径
        umMin.setUserName("gh_xxxxxxxxxxxx");//可选 小程序原始id
        new ShareAction(this).withMedia(umMin)
                .setPlatform(share_media)
                .setCallback(shareListener)
                .share();
    }

    /**
     * @interface 查询活动详情信息
     */
    public void getActivitiesDate() {
        // Requests the activity detail by activityId; the tag names the request after its
        // endpoint.
        OkGo.<JSONObject>post("http://api.example:7010/activities/v108/Api_1014_getActivitiesDate")
                .tag("getActivitiesDate")
                .params("activityId", activityId)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // Skips the response if the screen was destroyed while the request was in
                        // flight or if the body is empty. This avoids touching views of a finished
                        // activity.
                        if (isDestroyed() || response.body() == null) {
                            return;
                        }

                        //json赋值
                        JSONObject object = response.body();
                        // Parses the activitiesWin field of the body into an Activity. A null
                        // result stops the update and leaves the previous header text in place.
                        activitiesWin = JSON.parseObject(object.optString("activitiesWin"), Activity.class);
                        if (activitiesWin == null) {
                            ToastUtils.showShort("获取活动数据出错，请刷新后重试。");
                            return;
                        }
                        //文字
                        ((TextView) findViewById(R.id.title)).setText(activitiesWin.getActivityTitle());
                        TextView tvTime = findViewById(R.id.tv_time);
                        TextView tvShare = findViewById(R.id.tv_btn_share);
                        // The status decides the header text and the share button. A status of 1
                        // (not started) or 2 (running) enables the poster, and 3 (ended) greys the
                        // button. Any other value leaves the time text and the share button as
                        // they were.
                        if (activitiesWin.getActivityStauts() == 1) {
                            tvTime.setText("活动还未开始");
                            tvShare.setText("分享抽奖");
                            tvShare.setBackground(getResources().getDrawable(R.drawable.yellow_bg_60));
                            findViewById(R.id.tv_btn_share).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    sharePoster();
                                }
                            });
                        } else if (activitiesWin.getActivityStauts() == 2) {
                            // Remaining time is the end time minus the current time in
                            // milliseconds. For example, an end time one hour ahead passes
                            // 3,600,000 to Util.getFormatDuring.
                            tvTime.setText("活动剩余" + Util.getFormatDuring(activitiesWin.getEndTime() - TimeUtils.getNowMills()));
                            tvShare.setText("分享抽奖");
                            tvShare.setBackground(getResources().getDrawable(R.drawable.yellow_bg_60));
                            findViewById(R.id.tv_btn_share).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    sharePoster();
                                }
                            });
                        } else if (activitiesWin.getActivityStauts() == 3) {
                            tvTime.setText("活动已经结束");
                            tvShare.setText("活动已经结束");
                            tvShare.setBackground(getResources().getDrawable(R.drawable.white_bg_60));
                            // Replaces any earlier poster listener with an empty one, so after a
                            // refresh to the ended state the button no longer opens the share
                            // popup.
                            findViewById(R.id.tv_btn_share).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                        }
                        ((TextView) findViewById(R.id.tv_1)).setText(String.format(Locale.getDefault(), "%d", activitiesWin.getToDayBrowse()));
                        ((TextView) findViewById(R.id.tv_2)).setText(String.format(Locale.getDefault(), "%d", activitiesWin.getToDayParticipate()));
                        ((TextView) findViewById(R.id.tv_3)).setText(String.format(Locale.getDefault(), "%d", activitiesWin.getToDayWin()));
                        ((TextView) findViewById(R.id.tv_4)).setText(String.format(Locale.getDefault(), "%d", activitiesWin.getAllBrowse()));
                        ((TextView) findViewById(R.id.tv_5)).setText(String.format(Locale.getDefault(), "%d", activitiesWin.getAllparticipate()));
                        ((TextView) findViewById(R.id.tv_6)).setText(String.format(Locale.getDefault(), "%d", activitiesWin.getAllWin()));

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success or failure, so the refresh indicator started by
                        // pull-down or autoRefresh stops in either case.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                });
    }

    /**
     * @interface 活动获奖人列表
     */
    public void activitiesUserList() {
        OkGo.<JSONObject>post("http://api.example:7010/activities/v108/Api_1016_activitiesUserList")
                .tag("activitiesUserList")
                .params("activityId", activityId)
                .params("pageIndex", 1)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (isDestroyed() || response.body() == null) {
                            return;
                        }
                        JSONObject object = response.body();
                        List<ActivitiesUser> activitiesUserList = JSON.parseArray(object.optString("activitiesUserList"), ActivitiesUser.class);
                        // If parsing yields null, an empty list is used instead, so setNewData
                        // clears rows left from an earlier load.
                        if (activitiesUserList == null) {
                            activitiesUserList = new ArrayList<>();
                        }
                        // only the first three participants are shown here
                        if (activitiesUserList.size() <= 3)
                            activitiesUserAdapter.setNewData(activitiesUserList);
                        else {
                            // Copies the first three entries. For example, a page of five users
                            // shows indices 0, 1 and 2, and the rest are reached through the
                            // winners list screen.
                            List<ActivitiesUser> list = new ArrayList<>();
                            list.add(activitiesUserList.get(0));
                            list.add(activitiesUserList.get(1));
                            list.add(activitiesUserList.get(2));
                            activitiesUserAdapter.setNewData(list);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Same indicator cleanup as in the detail request, guarded here against a
                        // null refresh layout.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                    }
                });

    }

    /**
     * @interface 更改活动状态
     */
    public void updateActivitieStauts() {
        // Posts only the activity id to the status endpoint, which is reached from the
        // end-activity dialog.
        OkGo.<JSONObject>post("http://api.example:7010/activities/v108/Api_1004_updateActivitieStauts")
                .tag("updateActivitieStauts")
                .params("activityId", activityId)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (isDestroyed() || response.body() == null) {
                            return;
                        }
                        JSONObject object = response.body();
                        // Triggers a pull-down refresh, whose onRefresh reloads both the detail
                        // and the user list so the header reflects the new status.
                        refreshLayout.autoRefresh();
                    }
                });
    }

    /**
     * An inner, non-static class, so each row's click handler can read the outer activityId.
     */
    private class ActivitiesUserAdapter extends BaseQuickAdapter<ActivitiesUser, BaseViewHolder> {

        public ActivitiesUserAdapter(List<ActivitiesUser> data) {
            super(R.layout.item_activities_user, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ActivitiesUser item) {
            // Shows the avatar circle-cropped, with a default head image used as placeholder and
            // on load error.
            Glide.with(mContext).load(item.getUserHeadPortraitURL()).error(R.mipmap.defaul_tou).placeholder(R.mipmap.defaul_tou).circleCrop().into((ImageView) helper.getView(R.id.iv));
            // A null nickname or account is shown as an empty string instead of being passed to
            // setText.
            helper.setText(R.id.tv_1, item.getUserNickName() == null ? "" : item.getUserNickName());
            helper.setText(R.id.tv_2, item.getUserAccount() != null ? item.getUserAccount() : "");
            // createTime is rendered as a relative span from now by TimeUtils.
            helper.setText(R.id.tv_3, TimeUtils.getFriendlyTimeSpanByNow(item.getCreateTime()));
            helper.setText(R.id.tv_4, "参与 " + item.getUserCount() + " 次");
            // The click listener is set on every bind, so a recycled row always opens the user it
            // currently shows.
            helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("activityId", activityId);
                    intent.putExtra("targetId", item.getUserId());
                    // Opens the winning detail screen for this participant in this activity, with
                    // the winning_status_flag extra fixed at 3.
                    intent.putExtra("winning_status_flag", 3);
                    intent.setClass(mContext, WinningDetailActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }
    }
}

/*
 * Shows a user's home page: a header filled from one presenter call, a paged list below it, a top
 * bar that fades in as the page scrolls, and a share popup. The presenter answers through
 * getUserHome for the header and getUserHomeList for each page, and pageIndex keeps the list's
 * paging in step. The share button opens a popup with a blurred avatar and a QR code for the
 * user's share link. A background thread fetches the avatar as the QR centre image before the code
 * is drawn on the UI thread. Each share target renders the popup's card to a bitmap and hands it
 * to the share SDK or saves it.
 */
package com.ixdenix.android.business.mvp.view.friends;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.bean.Article;
import com.ixdenix.android.business.bean.Friends;
import com.ixdenix.android.business.bean.User;
import com.ixdenix.android.business.mvp.presenter.FriendsHomePresenter;
import com.ixdenix.android.business.mvp.view.my.MyFansActivity;
import com.ixdenix.android.business.mvp.view.tool.BlurTransformation;
import com.ixdenix.android.business.utils.Util;
import com.ixdenix.android.business.view.CommonPopWindow;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.json.JSONObject;

public class HomeFriendsActivity extends BaseActivity<FriendsHomePresenter> implements IFriendsHomeView, CommonPopWindow.ViewClickListener {
    private RecyclerView rv;
    /**
     * Number of the last page merged into the list; 1 after a refresh, and one higher after each
     * load-more that returns.
     */
    private int pageIndex = 1;
    private SmartRefreshLayout refreshLayout;
    private Friends2Adapter friendsAdapter;
    private User user;
    /**
     * Link encoded into the QR code; set on each share click before the background thread reads
     * it.
     */
    private String share_url;
    /**
     * Centre image for the QR code; first the bundled round logo, then replaced by the avatar if
     * the background load succeeds.
     */
    private Bitmap logo;

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the loading dialog that shareListener opens when a share starts, so it is not
        // left showing once the activity leaves the screen.
        dismissLoadingDialog();
    }

    @Override
    protected void init() {
        // Lets content draw under a transparent status bar; initViews then pushes the top bar down
        // by the status bar height so it is not covered.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        BarUtils.setStatusBarLightMode(this, false);
        user = Util.getUserBean();
        // Requests the header data, which arrives in getUserHome; the list pages are requested
        // separately through the refresh layout.
        mPresenter.userHome();
    }

    @Override
    protected void initViews() {
        int statusBarHeight = Util.getStatusBarHeight();
        RelativeLayout top_bar = findViewById(R.id.top_bar);
        // Fixed top bar height of 128 pt converted to pixels, with a top margin equal to the
        // status bar height.
        RelativeLayout.LayoutParams paramsTop = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AutoSizeUtils.pt2px(this, 128f));
        paramsTop.setMargins(0, statusBarHeight, 0, 0);
        top_bar.setLayoutParams(paramsTop);
        rv = findViewById(R.id.rv);
        // Nested scrolling is off so the list scrolls as part of the enclosing NestedScrollView
        // instead of on its own.
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the page after the last loaded one; pageIndex only advances when
                // getUserHomeList receives that page with a flag other than 1.
                mPresenter.userHomeList(pageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPresenter.userHomeList(1);
            }
        });
        // Starts a refresh at once, which calls onRefresh and so loads page 1 without a pull from
        // the user.
        refreshLayout.autoRefresh();
        friendsAdapter = new Friends2Adapter(new ArrayList<Object>(), Friends2Adapter.FriendsAdapterFlag_7, this);
        friendsAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        rv.setAdapter(friendsAdapter);
        ImageView back = findViewById(R.id.back);
        ImageView share = findViewById(R.id.share);
        share.setOnClickListener(this);
        TextView title = findViewById(R.id.title);
        // The title starts hidden and is only shown once the header has scrolled past the top bar
        // height.
        title.setVisibility(View.INVISIBLE);
        title.setText(Util.getUserName());
        NestedScrollView scrollView = findViewById(R.id.nsc);
        scrollView.setNestedScrollingEnabled(false);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // At the very top the bar and status bar are fully transparent with white icons
                // over the blurred header.
                if (scrollY <= 0) {
                    back.setImageResource(R.mipmap.back_white);
                    share.setImageResource(R.mipmap.share_white);
                    getWindow().setStatusBarColor(Color.argb(0, 255, 255, 255));
                    top_bar.setBackgroundColor(Color.argb(0, 255, 255, 255));
                    title.setVisibility(View.INVISIBLE);
                    BarUtils.setStatusBarLightMode(HomeFriendsActivity.this, false);
                } else if (scrollY > 0 && scrollY <= top_bar.getHeight()) {
                    // Alpha grows linearly and reaches 255 at 2.5 bar heights: with a 100 px bar
                    // and scrollY 50, 50 / 250 * 255 gives 51. The float cast makes the division
                    // fractional rather than integer.
                    float alpha = (float) scrollY / (int) (top_bar.getHeight() * 2.5) * 255;
                    getWindow().setStatusBarColor(Color.argb((int) alpha, 255, 255, 255));
                    top_bar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    share.setImageResource(R.mipmap.share_white);
                    back.setImageResource(R.mipmap.back_white);
                    title.setVisibility(View.INVISIBLE);
                    BarUtils.setStatusBarLightMode(HomeFriendsActivity.this, false);
                } else if (scrollY > top_bar.getHeight() && scrollY <= top_bar.getHeight() * 2.5) {
                    float alpha = (float) scrollY / (int) (top_bar.getHeight() * 2.5) * 255;
                    getWindow().setStatusBarColor(Color.argb((int) alpha, 255, 255, 255));
                    top_bar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    share.setImageResource(R.mipmap.share_black);
                    back.setImageResource(R.mipmap.back_black);
                    title.setVisibility(View.VISIBLE);
                    BarUtils.setStatusBarLightMode(HomeFriendsActivity.this, true);
                } else {
                    // Beyond 2.5 bar heights the bar is solid white.
                    getWindow().setStatusBarColor(Color.argb(255, 255, 255, 255));
                    top_bar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    share.setImageResource(R.mipmap.share_black);
                    back.setImageResource(R.mipmap.back_black);
                    title.setVisibility(View.VISIBLE);
                    BarUtils.setStatusBarLightMode(HomeFriendsActivity.this, true);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results from the app that handled a share back to the share SDK so its callbacks
        // in shareListener fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected FriendsHomePresenter createPresenter() {
        return new FriendsHomePresenter();
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_home_friends;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.share) {
            CommonPopWindow.newBuilder()
                    .setView(R.layout.pop_share_friends_home)
                    .setAnimationStyle(R.style.popwin_anim_style)
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setViewOnClickListener(this)
                    .setBackgroundDarkEnable(true)
                    .setBackgroundAlpha(0.4f)
                    .build(this)
                    .showAsBottom(refreshLayout);

            // The popup's root view, taken right after it is shown, so the images and the QR code
            // below can be filled into it.
            View contentView = CommonPopWindow.getmContentView();
            ImageView bg = contentView.findViewById(R.id.bg);
            Glide.with(this).load(user.getUserHeadPortraitURL())
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(10, 3))).into(bg);
            TextView tv_1 = contentView.findViewById(R.id.tv_1);
            tv_1.setText(String.format("我是 %s", user.getBusinessName()));
            RoundedCorners roundedC1 = new RoundedCorners(8);
            ImageView tou = contentView.findViewById(R.id.tou);
            Glide.with(this).load(user.getUserHeadPortraitURL())
                    .apply(RequestOptions.bitmapTransform(roundedC1))
                    .error(R.mipmap.error_img)
                    .placeholder(R.mipmap.default_img)
                    .into(tou);

            // Bundled logo used as the QR centre image if the avatar cannot be fetched below.
            logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo_round);
            share_url = "http://share.example/transit?userId=" + Util.getUserId();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(18));
                        // submit().get() blocks until Glide delivers a 150x150 rounded avatar,
                        // which is why this runs off the main thread. On failure the stack trace
                        // is printed and logo keeps the bundled image.
                        logo = Glide.with(HomeFriendsActivity.this).asBitmap()
                                .load(user.getUserHeadPortraitURL()).apply(options).submit(150, 150).get();
                    } catch (ExecutionException | InterruptedException e) {
                        e.printStackTrace();
                    }
                    // QR encoding and the view update run on the UI thread only after the avatar
                    // attempt has ended, so logo is final at this point.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Encodes share_url as a 500 px QR code in the text_3 colour with logo
                            // drawn in its centre.
                            Bitmap qrcode = QRCodeEncoder.syncEncodeQRCode(share_url, 500, getResources().getColor(R.color.text_3), logo);
                            ImageView iv = contentView.findViewById(R.id.iv_erweima);
                            Glide.with(HomeFriendsActivity.this).load(qrcode).into(iv);
                        }
                    });
                }
            }).start();
        }

    }

    @Override
    public void getChildView(PopupWindow popupWindow, View view, int layoutResId) {
        // Only the share popup's layout gets handlers; other layouts passed to this callback are
        // left untouched.
        if (layoutResId == R.layout.pop_share_friends_home) {
            LinearLayout share_1 = view.findViewById(R.id.share_1);
            share_1.setOnClickListener(v -> {
                LinearLayout shareImg = view.findViewById(R.id.share_img);
                // Renders the card currently shown in the popup, QR code included, into an
                // ARGB_8888 bitmap. Bitmap.createBitmap needs a positive width and height, so this
                // relies on the card having been measured, as it is once the popup is on screen.
                Bitmap bitmap = Bitmap.createBitmap(shareImg.getMeasuredWidth(),
                        shareImg.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                shareImg.draw(canvas);
                // Sends the card image to WeChat and then closes the popup; share_2 to share_4 do
                // the same for WeChat Moments, QQ and Weibo.
                shareImg(SHARE_MEDIA.WEIXIN, bitmap);
                popupWindow.dismiss();
            });
            LinearLayout share_2 = view.findViewById(R.id.share_2);
            share_2.setOnClickListener(v -> {
                LinearLayout shareImg = view.findViewById(R.id.share_img);
                Bitmap bitmap = Bitmap.createBitmap(shareImg.getMeasuredWidth(),
                        shareImg.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                shareImg.draw(canvas);
                shareImg(SHARE_MEDIA.WEIXIN_CIRCLE, bitmap);
                popupWindow.dismiss();
            });
            LinearLayout share_3 = view.findViewById(R.id.share_3);
            share_3.setOnClickListener(v -> {
                LinearLayout shareImg = view.findViewById(R.id.share_img);
                Bitmap bitmap = Bitmap.createBitmap(shareImg.getMeasuredWidth(),
                        shareImg.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                shareImg.draw(canvas);
                shareImg(SHARE_MEDIA.QQ, bitmap);
                popupWindow.dismiss();
            });
            LinearLayout share_4 = view.findViewById(R.id.share_4);
            share_4.setOnClickListener(v -> {
                LinearLayout shareImg = view.findViewById(R.id.share_img);
                Bitmap bitmap = Bitmap.createBitmap(shareImg.getMeasuredWidth(),
                        shareImg.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                shareImg.draw(canvas);
                shareImg(SHARE_MEDIA.SINA, bitmap);
                popupWindow.dismiss();
            });
            LinearLayout share_5 = view.findViewById(R.id.share_5);
            share_5.setOnClickListener(v -> {
                LinearLayout shareImg = view.findViewById(R.id.share_img);
                Bitmap bitmap = Bitmap.createBitmap(shareImg.getMeasuredWidth(),
                        shareImg.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                shareImg.draw(canvas);
                // Saves the rendered card to storage and shows a toast; unlike the share buttons
                // this one leaves the popup open.
                Util.saveImageToSdCard(bitmap);
                ToastUtils.showShort("保存成功");
            });
            TextView tv = view.findViewById(R.id.tv_btn);
            tv.setOnClickListener(v -> {
                // Closes the popup without sharing.
                popupWindow.dismiss();
            });
        }

    }

    /**
     * Shows the loading dialog while a share is in progress and closes it on success, error or
     * cancel; an error also shows its message in a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            showLoadingDialog();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            dismissLoadingDialog();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            dismissLoadingDialog();
            ToastUtils.showShort(t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            dismissLoadingDialog();
        }
    };

    /**
     * Wraps the same bitmap both as the shared image and as its thumbnail, adds a fixed
     * description, and starts the share on the chosen platform with shareListener as callback.
     */
    private void shareImg(SHARE_MEDIA share_media, Bitmap bitmap) {

        UMImage image = new UMImage(HomeFriendsActivity.this, bitmap);
        UMImage mediaImage = new UMImage(HomeFriendsActivity.this, bitmap);
        image.setThumb(mediaImage);
        image.setDescription("傻瓜引流");
        new ShareAction(HomeFriendsActivity.this).setPlatform(share_media)
                .setCallback(shareListener).withMedia(image).share();
    }

    /**
     * Merges one page of results from the presenter: flag 1 means a refresh and replaces the list,
     * any other flag is a load-more and appends to it.
     */
    @Override
    public void getUserHomeList(int flag, List<Object> list) {
        if (flag == 1) {
            pageIndex = 1;
            friendsAdapter.setNewData(list);
        } else {
            pageIndex++;
            friendsAdapter.addData(list);
        }
        // An empty page ends paging at once. Otherwise the first item's page info decides: with
        // currentPage 3 and totalPage 3, no further load-more is offered.
        if (list.size() == 0) {
            refreshLayout.finishRefreshWithNoMoreData();
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            Object obj = list.get(0);
            // Page info is read only from Friends or Article items; if the first item is of any
            // other type, the no-more-data state is not set here.
            if (obj instanceof Friends) {
                Friends friends = (Friends) obj;
                if (friends.getPage().currentPage >= friends.getPage().totalPage) {
                    refreshLayout.finishRefreshWithNoMoreData();
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            } else if (obj instanceof Article) {
                Article article = (Article) obj;
                if (article.getPage().currentPage >= article.getPage().totalPage) {
                    refreshLayout.finishRefreshWithNoMoreData();
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        }
        // Always ends the refresh and load-more spinners, including after the no-more-data calls
        // above.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Sets the empty layout after the data, so it shows only when the list holds no items.
        friendsAdapter.setEmptyView(R.layout.empty_view, rv);
    }

    @Override
    public void getUserHome(JSONObject data) {
        TextView name = findViewById(R.id.name);
        // optString and optInt return an empty string or 0 when a key is missing, so a partial
        // response shows blanks and zero counts rather than throwing.
        name.setText(data.optString("userName"));
        TextView tv_fans = findViewById(R.id.tv_fans);
        // Counts are formatted with the device locale.
        tv_fans.setText(String.format(Locale.getDefault(), "%d 粉丝", data.optInt("fansNumber")));
        tv_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(HomeFriendsActivity.this, MyFansActivity.class);
                // Both counters open the same screen and differ only in the flag extra: 1 from the
                // fansNumber counter, 2 from the followedNumber counter.
                intent.putExtra("flag", 1);
                startActivity(intent);
            }
        });
        TextView tv_attention = findViewById(R.id.tv_attention);
        tv_attention.setText(String.format(Locale.getDefault(), "%d 关注", data.optInt("followedNumber")));
        tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(HomeFriendsActivity.this, MyFansActivity.class);
                intent.putExtra("flag", 2);
                startActivity(intent);
            }
        });
        ImageView iv = findViewById(R.id.tou);
        // Same avatar URL loaded twice: plain for the round head image and blurred as the header
        // background.
        Glide.with(this).load(data.optString("userHeadPortraitURL")).into(iv);
        ImageView iv_1 = findViewById(R.id.bg);
        Glide.with(this).load(data.optString("userHeadPortraitURL"))
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(10, 3))).into(iv_1);
        ImageView iv_renzheng = findViewById(R.id.iv_renzheng);

        // type 1 always shows the official badge. type 2 hides the badge for identificationStatus
        // 0 and shows the user badge for 1. Other values of either field leave the badge as the
        // layout defines it.
        int type = data.optInt("type");
        if (type == 1) {
            iv_renzheng.setImageDrawable(getResources().getDrawable(R.mipmap.icon_guanfang));
        } else if (type == 2) {
            int identificationStatus = data.optInt("identificationStatus");
            if (identificationStatus == 0) {
                iv_renzheng.setVisibility(View.GONE);
            } else if (identificationStatus == 1) {
                iv_renzheng.setVisibility(View.VISIBLE);
                iv_renzheng.setImageDrawable(getResources().getDrawable(R.mipmap.icon_user));
            }
        }
    }
}

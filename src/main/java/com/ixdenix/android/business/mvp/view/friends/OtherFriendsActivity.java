/*
 * Shows another user's profile page: a header filled from one request, and below it a paged,
 * pull-to-refresh list of that author's posts and articles from a second request. init reads the
 * author id and type from the launching Intent, and initViews must run after it because it
 * immediately calls userHome and userHomeList(1) with those values. The follow button's look and
 * its click handler are rebuilt from the followedStatus value returned by userHome and again by
 * userFollow. The pageIndex field is the paging state shared between the refresh listener and
 * userHomeList, and each request is tagged so onDestroy can cancel it.
 */
package com.ixdenix.android.business.mvp.view.friends;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.bean.Article;
import com.ixdenix.android.business.bean.Friends;
import com.ixdenix.android.business.mvp.view.tool.BlurTransformation;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.PlatformUtil;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtherFriendsActivity extends BaseActivity {

    /**
     * Author id read from the "authorId" extra, 0 when missing; sent as authorId to userHome and
     * userHomeList and as followedUserId to userFollow.
     */
    private int authorId;
    /**
     * Author type read from the "authorType" extra, 0 when missing; sent as authorType to the two
     * profile requests and as followedType to userFollow.
     */
    private int authorType;

    /**
     * No presenter is used; every network call below is made directly from the activity with OkGo.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_other;
    }

    @Override
    protected void init() {
        //设置状态栏透明
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        BarUtils.setStatusBarLightMode(this, false);

        // Both extras are read here, so any request that uses authorId or authorType must not be
        // sent before init has run.
        authorId = getIntent().getIntExtra("authorId", 0);
        authorType = getIntent().getIntExtra("authorType", 0);
    }

    @Override
    protected void initViews() {

        // top_bar gets a 128pt height converted to pixels and a top margin equal to the status bar
        // height, so its buttons sit just below the transparent status bar instead of under it.
        int h = Util.getStatusBarHeight();
        RelativeLayout top_bar = findViewById(R.id.top_bar);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AutoSizeUtils.pt2px(this, 128));
        layoutParams.setMargins(0,h,0,0);
        top_bar.setLayoutParams(layoutParams);

        TextView tv_add_wx = findViewById(R.id.tv_add_wx);
        btn_ll = findViewById(R.id.btn_ll);
        btn_ll_iv = findViewById(R.id.btn_ll_iv);
        btn_ll_tv = findViewById(R.id.btn_ll_tv);
        findViewById(R.id.back).setOnClickListener(this);
        rv = findViewById(R.id.rv);
        // The list lives inside the NestedScrollView, so it is made non-focusable and its own
        // nested scrolling is turned off; the outer view then scrolls header and list together as
        // one page.
        rv.setFocusableInTouchMode(false);
        rv.setFocusable(false);
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderMaxDragRate(1.0f);

        refreshLayout.setNestedScrollingEnabled(true);
        refreshLayout.setHeaderTriggerRate(0.5f);

        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        // Load-more asks for pageIndex + 1, and refresh always asks for page 1; the pageIndex
        // field itself only changes inside userHomeList's success callback, so a failed request
        // leaves it where it was.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                userHomeList(pageIndex + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                userHomeList(1);
            }
        });


        // The adapter starts empty and is filled by userHomeList with both Friends and Article
        // objects in the same list.
        friendsAdapter = new Friends2Adapter(new ArrayList<>(), Friends2Adapter.FriendsAdapterFlag_6, this);
        friendsAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        rv.setAdapter(friendsAdapter);

        ImageView back = findViewById(R.id.back);
        TextView title = findViewById(R.id.title);
        title.setVisibility(View.INVISIBLE);
        NestedScrollView nestedScrollView = findViewById(R.id.nsc);
        nestedScrollView.setNestedScrollingEnabled(false);

        // Fades top_bar and the status bar from transparent to white as the page scrolls, in four
        // bands measured against top_bar's height h, and swaps icon, title and text colours once
        // the background turns light.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // At or above the top everything is transparent, with white icons, white text and
                // a hidden title over the blurred header.
                if(scrollY <= 0){
                    back.setImageResource(R.mipmap.back_white);
                    getWindow().setStatusBarColor(Color.argb(0,255, 255, 255));
                    top_bar.setBackgroundColor(Color.argb(0,255, 255, 255));
                    BarUtils.setStatusBarLightMode(OtherFriendsActivity.this,false);
                    tv_add_wx.setTextColor(ColorUtils.getColor(R.color.white));
                    title.setVisibility(View.INVISIBLE);
                }else if(scrollY <= top_bar.getHeight()){
                    // Alpha is scrollY / (int)(h * 2.5) * 255, so with h = 100 and scrollY = 50 it
                    // is 50 / 250 * 255 = 51; in this band it stays at or below about 102, so the
                    // icons stay white.
                    float rate = (float) scrollY /(int)(top_bar.getHeight() * 2.5) * 255;
                    getWindow().setStatusBarColor(Color.argb((int)rate,255, 255, 255));
                    top_bar.setBackgroundColor(Color.argb((int)rate,255, 255, 255));
                    back.setImageResource(R.mipmap.back_white);
                    title.setVisibility(View.INVISIBLE);
                    BarUtils.setStatusBarLightMode(OtherFriendsActivity.this,false);
                    tv_add_wx.setTextColor(ColorUtils.getColor(R.color.white));

                }else if(scrollY <= top_bar.getHeight() * 2.5){
                    float rate = (float) scrollY /(int)(top_bar.getHeight() * 2.5) * 255;
                    getWindow().setStatusBarColor(Color.argb((int)rate,255, 255, 255));
                    top_bar.setBackgroundColor(Color.argb((int)rate,255, 255, 255));
                    back.setImageResource(R.mipmap.back_gray);
                    title.setVisibility(View.VISIBLE);
                    BarUtils.setStatusBarLightMode(OtherFriendsActivity.this,true);
                    tv_add_wx.setTextColor(ColorUtils.getColor(R.color.text_3));

                }else{
                    getWindow().setStatusBarColor(Color.argb(255,255, 255, 255));
                    top_bar.setBackgroundColor(Color.argb(255,255, 255, 255));
                    back.setImageResource(R.mipmap.back_gray);
                    title.setVisibility(View.VISIBLE);
                    BarUtils.setStatusBarLightMode(OtherFriendsActivity.this,true);
                    tv_add_wx.setTextColor(ColorUtils.getColor(R.color.text_3));
                }
            }
        });


        // Both requests start at once: userHome fills the header and userHomeList(1) the first
        // page of the list.
        userHome();
        userHomeList(1);


    }


    private LinearLayout btn_ll;
    private ImageView btn_ll_iv;
    private TextView btn_ll_tv;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rv;
    private Friends2Adapter friendsAdapter;
    /**
     * Number of the last list page loaded successfully; userHomeList resets it to 1 on a
     * first-page load and increments it on each later page.
     */
    private int pageIndex = 1;

    /**
     * Cancelling by tag drops pending requests so their callbacks don't touch views after the
     * activity is gone; the tag strings must match those set in each request.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag("userHome");
        OkGo.getInstance().cancelTag("userHomeList");
        OkGo.getInstance().cancelTag("userFollow");
    }

    /**
     * 信息
     */
    public void userHome() {
        // Fetches the author's profile with the current user id and the author id and type, then
        // fills the title, name, badge, add_wx button, follow button, avatar and blurred
        // background.
        OkGo.<JSONObject>get("http://api.example:7010/user/v101/userHome")
                .tag("userHome")
                .params("userId", Util.getUserId())
                .params("authorId", authorId)
                .params("authorType", authorType)
                .execute(new MyStringCallback() {
                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // Nothing is drawn unless the activity is still active and the body
                        // contains a userInfo object; otherwise the header keeps its layout
                        // defaults.
                        if (!isFinishing() && response.body() != null && response.body().optJSONObject("userInfo") != null) {
                            JSONObject object = response.body();
                            JSONObject userInfo = object.optJSONObject("userInfo");

                            TextView title = findViewById(R.id.title);
                            title.setVisibility(View.INVISIBLE);
                            title.setText(userInfo.optString("userName"));
                            ImageView iv_renzheng = findViewById(R.id.iv_renzheng);
                            int type = userInfo.optInt("type");

                            // A type of 1 shows the official badge and always hides add_wx; a type
                            // of 2 decides the badge from identificationStatus and add_wx from
                            // weixinNumber; any other type leaves both as the layout set them.
                            if(type == 1) {
                                iv_renzheng.setImageDrawable(getResources().getDrawable(R.mipmap.icon_guanfang));
                                findViewById(R.id.add_wx).setVisibility(View.GONE);
                            }else if(type == 2){
                                if(userInfo.optInt("identificationStatus") == 0){
                                    iv_renzheng.setVisibility(View.GONE);
                                }else if(userInfo.optInt("identificationStatus") == 1){
                                    iv_renzheng.setVisibility(View.VISIBLE);
                                    iv_renzheng.setImageDrawable(getResources().getDrawable(R.mipmap.icon_user));
                                }


                                // add_wx shows only when weixinNumber is non-empty, and its click
                                // handler reads that same userInfo value when tapped.
                                if(StringUtils.isEmpty(userInfo.optString("weixinNumber"))){
                                    findViewById(R.id.add_wx).setVisibility(View.GONE);
                                }else{
                                    findViewById(R.id.add_wx).setVisibility(View.VISIBLE);
                                    findViewById(R.id.add_wx).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The value is copied to the clipboard first, so it is
                                            // already copied whichever dialog button is pressed.
                                            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

                                            // 创建一个 ClipData 对象，用于存储要拷贝的文本
                                            ClipData clip = ClipData.newPlainText("Label", userInfo.optString("weixinNumber"));

                                            // 将 ClipData 对象设置为剪贴板的内容
                                            cm.setPrimaryClip(clip);

                                            AlertDialog.Builder builder = new AlertDialog.Builder(OtherFriendsActivity.this);
                                            builder.setMessage("微信号已复制成功\n您是否要跳转到微信？");
                                            // The positive button, labelled 取消, only dismisses the
                                            // dialog; the negative button, labelled 确定, calls
                                            // PlatformUtil.JumpWX.
                                            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    PlatformUtil.JumpWX(OtherFriendsActivity.this);
                                                }
                                            });
                                            builder.show();
                                        }
                                    });
                                }
                            }




                            // A followedStatus of 1 or 3 gives the white-outlined followed style
                            // with the icon hidden; 0 or 2 gives the yellow follow style with the
                            // icon shown; both attach a listener that calls userFollow. Any other
                            // value leaves the button unstyled and without a listener.
                            int followedStatus = userInfo.optInt("followedStatus");
                            if (followedStatus == 1 || followedStatus == 3) {
                                btn_ll_tv.setText("已关注");
                                btn_ll_tv.setTextColor(Color.parseColor("#FFFFFF"));
                                btn_ll.setBackground(getResources().getDrawable(R.drawable.white_stroke_60));
                                btn_ll_iv.setVisibility(View.GONE);
                                btn_ll.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        userFollow();
                                    }
                                });
                            } else if (followedStatus == 0 || followedStatus == 2) {
                                btn_ll_tv.setText("关注");
                                btn_ll_tv.setTextColor(Color.parseColor("#000000"));
                                btn_ll.setBackground(getResources().getDrawable(R.drawable.yellow_bg_60));
                                btn_ll_iv.setVisibility(View.VISIBLE);
                                btn_ll.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        userFollow();
                                    }
                                });
                            }
                            TextView name = findViewById(R.id.name);
                            name.setText(userInfo.optString("userName"));
                            // Glide shows defaul_tou both while the avatar loads and when loading
                            // fails.
                            ImageView tou = findViewById(R.id.tou);
                            Glide.with(OtherFriendsActivity.this)
                                    .load(userInfo.optString("userHeadPortraitURL"))
                                    .error(R.mipmap.defaul_tou)
                                    .placeholder(R.mipmap.defaul_tou)
                                    .into(tou);
                            // The same avatar URL, run through BlurTransformation, fills the
                            // header background; no placeholder is set, so the background stays
                            // empty until it loads.
                            ImageView bg = findViewById(R.id.bg);
                            Glide.with(OtherFriendsActivity.this)
                                    .load(userInfo.optString("userHeadPortraitURL"))
                                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(10, 3)))
                                    .into(bg);
                        }
                    }
                });
    }


    /**
     * Requests one page of the author's posts and articles. The parameter is the page requested
     * and shadows the field, which is why the field is written through OtherFriendsActivity.this.
     */
    public void userHomeList(int pageIndex) {
        OkGo.<JSONObject>get("http://api.example:7010/user/v101/userHomeList")
                .tag("userHomeList")
                .params("userId", Util.getUserId())
                .params("authorId", authorId)
                .params("authorType", authorType)
                .params("pageIndex", pageIndex)
                .execute(new MyStringCallback() {
                    @Override
                    public void onFinish() {
                        // Runs when the request ends, whether it succeeded or failed, so the
                        // refresh and load-more spinners stop and the empty view is set even after
                        // an error.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            friendsAdapter.setEmptyView(R.layout.empty_view, rv);
                            dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (!isFinishing() && response.body() != null) {
                            JSONObject object = response.body();

                            JSONArray jsonArray = object.optJSONArray("beanList");
                            List list = new ArrayList<>();
                            // Each entry becomes a Friends when it has circleId, or an Article
                            // when it has articleId; entries with neither key are skipped and
                            // don't count toward the list size below.
                            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.optJSONObject(i);
                                if (item.has("circleId")) {
                                    Friends friends = JSON.parseObject(item.toString(), Friends.class);
                                    String content = friends.getContentText();

                                    // A post is flagged long when its text has at least 200
                                    // characters or at least 12 newlines; for example, 150
                                    // characters spread over 13 lines are flagged.
                                    if (content.length() >= 200 || com.ixdenix.android.business.utils.StringUtils.countStr(content, "\n") >= 12) {
                                        friends.setLong(true);
                                    }
                                    list.add(friends);
                                } else if (item.has("articleId")) {
                                    Article article = JSON.parseObject(item.toString(), Article.class);
                                    list.add(article);
                                }
                            }

                            // Page 1 replaces the adapter's data and resets the field; any other
                            // page is appended and the field moves up by one. The field counts
                            // pages rather than storing the number requested, so it stays correct
                            // only while load-more requests exactly pageIndex + 1.
                            if (pageIndex == 1) {
                                OtherFriendsActivity.this.pageIndex = 1;
                                friendsAdapter.setNewData(list);
                            } else {
                                OtherFriendsActivity.this.pageIndex++;
                                friendsAdapter.addData(list);
                            }

                            // An empty page, including an empty first page, marks that there is no
                            // more data, which stops further load-more calls.
                            if (list.size() == 0) {
                                refreshLayout.finishRefreshWithNoMoreData();
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                // Paging info is taken only from the first item; when its
                                // currentPage has reached totalPage, no more pages are requested.
                                // With currentPage 3 and totalPage 3, load-more stops after this
                                // page.
                                Object item = list.get(0);
                                if (item instanceof Friends) {
                                    Friends friends = (Friends) item;
                                    if (friends.getPage().currentPage >= friends.getPage().totalPage) {
                                        refreshLayout.finishRefreshWithNoMoreData();
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    }
                                } else if (item instanceof Article) {
                                    Article article = (Article) item;
                                    if (article.getPage().currentPage >= article.getPage().totalPage) {
                                        refreshLayout.finishRefreshWithNoMoreData();
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    }
                                }
                            }
                            // Repeats what onFinish does so the spinners stop as soon as the data
                            // is shown.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            friendsAdapter.setEmptyView(R.layout.empty_view, rv);
                        }
                    }
                });
    }

    /**
     * Sends a follow request for the shown author, and then restyles the button from the
     * followedStatus in the reply. The same request is sent whether the button currently reads
     * followed or not.
     */
    private void userFollow() {

        OkGo.<JSONObject>get("http://api.example:7010/user/v101/userFollow")
                .tag("userFollow")
                .params("userId", Util.getUserId())
                .params("followedUserId", authorId)
                .params("followedType", authorType)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (!isDestroyed() && response.body() != null) {
                            JSONObject object = response.body();
                            // The followed style is applied first, then replaced by the
                            // status-specific branch below; with any status other than 0 to 3 it
                            // stays followed but keeps its earlier click listener.
                            btn_ll_tv.setText("已关注");
                            btn_ll_tv.setTextColor(Color.parseColor("#FFFFFF"));
                            btn_ll.setBackground(getResources().getDrawable(R.drawable.white_stroke_60));
                            btn_ll_iv.setVisibility(View.GONE);
                            // optInt returns 0 when followedStatus is absent, so a reply without
                            // it shows the yellow follow style.
                            int followedStatus = object.optInt("followedStatus");
                            if (followedStatus == 1 || followedStatus == 3) {
                                btn_ll_tv.setText("已关注");
                                btn_ll_tv.setTextColor(Color.parseColor("#FFFFFF"));
                                btn_ll.setBackground(getResources().getDrawable(R.drawable.white_stroke_60));
                                btn_ll_iv.setVisibility(View.GONE);
                                btn_ll.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        userFollow();
                                    }
                                });
                            } else if (followedStatus == 0 || followedStatus == 2) {
                                btn_ll_tv.setText("关注");
                                btn_ll_tv.setTextColor(Color.parseColor("#000000"));
                                btn_ll.setBackground(getResources().getDrawable(R.drawable.yellow_bg_60));
                                btn_ll_iv.setVisibility(View.VISIBLE);
                                btn_ll.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        userFollow();
                                    }
                                });
                            }
                        }
                    }
                });


    }
}

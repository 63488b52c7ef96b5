/*
 * Binds a feed of posts into rows of a list, each showing an avatar, name, badge, text, a grid of
 * images, like, collect and share controls, and an action button whose role depends on the flag
 * passed at construction. convert fills each row and attaches click handlers, and those handlers
 * call the private request methods, which update the row's views or the adapter's data when the
 * server answers. Sharing is spread across several calls: share records the chosen post in
 * choseItem and chosePos and opens a popup with this adapter as its listener; getChildView wires
 * the popup's targets; fileDownload fetches the images; addShare reports the share and writes the
 * new count back. The download state downCount and imgFileList, and the single loading dialog, are
 * fields shared by every share started from this adapter.
 */
package com.ixdenix.android.business.mvp.view.friends;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.Friends;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.PlatformUtil;
import com.ixdenix.android.business.utils.StringUtils;
import com.ixdenix.android.business.utils.Util;
import com.ixdenix.android.business.view.CommonPopWindow;
import com.ixdenix.android.business.view.LoadingDialog;
import com.ixdenix.android.business.view.LongTextActivity;
import com.ixdenix.android.business.view.PhotoViewActivity;
import com.blankj.utilcode.util.AdaptScreenUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for post rows that also serves as the click-wiring callback for its own share popup.
 */
public class FriendsAdapter extends BaseQuickAdapter<Friends, BaseViewHolder> implements CommonPopWindow.ViewClickListener {
    /**
     * Post picked by the last share tap; read later by the popup handlers, fileDownload and
     * addShare, so share must run before any of them.
     */
    private Friends choseItem;
    /**
     * Adapter position of choseItem at the moment share was tapped, used by addShare to replace
     * that row.
     */
    private int chosePos;
    /**
     * Row modes passed as flag: 1 and 6 hide the action button, 2 shows a follow button only for
     * unfollowed authors, 3 shows a delete button, and 4 and 5 show either follow or a followed
     * label. Codes 1 to 4 are also reused by fileDownload as share target codes.
     */
    public static final int FriendsAdapterFlag_1 = 1;
    public static final int FriendsAdapterFlag_2 = 2;
    public static final int FriendsAdapterFlag_3 = 3;//删除按钮
    public static final int FriendsAdapterFlag_4 = 4;
    public static final int FriendsAdapterFlag_5 = 5;
    public static final int FriendsAdapterFlag_6 = 6;

    /**
     * Row mode for every row of this adapter, fixed at construction; it is compared against the
     * FriendsAdapterFlag values in convert.
     */
    private int flag = 1;

    /**
     * Every row inflates item_friends; flag is one of the FriendsAdapterFlag values and decides
     * which action button convert builds.
     */
    public FriendsAdapter(List<Friends> data,int flag) {
        super(R.layout.item_friends, data);
        this.flag = flag;
    }
    // 搜索关键字
    private String keyWord = "";
    /**
     * Stores the search term passed to StringUtils.findSearch for the name and text; it applies to
     * rows bound after this call, so the caller must refresh the list to redraw rows already
     * shown.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    protected void convert(BaseViewHolder helper, Friends item) {
        ImageView user_tx = helper.getView(R.id.iv_tou);
        // Avatar is rounded with a 24 pixel radius and decoded at 300 by 300; a failed load shows
        // the default head image.
        RoundedCorners roundedCorners = new RoundedCorners(24);
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners)
                .override(300, 300)
                .error(R.mipmap.defaul_tou);
        Glide.with(mContext).load(item.getUserHeadPortrait()).apply(options).
                placeholder(R.mipmap.default_img).into(user_tx);
        // The name and the text both go through StringUtils.findSearch with the yellow colour and
        // the current keyWord.
        helper.setText(R.id.title, StringUtils.findSearch(mContext.getResources().getColor(R.color.yellow), item.getUserName(), keyWord));
        ImageView iv_renzheng = helper.getView(R.id.iv_renzheng);
        // Badge priority: circleType 1 shows the official icon even if the user is also
        // identified; otherwise identificationStatus 1 shows the user icon. INVISIBLE rather than
        // GONE keeps the badge's space so names stay aligned.
        if (item.getCircleType() == 1) {
            iv_renzheng.setImageResource(R.mipmap.icon_guanfang);
            iv_renzheng.setVisibility(View.VISIBLE);
        } else if (item.getIdentificationStatus() == 1) {
            iv_renzheng.setImageResource(R.mipmap.icon_user);
            iv_renzheng.setVisibility(View.VISIBLE);
        } else {
            iv_renzheng.setVisibility(View.INVISIBLE);
        }
        TextView content = helper.getView(R.id.content);
        // Long posts collapse to one ellipsized line on a grey rounded background, and tapping
        // opens LongTextActivity with the full text under the "text" extra.
        if (item.isLong()) {
            content.setText(item.getContentText());
            content.setText(StringUtils.findSearch(mContext.getResources().getColor(R.color.yellow), item.getContentText(), keyWord));
            content.setSingleLine(true);
            content.setEllipsize(TextUtils.TruncateAt.END);//切断文字并在尾部添加省略号
            content.setBackground(mContext.getResources().getDrawable(R.drawable.gray_bg_15));
            content.setPadding(20, 8, 20, 8);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("text", item.getContentText());
                    intent.setClass(mContext, LongTextActivity.class);
                    mContext.startActivity(intent);
                }
            });
        } else {
            content.setText(StringUtils.findSearch(mContext.getResources().getColor(R.color.yellow), item.getContentText(), keyWord));
            // Short posts undo every setting of the long branch, including an empty click handler
            // that replaces the one a recycled long row left behind.
            content.setSingleLine(false);
            content.setPadding(0, 8, 0, 8);
            content.setBackgroundColor(ColorUtils.getColor(R.color.white));
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        helper.setText(R.id.tv_time, Util.getFriendlyTimeSpanByNow(item.getCreateTime()));
        // Like and collect icons use status 0 as off and any other value as on; the counts are
        // shown as plain numbers.
        helper.setImageResource(R.id.iv_zan, item.getLikeStatus() == 0 ? R.mipmap.zan2_0 : R.mipmap.zan2_1);
        helper.setText(R.id.tv_zan, item.getLikeNumber() + "");
        helper.setImageResource(R.id.iv_shoucang, item.getCollectionStatus() == 0 ? R.mipmap.shoucang2_0 : R.mipmap.shoucang2_1);
        helper.setText(R.id.tv_shoucang, item.getCollectionNumber() + "");
        TextView title = helper.getView(R.id.title);
        // Own posts open the user's own home page from the avatar and name. With flag 6 a post by
        // someone else gets no new click handler here, while in every other mode the avatar and
        // name open OtherFriendsActivity with the author's id and circle type.
        if (item.isMine() || flag == FriendsAdapterFlag_6) {
            if (item.isMine()) {
                user_tx.setOnClickListener(new View.OnClickListener() {//个人主页
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, HomeFriendsActivity.class);
                        mContext.startActivity(intent);
                    }
                });

                title.setOnClickListener(new View.OnClickListener() {//个人主页
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, HomeFriendsActivity.class);
                        mContext.startActivity(intent);
                    }
                });
            }
        } else{
            user_tx.setOnClickListener(new View.OnClickListener() {//他人主页
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, OtherFriendsActivity.class);
                    intent.putExtra("authorId", item.getUserId());
                    intent.putExtra("authorType", item.getCircleType());
                    mContext.startActivity(intent);
                }
            });

            title.setOnClickListener(new View.OnClickListener() {//他人主页
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, OtherFriendsActivity.class);
                    intent.putExtra("authorId", item.getUserId());
                    intent.putExtra("authorType", item.getCircleType());
                    mContext.startActivity(intent);
                }
            });
        }
        LinearLayout btn_ll = helper.getView(R.id.btn_ll);
        ImageView btn_ll_iv = helper.getView(R.id.btn_ll_iv);
        TextView btn_ll_tv = helper.getView(R.id.btn_ll_tv);
        // Action button setup by mode; each branch sets visibility, text, colour, background and
        // handler as needed for that mode.
        if (flag == FriendsAdapterFlag_1 || flag == FriendsAdapterFlag_6) {
            btn_ll.setVisibility(View.INVISIBLE);
        } else if (flag == FriendsAdapterFlag_2) {
            if (item.isMine()) {
                btn_ll.setVisibility(View.INVISIBLE);
            } else {
                btn_ll.setVisibility(View.VISIBLE);
                // Follow status 0 or 2 shows the yellow follow button; 1 or 3 hides it in this
                // mode, and any other value leaves the button as the recycled row had it.
                switch (item.getFollowedStatus()) {
                    case 0://未关注
                    case 2:
                        btn_ll_tv.setText("关注");
                        btn_ll_tv.setTextColor(Color.parseColor("#FFD00A"));
                        btn_ll.setBackground(mContext.getResources().getDrawable(R.drawable.yellow_stroke_30));
                        btn_ll_iv.setVisibility(View.VISIBLE);
                        btn_ll.setOnClickListener(new View.OnClickListener() {
                            //用户关注
                            @Override
                            public void onClick(View view) {
                                // Reads the item at the holder's current position at click time
                                // instead of the bound one, so a shifted list still sends the
                                // follow for the row now on screen; getItem returns null when that
                                // position is out of range, and then nothing is sent.
                                int pos = helper.getAdapterPosition();
                                Friends item = getItem(pos);
                                if (item != null) {
                                    userFollow(item, helper);
                                }
                            }
                        });
                        break;
                    case 1://已关注
                    case 3:
                        btn_ll.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        } else if (flag == FriendsAdapterFlag_3) {
            // Delete mode clears the stroke background and icon so only the grey label remains.
            btn_ll.setVisibility(View.VISIBLE);
            btn_ll.setBackground(null);
            btn_ll_iv.setVisibility(View.GONE);
            btn_ll_tv.setText("删除");
            btn_ll_tv.setTextColor(Color.parseColor("#BDBDBD"));
            btn_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//删除
                    // The positive button, labelled cancel, only closes the dialog; the negative
                    // button, labelled delete, sends the deletion.
                    new AlertDialog.Builder(mContext).setMessage("确定删除？")
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.dismiss();
                                }
                            })
                            .setNegativeButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    //删除朋友圈请求接口（item中有数据）
                                    int pos = helper.getAdapterPosition();//局部删除时使用
                                    delFriendsCircle(item, pos);
                                }
                            })
                            .create().show();
                }
            });
        } else if (flag == FriendsAdapterFlag_4 || flag == FriendsAdapterFlag_5) {
            // Modes 4 and 5 use GONE for own posts, so the button takes no space, unlike the
            // INVISIBLE used in mode 2.
            if (item.isMine()) {
                btn_ll.setVisibility(View.GONE);
            } else {
                btn_ll.setVisibility(View.VISIBLE);
                switch (item.getFollowedStatus()) {
                    case 0://未关注
                    case 2:
                        btn_ll_tv.setText("关注");
                        btn_ll_tv.setTextColor(Color.parseColor("#FFD00A"));
                        btn_ll.setBackground(mContext.getResources().getDrawable(R.drawable.yellow_stroke_30));
                        btn_ll_iv.setVisibility(View.VISIBLE);
                        btn_ll.setOnClickListener(new View.OnClickListener() {
                            //用户关注
                            @Override
                            public void onClick(View view) {
                                int pos = helper.getAdapterPosition();
                                Friends item = getItem(pos);
                                if (item != null) {
                                    userFollow(item, helper);
                                }
                            }
                        });
                        break;
                    case 1://已关注
                    case 3:
                    // Status 1, 3 and any unknown value fall through to the grey followed label,
                    // whose empty handler replaces a follow handler that a recycled row may still
                    // hold.
                    default:
                        btn_ll_tv.setText("已关注");
                        btn_ll_tv.setTextColor(Color.parseColor("#BDBDBD"));
                        btn_ll.setBackground(mContext.getResources().getDrawable(R.drawable.gray_stroke_30));
                        btn_ll_iv.setVisibility(View.GONE);
                        btn_ll.setOnClickListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View view) {
                                                      }
                                                  }
                        );
                        break;
                }
            }
        }
        ((RecyclerView) helper.getView(R.id.rv)).setAdapter(null);
        // The nested image list was cleared just above, so when imageUrls is null or not valid
        // JSON the row shows no images from a post bound earlier.
        try {
            String imageUrls = item.getImageUrls();
            if (imageUrls != null) {
                JSONArray jsonArray = new JSONArray(imageUrls);
                List<String> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.getString(i));
                }
                RecyclerView rv = helper.getView(R.id.rv);
                // Column count by image count: 1 gives one column, 2 and 4 give two (4 becomes a
                // two by two block), and every other count, including 0 and 3, gives three.
                if (list.size() == 1) {
                    rv.setLayoutManager(new GridLayoutManager(mContext, 1));
                } else if (list.size() == 2) {
                    rv.setLayoutManager(new GridLayoutManager(mContext, 2));
                } else if (list.size() == 4) {
                    rv.setLayoutManager(new GridLayoutManager(mContext, 2));
                } else {
                    rv.setLayoutManager(new GridLayoutManager(mContext, 3));
                }
                // Each image cell is sized from the total image count, so one image takes the
                // aspect-ratio path and 2 or 3 and more get fixed squares.
                rv.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_friends_img, list) {
                    @Override
                    protected void convert(BaseViewHolder holder, String s) {
                        ImageView iv = holder.getView(R.id.iv);
                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(mContext, PhotoViewActivity.class);
                                // The cast holds because list was built as an ArrayList; the
                                // viewer gets every URL and the tapped cell's position.
                                intent.putStringArrayListExtra("images", (ArrayList<String>) list);
                                intent.putExtra("position", holder.getAdapterPosition());
                                mContext.startActivity(intent);
                            }
                        });
                        // A single image is first decoded at about 250 by 250 only to read its
                        // width to height ratio, and then loaded a second time at full size into
                        // the view.
                        if (list.size() == 1) {
                            Glide.with(mContext).asBitmap().load(s).into(new CustomTarget<Bitmap>(250, 250) {
                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                }

                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    // The ratio picks the cell size in pt. Example: 800 by 400
                                    // gives 2.0, so 470 by 330 with FIT_START; 1000 by 250 gives
                                    // 4.0, so 700 by 230 cropped; 200 by 1000 gives 0.2, so 190 by
                                    // 470 cropped.
                                    double wh = 1.0 * resource.getWidth() / resource.getHeight();
                                    if (wh > 1.0 && wh <= 3.0) {
                                        iv.setLayoutParams(new LinearLayout.LayoutParams(AdaptScreenUtils.pt2Px(470), AdaptScreenUtils.pt2Px(330)));
                                    }
                                    if (wh > 3.0) {
                                        iv.setLayoutParams(new LinearLayout.LayoutParams(AdaptScreenUtils.pt2Px(700), AdaptScreenUtils.pt2Px(230)));
                                    }
                                    // A square image passes both this check and the 0.4 to 1.0
                                    // check below; the later assignment wins, so its final size is
                                    // 415 by 470.
                                    if (wh == 1.0) {
                                        iv.setLayoutParams(new LinearLayout.LayoutParams(AdaptScreenUtils.pt2Px(470), AdaptScreenUtils.pt2Px(470)));
                                    }
                                    if (wh >= 0.4 && wh <= 1.0) {
                                        iv.setLayoutParams(new LinearLayout.LayoutParams(AdaptScreenUtils.pt2Px(415), AdaptScreenUtils.pt2Px(470)));
                                    }
                                    if (wh < 0.4 && wh > 0.0) {
                                        iv.setLayoutParams(new LinearLayout.LayoutParams(AdaptScreenUtils.pt2Px(190), AdaptScreenUtils.pt2Px(470)));
                                    }
                                    // Ratios between 0.4 and 3.0 are shown whole and aligned to
                                    // the start; very wide or very tall images are cropped to fill
                                    // their cell.
                                    if (wh >= 0.4 && wh <= 3.0) {
                                        iv.setScaleType(ImageView.ScaleType.FIT_START);
                                    } else {
                                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    }
                                    Glide.with(mContext).load(s).into(iv);
                                }
                            });
                        } else if (list.size() == 2) {
                            // Two images are 340 pt squares, cropped, decoded as RGB_565 with the
                            // default image while loading and on error.
                            iv.setLayoutParams(new LinearLayout.LayoutParams(AdaptScreenUtils.pt2Px(340), AdaptScreenUtils.pt2Px(340)));
                            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            Glide.with(mContext)
                                    .load(s)
                                    .format(DecodeFormat.PREFER_RGB_565)
                                    .apply(new RequestOptions().placeholder(R.mipmap.default_img).error(R.mipmap.default_img))
                                    .into(iv);
                        } else if (list.size() >= 3) {
                            // Three or more images are 225 pt squares, which fits three columns;
                            // loading matches the two-image case.
                            iv.setLayoutParams(new LinearLayout.LayoutParams(AdaptScreenUtils.pt2Px(225), AdaptScreenUtils.pt2Px(225)));
                            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            Glide.with(mContext)
                                    .load(s)
                                    .format(DecodeFormat.PREFER_RGB_565)
                                    .apply(new RequestOptions().placeholder(R.mipmap.default_img).error(R.mipmap.default_img))
                                    .into(iv);
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinearLayout ll_zan = helper.getView(R.id.ll_zan);
        LinearLayout ll_shoucang = helper.getView(R.id.ll_shoucang);
        ll_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView iv_zan = helper.getView(R.id.iv_zan);
                TextView tv_zan = helper.getView(R.id.tv_zan);
                // Only the icon and count views of this row are passed on, and userSupport changes
                // those two views when the server answers.
                userSupport(iv_zan, tv_zan, item.getCircleId());
            }
        });
        ll_shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView iv_shoucang = helper.getView(R.id.iv_shoucang);
                TextView tv_shoucang = helper.getView(R.id.tv_shoucang);
                // Sends the opposite of the current collect state: 1 becomes 0, and 0 or any other
                // value becomes 1.
                Integer status = item.getCollectionStatus() == 1 ? 0 : 1;
                userCollection(iv_shoucang, tv_shoucang, status, item.getCircleId(), item, helper.getAdapterPosition());
            }
        });
        LinearLayout ll_fenxiang = helper.getView(R.id.ll_fenxiang);
        ll_fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the row position before share runs so that addShare can later replace
                // this row with the updated share count.
                chosePos = helper.getAdapterPosition();
                share(item, v);
            }
        });

    }

    @Override
    public void getChildView(PopupWindow mPopupWindow, View view, int layoutResId) {
        if (layoutResId == R.layout.pop_share_friends) {
            LinearLayout wechatFriends = view.findViewById(R.id.share_1);
            LinearLayout wechatMoments = view.findViewById(R.id.share_2);
            LinearLayout qqFriends = view.findViewById(R.id.share_3);
            LinearLayout weiboFriends = view.findViewById(R.id.share_4);
            TextView cancel = view.findViewById(R.id.cancel);
            wechatFriends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mPopupWindow.dismiss();
                        // This target closes the popup before showing the loading dialog; the
                        // other three show it first.
                        JSONArray jsonArray = new JSONArray(choseItem.getImageUrls() == null ? "[]" : choseItem.getImageUrls());
                        imgFileList.clear();
                        downCount = 0;
                        showLoadingDialog();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String url = jsonArray.getString(i);
                            fileDownload(FriendsAdapterFlag_1, url, jsonArray);
                        }
                        // With no images no download runs, so fileDownload's counter never reaches
                        // the end; the share is done here with the list just cleared, which is
                        // empty.
                        if (jsonArray.length() == 0) {
                            dismissLoadingDialog();
                            addShare(choseItem.getCircleId());
                            PlatformUtil.ShareImgsToWeChat(mContext, imgFileList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            wechatMoments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadingDialog();
                    mPopupWindow.dismiss();
                    try {
                        JSONArray jsonArray = new JSONArray(choseItem.getImageUrls() == null ? "[]" : choseItem.getImageUrls());
                        // Exactly one image is downloaded straight here and its file goes to
                        // PlatformUtil.sharePicsToWXFriendCircle; this path does not go through
                        // fileDownload and does not call addShare. The loading dialog closes in
                        // onFinish whether the download worked or not.
                        if (jsonArray.length() == 1) {
                            OkGo.<File>get(jsonArray.getString(0))
                                    .tag(this)
                                    .execute(new FileCallback() {
                                        @Override
                                        public void onSuccess(Response<File> response) {
                                            File file = response.body();
                                            FileUtils.notifySystemToScan(file);
                                            PlatformUtil.sharePicsToWXFriendCircle(mContext, file);
                                        }

                                        @Override
                                        public void onFinish() {
                                            dismissLoadingDialog();
                                        }
                                    });
                        } else if (jsonArray.length() > 1) {
                            // Two or more images go through fileDownload with code 2, which saves
                            // them, asks the media scanner to index them, and then only calls
                            // PlatformUtil.JumpWX.
                            imgFileList.clear();
                            downCount = 0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String url = jsonArray.getString(i);
                                fileDownload(FriendsAdapterFlag_2, url, jsonArray);
                            }
                        } else {
                            // No images: report the share and call PlatformUtil.JumpWX right away.
                            dismissLoadingDialog();
                            addShare(choseItem.getCircleId());
                            PlatformUtil.JumpWX(mContext);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissLoadingDialog();
                    }
                }
            });
            qqFriends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadingDialog();
                    mPopupWindow.dismiss();
                    try {
                        JSONArray jsonArray = new JSONArray(choseItem.getImageUrls() == null ? "[]" : choseItem.getImageUrls());
                        imgFileList.clear();
                        downCount = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String url = jsonArray.getString(i);
                            fileDownload(FriendsAdapterFlag_3, url, jsonArray);
                        }
                        // Same zero-image rule as the first target: share at once with the empty
                        // list, since no download will finish to do it.
                        if (jsonArray.length() == 0) {
                            dismissLoadingDialog();
                            addShare(choseItem.getCircleId());
                            PlatformUtil.shareImageToQQ(mContext, imgFileList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissLoadingDialog();
                    }
                }
            });
            weiboFriends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadingDialog();
                    mPopupWindow.dismiss();
                    try {
                        JSONArray jsonArray = new JSONArray(choseItem.getImageUrls() == null ? "[]" : choseItem.getImageUrls());
                        imgFileList.clear();
                        downCount = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String url = jsonArray.getString(i);
                            fileDownload(FriendsAdapterFlag_4, url, jsonArray);
                        }
                        if (jsonArray.length() == 0) {
                            dismissLoadingDialog();
                            addShare(choseItem.getCircleId());
                            // This target also passes the post's text, and it is the only one of
                            // the four that does.
                            PlatformUtil.ShareToSinaFriends(mContext, choseItem.getContentText(), imgFileList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissLoadingDialog();
                    }
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
        }
    }

    private LoadingDialog loadingDialog;

    /**
     * One dialog is created lazily per adapter and reused; it does nothing without a context, and
     * it is not shown twice when it is already open.
     */
    public void showLoadingDialog() {
        if (mContext == null)
            return;

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mContext);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Safe to call repeatedly: it only dismisses a dialog that exists and is showing.
     */
    public void dismissLoadingDialog() {
        if (mContext == null) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Counts finished downloads, successful or not, for the current share; each target resets it
     * to 0 before starting its loop.
     */
    private int downCount = 0;
    /**
     * Files fetched for the current share, in the order their downloads completed, which can
     * differ from the URL order.
     */
    private List<File> imgFileList = new ArrayList<>();

    // 1 微信好友  2 微信朋友圈  3 QQ  4 微博
    private void fileDownload(int flag, String url, JSONArray jsonArray) {
        // Downloads one image and, on success, asks the media scanner to index the file and
        // appends it to imgFileList.
        OkGo.<File>get(url)
                .tag(this)
                .execute(new FileCallback() {
                    @Override
                    public void onSuccess(Response<File> response) {
                        File file = response.body();
                        FileUtils.notifySystemToScan(file);
                        imgFileList.add(file);
                    }

                    @Override
                    public void onFinish() {
                        // onFinish runs after success or failure, so the count reaches the URL
                        // count even if some downloads fail. Example: three URLs with one failing
                        // gives three finishes and a share of two files, sent once when downCount
                        // equals 3.
                        downCount++;
                        if (downCount == jsonArray.length()) {
                            dismissLoadingDialog();
                            addShare(choseItem.getCircleId());
                            // The flag code given by the popup handler picks the target; code 2
                            // only jumps to the app and does not use the files.
                            if (flag == FriendsAdapterFlag_1) {
                                PlatformUtil.ShareImgsToWeChat(mContext, imgFileList);
                            } else if (flag == FriendsAdapterFlag_2) {
                                PlatformUtil.JumpWX(mContext);
                            } else if (flag == FriendsAdapterFlag_3) {
                                PlatformUtil.shareImageToQQ(mContext, imgFileList);
                            } else if (flag == FriendsAdapterFlag_4) {
                                PlatformUtil.ShareToSinaFriends(mContext, choseItem.getContentText(), imgFileList);
                            }
                        }
                    }
                });
    }

    private void share(Friends item, View parent) {
        // 复制文本到剪切板
        choseItem = item;
        // The plain text of the post, with HTML stripped by Util.stripHtml, is put on the
        // clipboard before the popup opens, so it is ready to paste in the target app.
        final ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", Util.stripHtml(choseItem.getContentText()));
        clipboard.setPrimaryClip(clip);
        ToastUtils.showShort("内容已复制剪贴板");
        // Passing this adapter as the click listener is what makes the popup call getChildView to
        // wire its buttons.
        CommonPopWindow.newBuilder()
                .setView(R.layout.pop_share_friends)
                .setAnimationStyle(R.style.popwin_anim_style)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnClickListener(this)
                .setBackgroundDarkEnable(true)//背景变暗
                .setBackgroundAlpha(0.4f)
                .build(mContext)
                .showAsBottom(parent);
    }

    /**
     * 删除朋友圈
     */
    private void delFriendsCircle(Friends item, int pos) {
        // Sends the post's circleId; a loading dialog covers the request from start to finish.
        GetRequest<JSONObject> request = OkGo.<JSONObject>get("http://server.example:7010/home/v100/delFriendsCircle").tag("userSupport");
        request.params("circleId", item.getCircleId());
        request.execute(new MyStringCallback() {
            @Override
            public void onStart(Request<JSONObject, ? extends Request> request) {
                super.onStart(request);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (response.body() != null) {
                    JSONObject jsonObject = response.body();
                    // Any non-null body counts as success; the row at the position captured when
                    // delete was confirmed is removed, and the adapter notifies the list.
                    remove(pos);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoadingDialog();
            }
        });
    }


    /**
     * 用户关注
     */
    private void userFollow(Friends item, BaseViewHolder helper) {
        // Sends the current user, the author's id and the author's circle type as the follow type.
        GetRequest<JSONObject> request = OkGo.<JSONObject>get("http://server.example:7010/user/v101/userFollow").tag("userFollow");
        request.params("userId", Util.getUserId());
        request.params("followedUserId", item.getUserId());
        request.params("followedType", item.getCircleType());
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (mContext == null)
                    return;
                if (response.body() != null) {
                    JSONObject jsonObject = response.body();
                    // A missing followedStatus reads as 0, which matches no case, so the button is
                    // left unchanged.
                    int followedStatus = jsonObject.optInt("followedStatus");
                    LinearLayout btn_ll = helper.getView(R.id.btn_ll);
                    ImageView btn_ll_iv = helper.getView(R.id.btn_ll_iv);
                    TextView btn_ll_tv = helper.getView(R.id.btn_ll_tv);
                    // Status 1 or 3 hides the button and sets it to the followed look, so the row
                    // is already right before the rebind below.
                    switch (followedStatus) {
                        case 1://已关注
                        case 3:
                            ToastUtils.showShort("已关注");
                            btn_ll.setVisibility(View.INVISIBLE);
                            btn_ll_tv.setText("已关注");
                            btn_ll_tv.setTextColor(Color.parseColor("#BDBDBD"));
                            btn_ll.setBackground(mContext.getResources().getDrawable(R.drawable.gray_stroke_30));
                            btn_ll_iv.setVisibility(View.GONE);
                            btn_ll.setOnClickListener(new View.OnClickListener() {
                                                          @Override
                                                          public void onClick(View view) {
                                                          }
                                                      }
                            );
                            break;
                    }
                    // Every post by the same author is marked as followed with status 1, whatever
                    // status came back, and notifyDataSetChanged rebinds them all, so the new
                    // mode-dependent button shows on each of them.
                    List<Friends> data = getData();
                    for (int i = 0; i < data.size(); i++) {
                        Friends friends = data.get(i);
                        if (Objects.equals(friends.getUserId(), item.getUserId())) {
                            friends.setFollowedStatus(1);
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 点赞
     */
    private void userSupport(ImageView iv_zan, TextView tv_zan, Long id) {
        // Sends a like for the post with target type 2.
        GetRequest<JSONObject> request = OkGo.<JSONObject>get("http://server.example:7010/home/v100/userSupport").tag("userSupport");
        request.params("userId", Util.getUserId());
        request.params("targetType", 2);
        request.params("targetId", id);
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (response.body() != null) {
                    JSONObject jsonObject = response.body();
                    iv_zan.setImageResource(R.mipmap.zan2_1);//点赞状态
                    // On any non-null body the icon is set to liked and the count is taken from
                    // the server's likeNumber; only these two views change.
                    tv_zan.setText(jsonObject.optString("likeNumber"));//点赞数
                }
            }
        });
    }

    /**
     * 收藏
     */
    private void userCollection(ImageView iv_shoucang, TextView tv_shoucang, Integer status, Long id, Friends item, int pos) {
        // Sends the toggled status from the click handler together with the post id and target
        // type 2.
        GetRequest<JSONObject> request = OkGo.<JSONObject>get("http://server.example:7010/home/v100/userCollection").tag("userSupport");
        request.params("userId", Util.getUserId());
        request.params("targetId", id);
        request.params("status", status);
        request.params("targetType", 2);
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (response.body() != null) {
                    JSONObject jsonObject = response.body();
                    // The model is updated only after the server accepts, so a rebind draws the
                    // new state; pos is the adapter position read when the row was tapped.
                    item.setCollectionStatus(status);
                    getData().set(pos, item);
                    iv_shoucang.setImageResource(status == 1 ? R.mipmap.shoucang2_1 : R.mipmap.shoucang2_0);
                    tv_shoucang.setText(jsonObject.optString("collectionNumber"));
                }
            }
        });
    }

    /**
     * 新增分享
     */
    public void addShare(long circleId) {
        // Reports a share of choseItem with target type 2 and platform type 1, the same for every
        // share target.
        GetRequest<JSONObject> request = OkGo.<JSONObject>get("http://server.example:7010/home/V100/addShare").tag("addShare");
        request.params("userId", Util.getUserId());
        request.params("targetType", 2);
        request.params("targetId", circleId);
        request.params("platformType", 1);
        request.execute(new MyStringCallback() {
            @Override
            public void onSuccess(Response<JSONObject> response) {
                if (response.body() != null) {
                    JSONObject jsonObject = response.body();
                    // The returned shareNumber, 0 if absent, is stored on choseItem, and setData
                    // replaces the row at chosePos, so share must have set both fields beforehand.
                    choseItem.setShareNumber(jsonObject.optLong("shareNumber"));
                    setData(chosePos, choseItem);
                }
            }
        });
    }


}

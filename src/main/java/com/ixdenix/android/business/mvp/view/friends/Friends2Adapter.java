/*
 * Binds a mixed list of circle posts (Friends) and articles (Article) into one RecyclerView,
 * picking a row layout by the element's runtime class. Each post row shows avatar, badges,
 * highlighted text, an image grid and like, collect and share actions, while the int flag passed
 * at construction decides which header button (none, follow or delete) and which click targets
 * appear. The action methods send GET requests through OkGo and patch the bound views or the data
 * list when a reply arrives. Sharing a post first stores it in choseItem and opens a popup whose
 * buttons, wired in getChildView, download its images through fileDownload and hand the files to
 * PlatformUtil once every download has finished.
 */
package com.ixdenix.android.business.mvp.view.friends;

import android.app.Activity;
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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.bean.Article;
import com.ixdenix.android.business.bean.Friends;
import com.ixdenix.android.business.mvp.view.home.ArticleDetail2Activity;
import com.ixdenix.android.business.mvp.view.home.ArticleDetailActivity;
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
import com.blankj.utilcode.util.TimeUtils;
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
import com.lzy.okgo.request.base.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the popup's ViewClickListener for post sharing, so getChildView below runs against the
 * layout built in share(). Article sharing uses its own anonymous listener instead.
 */
public class Friends2Adapter extends BaseQuickAdapter<Object, BaseViewHolder> implements CommonPopWindow.ViewClickListener {
    /**
     * View-type codes returned by getDefItemViewType and matched in onCreateDefViewHolder; only
     * elements that are Article or Friends get one of these two.
     */
    public static final int itemType_article = 10;
    public static final int itemType_friends = 11;

    /**
     * Screen modes compared against flag in convert: 1 and 6 hide the header button, 2, 4 and 5
     * show a follow button for others' posts, 3 and 7 show a delete button, and 6 and 7 also
     * change avatar clicks and article rows.
     */
    public static final int FriendsAdapterFlag_1 = 1;
    public static final int FriendsAdapterFlag_2 = 2;
    public static final int FriendsAdapterFlag_3 = 3;
    public static final int FriendsAdapterFlag_4 = 4;
    public static final int FriendsAdapterFlag_5 = 5;
    public static final int FriendsAdapterFlag_6 = 6;
    public static final int FriendsAdapterFlag_7 = 7;
    /**
     * Fixed for the adapter's lifetime; every branch in convert reads it on each bind.
     */
    private int flag;
    /**
     * Only set by the three-argument constructor; shareArticle uses its decor view as the popup
     * anchor, so article rows need this constructor.
     */
    private BaseActivity mBaseActivity;
    /**
     * Shared by every fileDownload callback of the current share action: each finished download,
     * successful or not, adds one, and the share runs when it equals the number of URLs. The share
     * buttons reset it to 0 before starting a batch.
     */
    private int downCount = 0;
    /**
     * Collects only the files that downloaded successfully, so it may hold fewer entries than
     * there were URLs; cleared before each batch.
     */
    private List<File> imgFileList = new ArrayList<>();
    private LoadingDialog loadingDialog;
    /**
     * Post whose share popup is open; set by share() and read later by the popup buttons and by
     * fileDownload's final callback.
     */
    private Friends choseItem;

    public Friends2Adapter(List<Object> list, int flag) {
        super(list);
        this.flag = flag;
    }

    public Friends2Adapter(List<Object> list, int flag, BaseActivity mBaseActivity) {
        super(list);
        this.flag = flag;
        this.mBaseActivity = mBaseActivity;
    }

    /**
     * Search term passed to StringUtils.findSearch with the yellow colour for titles and content;
     * the empty default is passed through unchanged. Changing it affects rows bound afterwards.
     */
    private String keyWord = "";

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Returns 10 for Article, 11 for Friends, and falls back to the base adapter's type for any
     * other element.
     */
    @Override
    protected int getDefItemViewType(int position) {
        if (getData().get(position) instanceof Article) {
            return itemType_article;
        } else if (getData().get(position) instanceof Friends) {
            return itemType_friends;
        }
        return super.getDefItemViewType(position);
    }

    /**
     * Inflates item_home_friends_article for type 10 and item_friends for type 11; other types go
     * to the base implementation.
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == itemType_article) {
            return new BaseViewHolder(getItemView(R.layout.item_home_friends_article, parent));
        } else if (viewType == itemType_friends) {
            return new BaseViewHolder(getItemView(R.layout.item_friends, parent));
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    /**
     * Views are recycled, so every branch sets text, visibility and listeners again, including
     * empty listeners that replace one a previous row left behind.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object object) {
        if (object instanceof Friends) {
            Friends item = (Friends) object;

            ImageView iv_tou = helper.getView(R.id.iv_tou);
            // Avatar is cropped with 24 px rounded corners and requested at 300x300; the
            // placeholder shows while loading and the default head image on error.
            RoundedCorners roundedCorners = new RoundedCorners(24);
            RequestOptions options = RequestOptions.bitmapTransform(roundedCorners).override(300, 300)
                    .error(R.mipmap.defaul_tou);
            Glide.with(mContext).load(item.getUserHeadPortrait()).apply(options.placeholder(R.mipmap.default_img)).into(iv_tou);

            // Title is the user name with any keyWord occurrence coloured yellow.
            helper.setText(R.id.title, StringUtils.findSearch(mContext.getResources().getColor(R.color.yellow), item.getUserName(), keyWord));

            ImageView iv_renzheng = helper.getView(R.id.iv_renzheng);
            // circleType 1 gets the official badge regardless of identification; otherwise
            // identificationStatus 1 gets the user badge. INVISIBLE rather than GONE keeps the
            // badge's space so the title does not shift.
            if (item.getCircleType() == 1) {
                // 官方
                iv_renzheng.setImageResource(R.mipmap.icon_guanfang);
                iv_renzheng.setVisibility(View.VISIBLE);
            } else {
                if (item.getIdentificationStatus() == 1) {
                    // 普通认证用户
                    iv_renzheng.setImageResource(R.mipmap.icon_user);
                    iv_renzheng.setVisibility(View.VISIBLE);
                } else {
                    iv_renzheng.setVisibility(View.INVISIBLE);
                }
            }
            TextView tv_content = helper.getView(R.id.content);
            // Long posts collapse to one ellipsized line on a grey rounded background and open
            // LongTextActivity with the full text under the "text" extra; short posts show all
            // lines on white.
            if (item.isLong()) {
                tv_content.setText(item.getContentText());
                tv_content.setText(StringUtils.findSearch(mContext.getResources().getColor(R.color.yellow), item.getContentText(), keyWord));
                tv_content.setSingleLine(true);
                tv_content.setEllipsize(TextUtils.TruncateAt.END);
                tv_content.setBackground(mContext.getResources().getDrawable(R.drawable.gray_bg_15));
                tv_content.setPadding(20, 8, 20, 8);
                // Captures item, so the click always opens the text this row was last bound with.
                tv_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("text", item.getContentText());
                        intent.setClass(mContext, LongTextActivity.class);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                tv_content.setText(StringUtils.findSearch(mContext.getResources().getColor(R.color.yellow), item.getContentText(), keyWord));
                tv_content.setSingleLine(false);
                tv_content.setPadding(0, 8, 0, 8);
                tv_content.setBackgroundColor(ColorUtils.getColor(R.color.white));
                // Replaces the long-text listener a recycled row may still carry, so a short post
                // does not open LongTextActivity.
                tv_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }


            // Creation time is shown as a span relative to now, computed by
            // Util.getFriendlyTimeSpanByNow.
            helper.setText(R.id.tv_time, Util.getFriendlyTimeSpanByNow(item.getCreateTime()));

            // likeStatus 0 shows the empty icon and any other value the filled one;
            // collectionStatus below follows the same 0/other rule.
            helper.setImageResource(R.id.iv_zan, (item.getLikeStatus() == 0) ? R.mipmap.zan2_0 : R.mipmap.zan2_1);
            helper.setText(R.id.tv_zan, item.getLikeNumber() + "");

            helper.setImageResource(R.id.iv_shoucang, (item.getCollectionStatus() == 0) ? R.mipmap.shoucang2_0 : R.mipmap.shoucang2_1);
            helper.setText(R.id.tv_shoucang, item.getCollectionNumber() + "");

            TextView title = helper.getView(R.id.title);
            // Others' posts open OtherFriendsActivity with the author id and circleType, except in
            // modes 6 and 7; own posts open HomeFriendsActivity except in mode 7. When neither
            // case holds, no listener is set in this bind.
            if (!item.isMine() && flag != FriendsAdapterFlag_6 && flag != FriendsAdapterFlag_7) {
                iv_tou.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, OtherFriendsActivity.class);
                        intent.putExtra("authorId", item.getUserId());
                        intent.putExtra("authorType", item.getCircleType());// 1是官方
                        mContext.startActivity(intent);
                    }
                });
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, OtherFriendsActivity.class);
                        intent.putExtra("authorId", item.getUserId());
                        intent.putExtra("authorType", item.getCircleType());// 1是官方
                        mContext.startActivity(intent);
                    }
                });
            } else if (item.isMine() && flag != FriendsAdapterFlag_7) {
                iv_tou.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, HomeFriendsActivity.class);
                        mContext.startActivity(intent);
                    }
                });
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, HomeFriendsActivity.class);
                        mContext.startActivity(intent);
                    }
                });
            }

            LinearLayout btn_ll = helper.getView(R.id.btn_ll);
            ImageView btn_ll_iv = helper.getView(R.id.btn_ll_iv);
            TextView btn_ll_tv = helper.getView(R.id.btn_ll_tv);
            // Mode-specific header button; a flag outside 1–7 leaves the button exactly as the
            // recycled view had it.
            if (flag == FriendsAdapterFlag_1 || flag == FriendsAdapterFlag_6) {
                btn_ll.setVisibility(View.INVISIBLE);
            } else if (flag == FriendsAdapterFlag_2) {
                if (item.isMine() == true) {
                    btn_ll.setVisibility(View.INVISIBLE);
                } else {
                    btn_ll.setVisibility(View.VISIBLE);
                    // followedStatus 0 or 2 is treated as not followed and shows the yellow follow
                    // button; any other value shows the grey followed state with no action.
                    int followedStatus = item.getFollowedStatus();
                    if (followedStatus == 0 || followedStatus == 2) {
                        btn_ll_tv.setText("关注");
                        btn_ll_tv.setTextColor(Color.parseColor("#FFD00A"));
                        btn_ll.setBackground(mContext.getResources().getDrawable(R.drawable.yellow_stroke_30));
                        btn_ll_iv.setVisibility(View.VISIBLE);
                        btn_ll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Checks that the row at the holder's current position is still a
                                // post before following; instanceof is false for a null item, so a
                                // stale position sends no request.
                                if (getItem(helper.getAdapterPosition()) instanceof Friends) {
                                    userFollow(item, helper);
                                }
                            }
                        });
                    } else {
                        btn_ll_tv.setText("已关注");
                        btn_ll_tv.setTextColor(Color.parseColor("#BDBDBD"));
                        btn_ll.setBackground(mContext.getResources().getDrawable(R.drawable.gray_stroke_30));
                        btn_ll_iv.setVisibility(View.GONE);
                        // Empty listener so an already-followed row cannot fire the follow request
                        // left by a recycled view.
                        btn_ll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                }
            } else if (flag == FriendsAdapterFlag_3 || flag == FriendsAdapterFlag_7) {
                // Delete mode drops the outline and icon and shows grey delete text for every
                // post, including others' posts.
                btn_ll.setVisibility(View.VISIBLE);
                btn_ll.setBackground(null);
                btn_ll_iv.setVisibility(View.GONE);
                btn_ll_tv.setText("删除");
                btn_ll_tv.setTextColor(Color.parseColor("#BDBDBD"));
                btn_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirmation dialog: the positive-side button only dismisses, and the
                        // negative-side button performs the delete.
                        new AlertDialog.Builder(mContext)
                                .setMessage("确定删除？")
                                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton("删除", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Position is read when the user confirms, not at bind
                                        // time, so it reflects any moves since the row was bound.
                                        delFriendsCircle(item, helper.getAdapterPosition());
                                    }
                                })
                                .create()
                                .show();
                    }
                });
            } else if (flag == FriendsAdapterFlag_4 || flag == FriendsAdapterFlag_5) {
                // Same follow logic as mode 2, but own posts use GONE instead of INVISIBLE, so the
                // button's space collapses.
                if (item.isMine() == true) {
                    btn_ll.setVisibility(View.GONE);
                } else {
                    btn_ll.setVisibility(View.VISIBLE);
                    int followedStatus = item.getFollowedStatus();
                    if (followedStatus == 0 || followedStatus == 2) {
                        btn_ll_tv.setText("关注");
                        btn_ll_tv.setTextColor(Color.parseColor("#FFD00A"));
                        btn_ll.setBackground(mContext.getResources().getDrawable(R.drawable.yellow_stroke_30));
                        btn_ll_iv.setVisibility(View.VISIBLE);
                        btn_ll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getItem(helper.getAdapterPosition()) instanceof Friends) {
                                    userFollow(item, helper);
                                }
                            }
                        });
                    } else {
                        btn_ll_tv.setText("已关注");
                        btn_ll_tv.setTextColor(Color.parseColor("#BDBDBD"));
                        btn_ll.setBackground(mContext.getResources().getDrawable(R.drawable.gray_stroke_30));
                        btn_ll_iv.setVisibility(View.GONE);
                        btn_ll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                }
            }

            ((RecyclerView) helper.getView(R.id.rv)).setAdapter(null);
            // imageUrls is parsed as a JSON array of URL strings; a null value leaves the nested
            // list without an adapter, and malformed JSON is only logged.
            try {
                String imageUrls = item.getImageUrls();
                if (imageUrls != null) {
                    JSONArray jsonArray = new JSONArray(imageUrls);
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        list.add(jsonArray.getString(i));
                    }
                    RecyclerView rv = helper.getView(R.id.rv);
                    // Columns by image count: 1 → 1, 2 → 2, 4 → 2 (a 2x2 block), and every other
                    // count, 0 and 3 included, → 3.
                    if (list.size() == 1) {
                        rv.setLayoutManager(new GridLayoutManager(mContext, 1));
                    } else if (list.size() == 2) {
                        rv.setLayoutManager(new GridLayoutManager(mContext, 2));
                    } else if (list.size() == 4) {
                        rv.setLayoutManager(new GridLayoutManager(mContext, 2));
                    } else {
                        rv.setLayoutManager(new GridLayoutManager(mContext, 3));
                    }
                    // A fresh inner adapter is built on every bind; its rows size themselves from
                    // list.size() rather than from the grid span.
                    rv.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_friends_img, list) {
                        @Override
                        protected void convert(BaseViewHolder helper, String pic) {
                            ImageView iv = helper.getView(R.id.iv);
                            iv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(mContext, PhotoViewActivity.class);
                                    // The whole image list and the tapped index are passed, so the
                                    // viewer can page through all images of the post starting at
                                    // the tapped one.
                                    intent.putStringArrayListExtra("images", (ArrayList<String>) list);
                                    intent.putExtra("position", helper.getAdapterPosition());
                                    mContext.startActivity(intent);
                                }
                            });
                            // A single image is loaded as a bitmap so its aspect ratio can choose
                            // the view size before display; multi-image rows use fixed square
                            // cells.
                            if (list.size() == 1) {
                                Glide.with(mContext).asBitmap().load(pic).into(new CustomTarget<Bitmap>(250, 250) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        // Example: a 1000x500 image gives 2.0 and becomes 470x330
                                        // pt with FIT_START; 1000x200 gives 5.0 and becomes
                                        // 700x230 pt with CENTER_CROP; 300x1000 gives 0.3 and
                                        // becomes 190x470 pt with CENTER_CROP.
                                        double widthDivideHeight = (double) resource.getWidth() / resource.getHeight();
                                        if (widthDivideHeight > 1D && widthDivideHeight <= 3D) {
                                            iv.setLayoutParams(new LinearLayout.LayoutParams(AdaptScreenUtils.pt2Px(470f), AdaptScreenUtils.pt2Px(330f)));
                                        }
                                        if (widthDivideHeight > 3D) {
                                            iv.setLayoutParams(new LinearLayout.LayoutParams(AdaptScreenUtils.pt2Px(700f), AdaptScreenUtils.pt2Px(230f)));
                                        }
                                        // These checks are independent ifs applied in order, so a
                                        // ratio of exactly 1 first gets 470x470 and is then set to
                                        // 415x470 by the next check, which also covers 1.
                                        if (widthDivideHeight == 1D) {
                                            iv.setLayoutParams(new LinearLayout.LayoutParams(AdaptScreenUtils.pt2Px(470f), AdaptScreenUtils.pt2Px(470f)));
                                        }
                                        if (widthDivideHeight >= 0.4 && widthDivideHeight <= 1D) {
                                            iv.setLayoutParams(new LinearLayout.LayoutParams(AdaptScreenUtils.pt2Px(415f), AdaptScreenUtils.pt2Px(470f)));
                                        }
                                        if (widthDivideHeight < 0.4 && widthDivideHeight > 0) {
                                            iv.setLayoutParams(new LinearLayout.LayoutParams(AdaptScreenUtils.pt2Px(190f), AdaptScreenUtils.pt2Px(470f)));
                                        }
                                        // Ratios between 0.4 and 3 inclusive are shown whole,
                                        // anchored at the top-left; more extreme shapes are
                                        // cropped to fill the box.
                                        if (widthDivideHeight >= 0.4 && widthDivideHeight <= 3D) {
                                            iv.setScaleType(ImageView.ScaleType.FIT_START);
                                        } else {
                                            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        }
                                        iv.setImageBitmap(resource);
                                    }

                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {
                                    }
                                });
                            } else if (list.size() == 2) {
                                // Two images get 340 pt squares and three or more get 225 pt
                                // squares, both centre-cropped and decoded as RGB_565, which uses
                                // half the memory per pixel of ARGB_8888.
                                iv.setLayoutParams(new LinearLayout.LayoutParams(AdaptScreenUtils.pt2Px(340f), AdaptScreenUtils.pt2Px(340f)));
                                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                Glide.with(mContext).load(pic)
                                        .format(DecodeFormat.PREFER_RGB_565)
                                        .apply(new RequestOptions().placeholder(R.mipmap.default_img).error(R.mipmap.default_img))
                                        .into(iv);
                            } else if (list.size() >= 3) {
                                iv.setLayoutParams(new LinearLayout.LayoutParams(AdaptScreenUtils.pt2Px(225f), AdaptScreenUtils.pt2Px(225f)));
                                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                Glide.with(mContext).load(pic)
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
            // Like and collect read their views from the holder at click time, so the callbacks
            // update whatever row that holder shows when the reply arrives.
            LinearLayout ll_zan = helper.getView(R.id.ll_zan);
            ll_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView iv_zan = helper.getView(R.id.iv_zan);
                    TextView tv_zan = helper.getView(R.id.tv_zan);
                    // The like request sends no status; on success the icon is set to liked and
                    // the count comes from the server's likeNumber.
                    userSupport(iv_zan, tv_zan, item.getCircleId());
                }
            });

            LinearLayout ll_shoucang = helper.getView(R.id.ll_shoucang);
            ll_shoucang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView iv_shoucang = helper.getView(R.id.iv_shoucang);
                    TextView tv_shoucang = helper.getView(R.id.tv_shoucang);
                    // Requests the opposite of the stored state: collected (1) sends 0, anything
                    // else sends 1.
                    Integer status;
                    if (item.getCollectionStatus() == 1) {
                        status = 0;
                    } else {
                        status = 1;
                    }
                    userCollection(iv_shoucang, tv_shoucang, status, item.getCircleId(), item, helper.getAdapterPosition());
                }
            });

            // Sharing a post copies its text and opens the share popup; see share().
            LinearLayout ll_fenxiang = helper.getView(R.id.ll_fenxiang);
            ll_fenxiang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(item, v);
                }
            });


        } else if (object instanceof Article) {
            Article item = (Article) object;
            // Mode 7 shows the delete label and opens ArticleDetail2Activity; mode 6 hides it and
            // opens ArticleDetailActivity. Other modes set neither, so the row keeps its recycled
            // state.
            if (flag == FriendsAdapterFlag_7) {
                helper.getView(R.id.tv_delete).setVisibility(View.VISIBLE);
                helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("articleId", item.getArticleId());
                        intent.setClass(v.getContext(), ArticleDetail2Activity.class);
                        mContext.startActivity(intent);
                    }
                });
            } else if (flag == FriendsAdapterFlag_6) {
                helper.getView(R.id.tv_delete).setVisibility(View.GONE);
                helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("articleId", item.getArticleId());
                        intent.setClass(v.getContext(), ArticleDetailActivity.class);
                        mContext.startActivity(intent);
                    }
                });
            }
            // Article sharing goes through shareArticle, which anchors on mBaseActivity's window.
            helper.getView(R.id.ll_fenxiang).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareArticle(item, v);
                }
            });
            helper.setText(R.id.tv, item.getArticleTitle());
            // Creation time in milliseconds is formatted to a day-precision string in the device
            // locale.
            helper.setText(R.id.tv2, TimeUtils.millis2String(item.getCreateTime(), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())));
            ImageView iv = helper.getView(R.id.iv);

            try {
                // Only the first URL of the article's JSON image array is shown; an empty array
                // leaves the image view untouched, and bad JSON is only logged.
                String imageURL = item.getImageUrls();
                JSONArray jsonArray = new JSONArray(imageURL);
                if (jsonArray.length() >= 1) {
                    Glide.with(mContext).load(jsonArray.optString(0)).apply(new RequestOptions().error(R.mipmap.default_img).placeholder(R.mipmap.default_img)).into(iv);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The delete label gets a listener in every mode, but it is only visible in mode 7;
            // the dialog has the same button roles as the post delete.
            helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(mContext)
                            .setMessage("确定删除？")
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    delArticle(item.getArticleId(), helper.getAdapterPosition());
                                }
                            })
                            .create()
                            .show();
                }
            });
        }
    }

    /**
     * Wires the post share popup opened by share(); every button reads choseItem, so share() must
     * have run first.
     */
    @Override
    public void getChildView(PopupWindow mPopupWindow, View view, int layoutResId) {
        if (layoutResId == R.layout.pop_share_friends) {
            view.findViewById(R.id.share_1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mPopupWindow.dismiss();
                        // A null imageUrls is treated as an empty array, so a post without images
                        // still shares.
                        JSONArray jsonArray = new JSONArray(choseItem.getImageUrls() == null ? "[]" : choseItem.getImageUrls());
                        // Each button resets the shared list and counter before starting
                        // downloads, so files from an earlier share are not reused.
                        imgFileList.clear();
                        downCount = 0;
                        showLoadingDialog();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            fileDownload(1, jsonArray.getString(i), jsonArray);
                        }
                        // With no URLs no download runs and fileDownload never fires its final
                        // step, so the share is called here with the empty list.
                        if (jsonArray.length() == 0) {
                            dismissLoadingDialog();
                            PlatformUtil.ShareImgsToWeChat(mContext, imgFileList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            view.findViewById(R.id.share_2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One image is downloaded and shared directly; several images are downloaded
                    // through fileDownload mode 2, which then calls JumpWX; none calls JumpWX at
                    // once.
                    showLoadingDialog();
                    mPopupWindow.dismiss();
                    try {
                        JSONArray jsonArray = new JSONArray(choseItem.getImageUrls() == null ? "[]" : choseItem.getImageUrls());
                        if (jsonArray.length() == 1) {
                            OkGo.<File>get(jsonArray.getString(0)).tag(this).execute(new FileCallback() {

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
                            // Downloaded files are still collected and scanned, but the mode 2
                            // final step only calls JumpWX and does not pass them.
                            imgFileList.clear();
                            downCount = 0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                fileDownload(2, jsonArray.getString(i), jsonArray);
                            }
                        } else {
                            dismissLoadingDialog();
                            PlatformUtil.JumpWX(mContext);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissLoadingDialog();
                    }
                }
            });
            // Same download-then-share flow as the first button, ending in
            // PlatformUtil.shareImageToQQ.
            view.findViewById(R.id.share_3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadingDialog();
                    mPopupWindow.dismiss();
                    try {
                        JSONArray jsonArray = new JSONArray(choseItem.getImageUrls() == null ? "[]" : choseItem.getImageUrls());
                        imgFileList.clear();
                        downCount = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            fileDownload(3, jsonArray.getString(i), jsonArray);
                        }
                        if (jsonArray.length() == 0) {
                            dismissLoadingDialog();
                            PlatformUtil.shareImageToQQ(mContext, imgFileList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissLoadingDialog();
                    }
                }
            });
            // Same flow ending in PlatformUtil.ShareToSinaFriends, which also receives the post's
            // text.
            view.findViewById(R.id.share_4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadingDialog();
                    mPopupWindow.dismiss();
                    try {
                        JSONArray jsonArray = new JSONArray(choseItem.getImageUrls() == null ? "[]" : choseItem.getImageUrls());
                        imgFileList.clear();
                        downCount = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            fileDownload(4, jsonArray.getString(i), jsonArray);
                        }
                        if (jsonArray.length() == 0) {
                            dismissLoadingDialog();
                            PlatformUtil.ShareToSinaFriends(mContext, choseItem.getContentText(), imgFileList);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissLoadingDialog();
                    }
                }
            });
            // Closes the popup without sharing; choseItem keeps the last post.
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
        }
    }

    /**
     * Creates the dialog lazily on first use and shows it only when not already visible, so
     * repeated calls leave a single dialog; does nothing without a context.
     */
    public void showLoadingDialog() {
        if (mContext == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mContext);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

    }

    /**
     * Safe to call when no dialog was created or it is already hidden; both cases are no-ops.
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
     * Starts one asynchronous download; the parameter flag selects the final share (1, 2, 3 or 4)
     * and shadows the adapter's mode field inside this method.
     */
    private void fileDownload(int flag, String url, JSONArray jsonArray) {
        OkGo.<File>get(url).tag(this).execute(new FileCallback() {

            @Override
            public void onSuccess(Response<File> response) {
                File file = response.body();
                FileUtils.notifySystemToScan(file);
                // Files are added in completion order, not URL order, so the shared image order
                // can differ from the post's.
                imgFileList.add(file);
            }

            @Override
            public void onFinish() {
                // onFinish runs after success or failure, so a failed download still counts.
                // Example: 3 URLs with one failure reach downCount 3 and share the 2 files that
                // arrived.
                downCount++;
                // Only the callback that brings the count to the array length triggers the share
                // and closes the loading dialog.
                if (downCount == jsonArray.length()) {
                    dismissLoadingDialog();
                    if (flag == 1) {
                        PlatformUtil.ShareImgsToWeChat(mContext, imgFileList);
                    } else if (flag == 2) {
                        PlatformUtil.JumpWX(mContext);
                    } else if (flag == 3) {
                        PlatformUtil.shareImageToQQ(mContext, imgFileList);
                    } else if (flag == 4) {
                        PlatformUtil.ShareToSinaFriends(mContext, choseItem.getContentText(), imgFileList);
                    }
                }
            }
        });
    }

    /**
     * Stores the post for the popup buttons, copies its text with HTML stripped to the clipboard,
     * confirms with a toast, then opens the share popup at the bottom with a 0.4 dimmed
     * background.
     */
    private void share(Friends item, View v) {
        choseItem = item;
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", Util.stripHtml(choseItem.getContentText()));
        //将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        ToastUtils.showShort("内容已复制剪贴板");
        CommonPopWindow.newBuilder()
                .setView(R.layout.pop_share_friends)
                .setAnimationStyle(R.style.popwin_anim_style)
                .setSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .setViewOnClickListener(this)
                .setBackgroundDarkEnable(true)
                .setBackgroundAlpha(0.4f)
                .build(mContext)
                .showAsBottom(v);
    }

    /**
     * Popup for articles: buttons map to WeChat chat, WeChat moments, QQ and Sina through shareX,
     * each closing the popup after starting the share. Needs mBaseActivity to be non-null for the
     * anchor view.
     */
    private void shareArticle(Article data, View v) {
        CommonPopWindow.newBuilder()
                .setView(R.layout.pop_share)
                .setAnimationStyle(R.style.popwin_anim_style)
                .setSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .setViewOnClickListener(new CommonPopWindow.ViewClickListener() {
                    @Override
                    public void getChildView(PopupWindow mPopupWindow, View view, int layoutResId) {
                        if (layoutResId == R.layout.pop_share) {
                            view.findViewById(R.id.share_3).setOnClickListener(v3 -> {
                                shareX(SHARE_MEDIA.WEIXIN, data);
                                mPopupWindow.dismiss();
                            });
                            view.findViewById(R.id.share_2).setOnClickListener(v2 -> {
                                shareX(SHARE_MEDIA.WEIXIN_CIRCLE, data);
                                mPopupWindow.dismiss();
                            });
                            view.findViewById(R.id.share_1).setOnClickListener(v1 -> {
                                shareX(SHARE_MEDIA.QQ, data);
                                mPopupWindow.dismiss();
                            });
                            view.findViewById(R.id.share_4).setOnClickListener(v4 -> {
                                shareX(SHARE_MEDIA.SINA, data);
                                mPopupWindow.dismiss();
                            });
                            view.findViewById(R.id.tv_btn).setOnClickListener(v5 -> mPopupWindow.dismiss());
                        }
                    }
                })
                .setBackgroundDarkEnable(true)
                .setBackgroundAlpha(0.4f)
                .build(mContext)
                .showAsBottom(mBaseActivity.getWindow().getDecorView());
    }

    /**
     * Builds a web share for the article and runs it through Umeng ShareAction; mContext must be
     * an Activity because of the cast below.
     */
    private void shareX(SHARE_MEDIA platform, Article data) {
        UMWeb web;
        String url = null;
        // For both WeChat targets the article URL gets "_", the user id and "_1" appended and is
        // wrapped as the redirect of a WeChat OAuth authorize link.
        if (platform == SHARE_MEDIA.WEIXIN_CIRCLE || platform == SHARE_MEDIA.WEIXIN) {
            String finalUrl = data.getArticleUrl() + "_" + Util.getUserId() + "_1";
            url = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri=" + finalUrl + "&response_type=code&scope=snsapi_userinfo&state=STATE&connect_redirect=1#wechat_redirect";
        } else {
            // Other platforms use the article URL with share=1 and the user id appended as query
            // parameters, which assumes the URL already has a query part.
            url = data.getArticleUrl() + "&share=1&userId=" + Util.getUserId();
        }
        web = new UMWeb(url);
        // The app logo is the default thumbnail; it is replaced only when the article image URL
        // contains "http".
        web.setThumb(new UMImage(mContext, R.mipmap.ic_logo_round));
        if (data.getArticleImageURL() != null && data.getArticleImageURL().contains("http")) {
            web.setThumb(new UMImage(mContext, data.getArticleImageURL()));
        }
        // Null content uses a fixed fallback description; otherwise HTML is stripped from the
        // content.
        web.setDescription(data.getArticleContent() == null ? "傻瓜引流精选" : Util.stripHtml(data.getArticleContent()));

        // The loading dialog is shown when sharing starts and dismissed on result, error or
        // cancel.
        new ShareAction((Activity) mContext)
                .setPlatform(platform)
                .setCallback(new UMShareListener() {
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
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        dismissLoadingDialog();
                    }
                })
                .withMedia(web)
                .share();
    }

    /**
     * Deletes a post on the server by circleId with a loading dialog shown during the request; on
     * a non-null reply the row at pos is removed from the list.
     */
    private void delFriendsCircle(Friends item, int pos) {
        OkGo.<JSONObject>get("http://app.shop.example:7010/home/v100/delFriendsCircle")
                .tag("userSupport")
                .params("circleId", item.getCircleId())
                .execute(new MyStringCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        super.onStart(request);
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (response.body() != null) {
                            JSONObject jsonObject = response.body();
                            // The reply's contents are not inspected; any non-null body counts as
                            // success.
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
     * Sends the follow request for the post's author; only a reply with followedStatus 1 changes
     * the UI.
     */
    private void userFollow(Friends item, BaseViewHolder helper) {
        OkGo.<JSONObject>get("http://app.shop.example:7010/user/v101/userFollow")
                .tag("userFollow")
                .params("userId", Util.getUserId())
                .params("followedUserId", item.getUserId())
                .params("followedType", item.getCircleType())
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // The holder's button is switched to the followed look directly so the
                        // tapped row changes at once, before the full refresh below.
                        if (mContext!= null && response.body()!=null && response.body().optInt("followedStatus") == 1) {
                            LinearLayout btn_ll = helper.getView(R.id.btn_ll);
                            ImageView btn_ll_iv = helper.getView(R.id.btn_ll_iv);
                            TextView btn_ll_tv = helper.getView(R.id.btn_ll_tv);
                            btn_ll_tv.setText("已关注");
                            btn_ll_tv.setTextColor(Color.parseColor("#BDBDBD"));
                            btn_ll.setBackground(mContext.getResources().getDrawable(R.drawable.gray_stroke_30));
                            btn_ll_iv.setVisibility(View.GONE);
                            btn_ll.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            // Marks every post by the same author as followed, so rows for that
                            // user elsewhere in the list also change on the refresh.
                            List<Object> list = getData();
                            for (int i = 0; i < list.size(); i++) {
                                Object obj = list.get(i);
                                if (obj instanceof Friends) {
                                    Friends data = (Friends) obj;
                                    if (item.getUserId().equals(data.getUserId())) {
                                        data.setFollowedStatus(1);
                                    }
                                }
                            }
                            // Rebinds all rows, which re-applies the followed state from the
                            // updated items.
                            notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Likes the post (targetType 2) and patches only the given views from the reply.
     */
    private void userSupport(ImageView iv_zan, TextView tv_zan, Long circleId) {
        OkGo.<JSONObject>get("http://app.shop.example:7010/home/v100/userSupport")
                .tag("userSupport")
                .params("userId", Util.getUserId())
                .params("targetType", 2)
                .params("targetId", circleId)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // Any non-null body sets the filled icon; the count is whatever likeNumber
                        // the server returns, as a string.
                        if (response.body() != null) {
                            JSONObject data = response.body();
                            iv_zan.setImageResource(R.mipmap.zan2_1);
                            tv_zan.setText(data.optString("likeNumber"));
                        }
                    }
                });
    }

    /**
     * Sets the post's collection state to status on the server; on a non-null reply the item, its
     * slot in the list and both views are updated.
     */
    private void userCollection(ImageView iv_shoucang, TextView tv_shoucang, Integer status, Long circleId, Friends item, int pos) {
        OkGo.<JSONObject>get("http://app.shop.example:7010/home/v100/userCollection")
                .tag("userSupport")
                .params("userId", Util.getUserId())
                .params("targetId", circleId)
                .params("status", status)
                .params("targetType", 2)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (response.body() != null) {
                            JSONObject data = response.body();
                            // Storing the new status lets the next tap compute the reverse request
                            // and keeps later binds consistent.
                            item.setCollectionStatus(status);
                            getData().set(pos, item);
                            iv_shoucang.setImageResource(status == 1 ? R.mipmap.shoucang2_1 : R.mipmap.shoucang2_0);
                            tv_shoucang.setText(data.optString("collectionNumber"));
                        }
                    }
                });
    }

    /**
     * Deletes an article for the current user with a loading dialog during the request; a non-null
     * reply removes the row at pos.
     */
    private void delArticle(long articleId, int pos) {
        OkGo.<JSONObject>get("http://app.shop.example:7010/user/v100/delArticle")
                .tag("delArticle")
                .params("userId", Util.getUserId())
                .params("articleId", articleId)
                .execute(new MyStringCallback() {
                    @Override
                    public void onStart(Request<JSONObject, ? extends Request> request) {
                        super.onStart(request);
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        if (response.body() != null) {
                            JSONObject data = response.body();
                            // pos was read when the user confirmed the delete dialog.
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
}

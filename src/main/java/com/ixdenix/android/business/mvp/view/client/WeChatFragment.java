/*
 * Shows a paged list of visitors to the current user's content, fetched with OkGo POST requests
 * and bound through the inner WeChatAdapter. Pull-to-refresh always asks for page 1 and load-more
 * asks for pageIndex + 1; pageIndex only changes after a successful response, so a failed request
 * leaves it as it was. Each finished request rebuilds the empty view, then one second later shows
 * or hides a blurred overlay depending on the list contents and the static member data in
 * Constants. Tapping a row, its avatar or its button calls updateVisitorStatus, which marks the
 * visitor read locally and lowers the parent fragment's unread count once per unread visitor.
 */
package com.ixdenix.android.business.mvp.view.client;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseFragment;
import com.ixdenix.android.business.base.BasePresenter;
import com.ixdenix.android.business.base.Constants;
import com.ixdenix.android.business.bean.Visitor;
import com.ixdenix.android.business.mvp.view.WebViewActivity;
import com.ixdenix.android.business.mvp.view.friends.OtherFriendsActivity;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.PlatformUtil;
import com.ixdenix.android.business.utils.Util;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatFragment extends BaseFragment {
    private RecyclerView rv;
    /**
     * Last page successfully loaded; starts at 1 and is reset to 1 whenever page 1 arrives.
     */
    private int pageIndex = 1;
    private WeChatAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private ImageView iv_meng_ban;
    private RelativeLayout rl_meng_ban;
    /**
     * Runs the delayed overlay check; its pending callbacks are dropped in onDestroy.
     */
    private Handler handler = new Handler();

    @Override
    protected int setContentView() {
        return R.layout.fragment_we_chat;
    }


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void init() {
    }

    /**
     * False until the first onRefresh has run, so the initial auto refresh skips asking the parent
     * for a new visitor count and later manual refreshes do not.
     */
    private boolean isFirst;

    @Override
    protected void initViews() {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Requests the page after the last loaded one, e.g. pageIndex 2 asks for page 3;
                // pageIndex is advanced in onSuccess, not here.
                getWeChatBrowse(pageIndex + 1);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getWeChatBrowse(1);

                if (isFirst) {
                    Main4ClientFragment f = (Main4ClientFragment) WeChatFragment.this.getParentFragment();

                    if (f != null) {
                        f.getVisitorNum();
                    }
                }

                isFirst = true;

            }
        });
        // Triggers the first page load; the adapter below is only touched inside the network
        // callbacks, which arrive after initViews has set it.
        refreshLayout.autoRefresh();

        rv = view.findViewById(R.id.rv);
        adapter = new WeChatAdapter(new ArrayList<>());
        rv.setLayoutManager(new LinearLayoutManager(view.getContext()));
        rv.setAdapter(adapter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending overlay runnable so it cannot run against a destroyed view, then
        // cancels in-flight requests by the tags they were sent with.
        handler.removeCallbacksAndMessages(null);
        OkGo.getInstance().cancelTag("getWeChatBrowse");
        OkGo.getInstance().cancelTag("updateVisitorStatus");
    }

    private void getWeChatBrowse(final int page) {
        OkGo.<JSONObject>post("http://api.example:7010/user/v106/getVisitorList")
                .tag("getWeChatBrowse")
                .params("userId", Util.getUserId())
                .params("pageIndex", page)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {

                        // Drops the response if the host activity is closing or the body is
                        // missing; pageIndex and the list stay unchanged.
                        if (mBaseActivity.isFinishing() || response.body() == null) {
                            return;
                        }

                        JSONObject body = response.body();
                        // The visitor array is carried as a JSON string field and parsed with
                        // fastjson into Visitor beans.
                        List<Visitor> visitorList = JSON.parseArray(body.optString("visitorList"), Visitor.class);

                        // Page 1 replaces the list and resets paging; any other page appends and
                        // moves pageIndex forward by one, e.g. from 2 to 3 after page 3 arrives.
                        if (page == 1) {
                            pageIndex = 1;
                            adapter.setNewData(visitorList);
                        } else {
                            pageIndex++;
                            adapter.addData(visitorList);
                        }
                        // Paging info is read from the first visitor of the page: with currentPage
                        // 3 and totalPage 3, or with an empty page, both indicators are told there
                        // is no more data.
                        if (visitorList.size() == 0 || visitorList.get(0).getPage().currentPage >= visitorList.get(0).getPage().totalPage) {
                            refreshLayout.finishRefreshWithNoMoreData();//将不会再次触发加载更多事件
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (refreshLayout != null && getActivity() != null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();

                            // A fresh empty view is inflated on every finished request and set on
                            // the adapter; it only appears while the adapter holds no data.
                            View emptyView = getLayoutInflater().inflate(R.layout.wechat_empty_view, null);

                            emptyView.findViewById(R.id.ll_btn_1).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    // Opens WebViewActivity with flag 5 in the bundle.
                                    bundle.putInt("flag", 5);
                                    skipActivity(WebViewActivity.class, bundle);
                                }
                            });


                            emptyView.findViewById(R.id.tv_btn_2).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    // Broadcasts the "Set_Chose_fragment" action with flag 0 so a
                                    // receiver elsewhere can switch the selected fragment.
                                    intent.setAction("Set_Chose_fragment");
                                    intent.putExtra("flag", 0);
                                    mContext.sendBroadcast(intent);
                                }
                            });

                            adapter.setEmptyView(emptyView);

                        }


                        // Delayed by 1000 ms, after the list has had time to lay out, because the
                        // overlay image is a snapshot of the refresh layout.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                iv_meng_ban = view.findViewById(R.id.iv_meng_ban);
                                rl_meng_ban = view.findViewById(R.id.rl_meng_ban);

                                // The overlay is hidden when there are no visitors or when
                                // member_level is anything other than 0; only a level-0 user with
                                // data reaches the JSON check.
                                if (adapter.getData().size() <= 0 || Constants.member_level != 0) {
                                    rl_meng_ban.setVisibility(View.GONE);
                                } else {

                                    try {
                                        // Parses the cached member info; an experienceInfo whose
                                        // "valid" flag is true also hides the overlay, and a parse
                                        // failure is only printed, leaving the overlay's
                                        // visibility unchanged.
                                        JSONObject obj = new JSONObject(Constants.member_info_data);
                                        JSONObject experienceInfo = obj.optJSONObject("experienceInfo");

                                        if (experienceInfo.optBoolean("valid")) {
                                            rl_meng_ban.setVisibility(View.GONE);
                                        } else {
                                            // Captures the current list as a bitmap, blurs it with
                                            // scale 1 and radius 8, and shows it behind the
                                            // overlay's button.
                                            Bitmap bitmap = ImageUtils.view2Bitmap(refreshLayout);
                                            bitmap = ImageUtils.fastBlur(bitmap, 1, 8);
                                            Glide.with((Context) mContext).load(bitmap).into(iv_meng_ban);

                                            rl_meng_ban.setVisibility(View.VISIBLE);

                                            view.findViewById(R.id.tv_btn_meng_ban).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent = new Intent();
                                                    intent.setAction("Set_Chose_fragment");
                                                    // Same broadcast action as the empty view, but with
                                                    // flag 5.
                                                    intent.putExtra("flag", 5);
                                                    mContext.sendBroadcast(intent);
                                                }
                                            });
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }


                            }
                        }, 1000);
                    }
                });
    }

    // 更新被访问状态
    public void updateVisitorStatus(int visitId, Visitor visitor) {
        // Reports the visit as read (readMsg 1) to the server; the local visitor is updated only
        // after a successful response.
        OkGo.<JSONObject>post("http://api.example:7010/user/v106/updateVisitorStatus")
                .tag("updateVisitorStatus")
                .params("visitId", visitId)
                .params("readMsg", 1)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {

                        if (mContext == null || response.body() == null) {
                            return;
                        }

                        JSONObject body = response.body();

                        // Read state is captured before being set to 1, so repeated taps on the
                        // same visitor lower the parent's count only once.
                        boolean unread = visitor.getRead_status() == 0;
                        visitor.setRead_status(1);
                        // Rebinding all rows hides this visitor's red dot.
                        adapter.notifyDataSetChanged();

                        Main4ClientFragment f = (Main4ClientFragment) WeChatFragment.this.getParentFragment();

                        if (f != null && unread) {
                            f.setNumLower(1);
                        }
                    }
                });
    }

    public class WeChatAdapter extends BaseQuickAdapter<Visitor, BaseViewHolder> {

        public WeChatAdapter(List<Visitor> data) {
            // Binds each Visitor to the item layout item_we_chat_browse.
            super(R.layout.item_we_chat_browse, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, Visitor item) {

            // An empty or null name is shown as a fixed placeholder label.
            if (StringUtils.isEmpty(item.getName())) {
                holder.setText(R.id.tv_name, "未设置昵称");
            } else {
                holder.setText(R.id.tv_name, item.getName());
            }
            // The avatar is cropped to a circle; the default head image is used while loading and
            // when loading fails.
            Glide.with(mContext)
                    .load(item.getUserHeadURL())
                    .error(R.mipmap.defaul_tou)
                    .placeholder(R.mipmap.defaul_tou)
                    .circleCrop()
                    .into((ImageView) holder.getView(R.id.iv_tou));
            holder.setText(R.id.tv_date, Util.getFriendlyTimeSpanByNow(item.getCreateTime()));
            TextView tv_btn = holder.getView(R.id.tv_btn);

            // The button label follows visitorType: 1 for a homepage visit and 2 for WeChat; other
            // types set no label.
            if (item.getVisitorType() == 1) {
                tv_btn.setText("去主页");
            } else if (item.getVisitorType() == 2) {
                tv_btn.setText("去微信");
            }

            tv_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Type 1 opens the visitor's profile in OtherFriendsActivity with authorType
                    // 2.
                    if (item.getVisitorType() == 1) {
                        tv_btn.setText("去主页");

                        Intent intent = new Intent();
                        intent.setClass(mContext, OtherFriendsActivity.class);
                        intent.putExtra("authorId", item.getUserId());
                        intent.putExtra("authorType", 2);
                        mContext.startActivity(intent);
                    } else if (item.getVisitorType() == 2) {

                        // Type 2 copies the visitor's name to the clipboard, shows a toast, then
                        // calls PlatformUtil.JumpWX.
                        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("Label", item.getName()));
                        ToastUtils.showLong("微信昵称已复制!");

                        PlatformUtil.JumpWX(mContext);
                    }

                    // Whatever the type, a button tap also marks the visitor read.
                    updateVisitorStatus(item.getVisitId(), item);
                }
            });

            holder.getView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the row itself only marks the visitor read, with no navigation.
                    updateVisitorStatus(item.getVisitId(), item);

                }
            });


            // The red dot is visible while read_status is 0 and hidden once it is set to 1.
            if (item.getRead_status() == 0) {
                holder.setVisible(R.id.iv_red, true);
            } else {
                holder.setVisible(R.id.iv_red, false);
            }

            TextView tv = holder.getView(R.id.tv_title2);

            // targetType 1 shows the read article's title inside title marks, 2 shows a
            // homepage-visit line.
            if (item.getTargetType() == 1) {
                tv.setText("阅读了文章《" + item.getArticleTitle() + "》");
            } else if (item.getTargetType() == 2) {
                tv.setText("访问了你的主页");
            }


            holder.getView(R.id.iv_tou).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An avatar tap marks the visitor read and opens the same profile screen as a
                    // type 1 button tap.
                    updateVisitorStatus(item.getVisitId(), item);

                    Intent intent = new Intent();
                    intent.setClass(mContext, OtherFriendsActivity.class);
                    intent.putExtra("authorId", item.getUserId());
                    intent.putExtra("authorType", 2);
                    mContext.startActivity(intent);
                }
            });

        }
    }
}

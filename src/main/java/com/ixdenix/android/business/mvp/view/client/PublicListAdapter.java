/*
 * Renders each enterprise or individual record as a list row and wires the row's contact, WeChat,
 * mark and detail actions. convert() chooses the title, logo, tag strip and brand tags by
 * enterpriseType and then attaches click handlers bound to that row's item. Every action button
 * first calls isShowPop(), which reads both stored profiles from SPStaticUtils; if neither is
 * complete, showPop() opens a blocking dialog instead of the action. The mark picker depends on
 * setMarkList() having been called first, and a confirmed choice goes through addEnterpriseMark(),
 * which updates the item locally and rebinds the whole list.
 */
package com.ixdenix.android.business.mvp.view.client;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.Brand;
import com.ixdenix.android.business.bean.Demand;
import com.ixdenix.android.business.bean.EnterpriseInfo;
import com.ixdenix.android.business.bean.Mark;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.PlatformUtil;
import com.ixdenix.android.business.utils.Util;
import com.ixdenix.android.business.view.CommonPopWindow;
import com.ixdenix.android.business.view.HintDialog;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class PublicListAdapter extends BaseQuickAdapter<EnterpriseInfo, BaseViewHolder> {

    /**
     * Adapter of the mark popup that is currently open; it is replaced each time the popup opens,
     * and the confirm handler reads the chosen mark from it.
     */
    private PublicMarkAdapter markAdapter;
    /**
     * Marks offered in the picker; while this is null the mark button only shows a toast.
     */
    private List<Mark> markList;

    public PublicListAdapter(List<EnterpriseInfo> data) {
        super(R.layout.item_public_list, data);
    }

    /**
     * Stores the reference as given; the picker reads it only when the mark button is tapped, so
     * setting it after binding still takes effect.
     */
    public void setMarkList(List<Mark> markList) {
        this.markList = markList;
    }

    /**
     * Rows are recycled, so every view state and listener is set again here for the current item,
     * and each listener captures the current item.
     */
    @Override
    protected void convert(BaseViewHolder helper, final EnterpriseInfo item) {
        // Type 1 rows show the enterprise name and type 2 rows the person's name; any other type
        // leaves the title the recycled view already had.
        if (item.enterpriseType == 1) {
            helper.setText(R.id.tv_1, item.enterpriseName);
        } else if (item.enterpriseType == 2) {
            helper.setText(R.id.tv_1, item.userName);
        }

        ImageView iv_logo = helper.getView(R.id.iv_logo);
        TextView tv_logo = helper.getView(R.id.tv_logo);

        // A URL shorter than 10 characters counts as missing, and the row falls back to a text
        // logo on a blue background.
        if (item.logoUrl != null && item.logoUrl.length() >= 10) {
            Glide.with(mContext).load(item.logoUrl).error(R.mipmap.defaul_tou).placeholder(R.mipmap.defaul_tou).into(iv_logo);
            iv_logo.setVisibility(View.VISIBLE);
            tv_logo.setVisibility(View.GONE);
            helper.getView(R.id.rl_logo).setBackgroundColor(Color.parseColor("#FFFFFF"));

        } else {
            // Stays empty for an unknown type, which sends it to the short-name branch below.
            String name = "";
            if (item.enterpriseType == 1) {
                name = item.enterpriseName;
            } else if (item.enterpriseType == 2) {
                name = item.userName;
            }

            // The first four characters are split across two lines: "ABCDE" becomes "AB\nCD" and
            // "ABC" becomes "AB\nC"; a name of 0 or 1 characters falls back to enterpriseName
            // unchanged.
            if (name.length() >= 4) {
                name = name.substring(0, 2) + "\n" + name.substring(2, 4);
            } else if (name.length() >= 2) {
                name = name.substring(0, 2) + "\n" + name.substring(2);
            } else {
                name = item.enterpriseName;
            }
            tv_logo.setText(name);
            tv_logo.setVisibility(View.VISIBLE);
            iv_logo.setVisibility(View.GONE);
            helper.getView(R.id.rl_logo).setBackgroundColor(Color.parseColor("#108CFF"));
        }


        LinearLayout ll_tag_1 = helper.getView(R.id.ll_tag_1);
        // Clears the tags left over from the recycled row; without this, tags would pile up on
        // each rebind.
        ll_tag_1.removeAllViews();

        // Type 1 shows two tags, user name and position; the divider is added only when a position
        // exists, but the position tag itself is always added, even when empty.
        if (item.enterpriseType == 1) {
            View view1 = mLayoutInflater.inflate(R.layout.item_public_tag1, null);
            TextView tv_11 = view1.findViewById(R.id.tv);
            tv_11.setText(item.userName);
            ll_tag_1.addView(view1);

            if (!StringUtils.isEmpty(item.userPosition)) {
                View view2 = mLayoutInflater.inflate(R.layout.item_public_lin, null);
                ll_tag_1.addView(view2);
            }

            View view3 = mLayoutInflater.inflate(R.layout.item_public_tag1, null);
            TextView tv_12 = view3.findViewById(R.id.tv);
            tv_12.setText(item.userPosition);
            ll_tag_1.addView(view3);

        } else if (item.enterpriseType == 2) {
            List<Demand> identityList = item.identityList;
            List<Demand> demandList = item.demandList;

            // Identities come first and demands after them, so identities fill the limited slots
            // before any demand does.
            List<Demand> list = new ArrayList<>();
            list.addAll(identityList);
            list.addAll(demandList);
            for (int i = 0; i < list.size(); i++) {
                Demand demand = list.get(i);

                View view3 = mLayoutInflater.inflate(R.layout.item_public_tag1, null);
                TextView tv_12 = view3.findViewById(R.id.tv);
                tv_12.setText(demand.demand);
                ll_tag_1.addView(view3);


                // Stops after the fourth tag (index 3), before that tag's divider is added; with 6
                // entries this shows tags 0 to 3 with dividers after 0, 1 and 2.
                if (i >= 3) {
                    break;
                }

                // A divider goes between tags but never after the last entry of a shorter list.
                if (i != list.size() - 1) {
                    View view2 = mLayoutInflater.inflate(R.layout.item_public_lin, null);
                    ll_tag_1.addView(view2);
                }

            }
        }


        TagFlowLayout tag_2 = helper.getView(R.id.tag_2);
        List<Brand> datas = item.brandList;
        List<Brand> list;
        // Lists of 9 or more brands are cut to their first 8; a list of exactly 8 is shown whole,
        // so at most 8 brand tags ever appear.
        if (datas.size() >= 9) {
            list = datas.subList(0, 8);
        } else {
            list = datas;
        }
        // A new TagAdapter is set on each bind so the flow layout shows only this item's brands.
        tag_2.setAdapter(new TagAdapter<Brand>(list) {
            @Override
            public View getView(FlowLayout parent, int position, Brand entity) {
                View view = mLayoutInflater.inflate(R.layout.item_public_tag, null);
                TextView tv = view.findViewById(R.id.tv);
                tv.setText(entity.brandName);
                return view;
            }
        });


        // Dials the stored number; the new-task flag is set because the intent is started through
        // ActivityUtils rather than directly from an activity.
        helper.getView(R.id.rl_btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowPop()) {
                    showPop();
                    return;
                }
                if (!StringUtils.isEmpty(item.enterpriseTel)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.enterpriseTel));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ActivityUtils.startActivity(intent);
                } else {
                    ToastUtils.showShort("暂无联系方式");
                }
            }
        });

        // Copies the WeChat id to the clipboard and builds a hint dialog whose confirm button
        // opens WeChat through PlatformUtil.
        helper.getView(R.id.rl_btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowPop()) {
                    showPop();
                    return;
                }
                if (!StringUtils.isEmpty(item.enterpriseWeixin)) {
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("Label", item.enterpriseWeixin);
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);

                    // The cancel button dismisses the dialog, while the confirm button only calls
                    // PlatformUtil.JumpWX.
                    HintDialog dialog = new HintDialog(mContext, "微信号以复制成功 您是否要跳转到微信？", "取消", "确定", new HintDialog.OnClickListener() {
                        @Override
                        public void btn_1Click(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void btn_2Click(Dialog dialog) {
                            PlatformUtil.JumpWX(mContext);
                        }
                    });

                } else {
                    ToastUtils.showShort("暂未提供微信");
                }
            }
        });

        TextView tv_btn_3 = helper.getView(R.id.tv_btn_3);
        // A marked item shows a filled blue button with the mark's name; when the name is empty,
        // the button keeps whatever text it had.
        if (item.markStatus) {
            Mark mark = item.mark;
            tv_btn_3.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_btn_3.setBackground(mContext.getResources().getDrawable(R.drawable.blue_bg_35));
            if (!StringUtils.isEmpty(mark.markName)) {
                tv_btn_3.setText(mark.markName);
            }
        } else {
            // An unmarked item shows an outlined button with the default mark prompt.
            tv_btn_3.setTextColor(Color.parseColor("#2A82E4"));
            tv_btn_3.setBackground(mContext.getResources().getDrawable(R.drawable.blue_stroke_35));
            tv_btn_3.setText("做标记");
        }

        // Opens a bottom popup listing markList, and confirming sends the selected mark to the
        // server for this item.
        helper.getView(R.id.rl_btn_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowPop()) {
                    showPop();
                    return;
                }

                if (markList == null) {
                    ToastUtils.showShort("标记列表获取失败，请刷新数据");

                    return;
                }
                /** 标签选择 */
                CommonPopWindow.newBuilder()
                        .setView(R.layout.pop_public_mark)
                        .setAnimationStyle(R.style.popwin_anim_style)
                        .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setViewOnClickListener(new CommonPopWindow.ViewClickListener() {
                            @Override
                            public void getChildView(PopupWindow view, View contentView, int layoutResId) {

                            }
                        })
                        .setBackgroundDarkEnable(true)
                        .setBackgroundAlpha(0.4f)
                        .build(mContext)
                        .showAsBottom(v);

                // Reads the content view from CommonPopWindow's static accessor, so this must run
                // right after build() and showAsBottom() above.
                View contentView = CommonPopWindow.getmContentView();

                RecyclerView rv = contentView.findViewById(R.id.rv);

                rv.setLayoutManager(new LinearLayoutManager(mContext));
                // The item is passed in as well, so the mark adapter can reflect this item's
                // current mark.
                markAdapter = new PublicMarkAdapter(markList, item);
                rv.setAdapter(markAdapter);
                // Tapping a row only records the selection in the adapter; nothing is sent until
                // the confirm button is pressed.
                markAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Mark mark = (Mark) adapter.getData().get(position);
                        markAdapter.setSelectMark(mark);
                    }
                });

                contentView.findViewById(R.id.tv_btn_1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel closes the popup without any request.
                        CommonPopWindow.dismiss1();
                    }
                });
                contentView.findViewById(R.id.tv_btn_2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm reads the selection from markAdapter, which is the adapter
                        // created for this popup opening, sends it, and closes the popup without
                        // waiting for the response.
                        Mark selectMark = markAdapter.getSelectMark();
                        addEnterpriseMark(item, selectMark);

                        CommonPopWindow.dismiss1();
                    }
                });

            }
        });


        // Tapping the row opens the detail screen with the id, the type as a company-or-person
        // flag, and the buttons shown.
        helper.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, CompanyOrPersonDetailActivity.class);
                intent.putExtra("enterpriseId", item.enterpriseId);
                intent.putExtra("isShowBtn", true);
                intent.putExtra("Company_Or_Person_flag", item.enterpriseType);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Returns true only when both stored profiles, enterprise and individual, have perfectStatus
     * false; if either one is complete, the actions go ahead.
     */
    private boolean isShowPop() {
        EnterpriseInfo enterpriseInfo = JSONObject.parseObject(SPStaticUtils.getString("enterpriseInfo"), EnterpriseInfo.class);
        EnterpriseInfo individualInfo = JSONObject.parseObject(SPStaticUtils.getString("individualInfo"), EnterpriseInfo.class);
        if (enterpriseInfo.perfectStatus == false && individualInfo.perfectStatus == false) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so it closes only through one of
     * its three buttons.
     */
    private void showPop() {
        Dialog dialog = new Dialog(mContext);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.pop_public_info_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Both buttons open EnterpriseActivity and differ only in the flag, 1 or 2, telling it
        // which profile to fill in.
        dialog.findViewById(R.id.tv_btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, EnterpriseActivity.class);
                intent.putExtra("flag", 1);
                mContext.startActivity(intent);

                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, EnterpriseActivity.class);
                intent.putExtra("flag", 2);
                mContext.startActivity(intent);

                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sends a GET with user, enterprise and mark ids, and on success changes the local item
     * instead of reloading the list.
     */
    private void addEnterpriseMark(EnterpriseInfo enterpriseInfo, Mark mark) {

        OkGo.<org.json.JSONObject>get("http://api.sample.example:7010/enterprise/v109/addEnterpriseMark")
                .tag("addEnterpriseMark")
                .params("userId", Util.getUserId())
                .params("enterpriseId", enterpriseInfo.enterpriseId)
                .params("markId", mark.markId)
                .execute(new MyStringCallback() {
                    @Override
                    public void onSuccess(Response<org.json.JSONObject> response) {
                        // Returns early without changes if the adapter has no context or the
                        // response has no body.
                        if (mContext == null || response.body() == null)
                            return;

                        org.json.JSONObject body = response.body();
                        // A markId of 0 is treated as no mark, so choosing it turns markStatus off
                        // while still storing the mark object.
                        enterpriseInfo.markStatus = (mark.markId != 0);
                        enterpriseInfo.mark = mark;
                        // Rebinds every visible row so the mark button shows the new state; a
                        // single-row update would need the item's position, which is not tracked
                        // here.
                        notifyDataSetChanged();
                    }
                });
    }
}

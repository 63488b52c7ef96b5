/*
 * Binds each notification JSON object to an item_msg row, showing a round avatar, the user name, a
 * verb and content chosen by notificationType, a relative time and an unread dot. Read state lives
 * only in the shared JSON list. Avatar and row clicks both set readStatus to 1 and redraw every
 * row, which hides the dot. The row click then acts on the type given to the constructor: 1 closes
 * the message screens and broadcasts a fragment switch, 3 opens the fans list, and 2 does nothing.
 */
package com.ixdenix.android.business.mvp.view.msg;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.mvp.view.friends.OtherFriendsActivity;
import com.ixdenix.android.business.mvp.view.my.MyFansActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgListAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    /**
     * Selects what a row click does after marking the item read; only 1, 2 and 3 are handled.
     */
    private int type;

    public MsgListAdapter(List<JSONObject> data, int type) {
        super(R.layout.item_msg, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, JSONObject item) {
        ImageView iv_avatar = baseViewHolder.getView(R.id.iv_tou);
        // The default avatar serves as both placeholder and error image, and CircleCrop makes it
        // round.
        Glide.with(mContext)
                .load(item.optString("userHeadPortraitURL"))
                .apply(new RequestOptions().error(R.mipmap.defaul_tou).placeholder(R.mipmap.defaul_tou))
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(iv_avatar);
        iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // optInt yields 0 when userId is absent; authorType is always 2 from this screen.
                intent.putExtra("authorId", item.optInt("userId"));
                intent.putExtra("authorType", 2);
                intent.setClass(mContext, OtherFriendsActivity.class);
                mContext.startActivity(intent);

                try {
                    // The item is marked read only after the profile screen is launched;
                    // notifyDataSetChanged rebinds all rows so the dot disappears.
                    item.put("readStatus", 1);
                    notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseViewHolder.setText(R.id.title1, item.optString("userName"));
        // Only types 3 to 10 set text here; any other value, or a missing one read as 0, leaves
        // title2 and content untouched.
        switch (item.optInt("notificationType")) {
            case 3://查看了文章
                baseViewHolder.setText(R.id.title2, "阅读了文章");
                baseViewHolder.setText(R.id.content, "《" + item.optString("notificationTitle") + "》");
                break;
            case 4://关注了你
                baseViewHolder.setText(R.id.title2, "关注了你");
                baseViewHolder.setText(R.id.content, "通过：APP关注");
                break;
            case 5://查看了vip链接
                baseViewHolder.setText(R.id.title2, "查看了");
                baseViewHolder.setText(R.id.content, "你的VIP推广链接");
                break;
            case 6://查看了推广大使链接
                baseViewHolder.setText(R.id.title2, "查看了");
                baseViewHolder.setText(R.id.content, "你的推广大使链接");
                break;
            case 7://查看了vip链接并开通
                baseViewHolder.setText(R.id.title2, "开通了");
                baseViewHolder.setText(R.id.content, "VIP商家");
                break;
            case 8://查看了推广大使链接并开通
                baseViewHolder.setText(R.id.title2, "开通了");
                baseViewHolder.setText(R.id.content, "推广大使");
                break;
            case 9://查看了主页
                baseViewHolder.setText(R.id.title2, "访问了");
                baseViewHolder.setText(R.id.content, "你的主页");
                break;
            case 10://分享主页关注了你
                baseViewHolder.setText(R.id.title2, "关注了你");
                baseViewHolder.setText(R.id.content, "通过：分享主页关注");
                break;
        }
        long createTime = item.optLong("createTime");
        // The time span is computed against now, reading createTime as milliseconds; a missing
        // value gives 0.
        baseViewHolder.setText(R.id.time, TimeUtils.getFriendlyTimeSpanByNow(createTime));
        // The unread dot shows only when readStatus is 0, which includes a missing field.
        baseViewHolder.setVisible(R.id.readStatus, item.optInt("readStatus") == 0);
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    item.put("readStatus", 1);
                    notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (type == 1) {
                    // This closes every open MsgActivity and then the hosting screen, and the cast
                    // needs mContext to be a BaseActivity.
                    ActivityUtils.finishActivity(MsgActivity.class);
                    ((BaseActivity) mContext).finish();
                    Intent intent = new Intent();
                    // The broadcast carries flag 4 to whatever receiver listens for this action,
                    // so it can pick a fragment.
                    intent.setAction("Set_Chose_fragment");
                    intent.putExtra("flag", 4);
                    mContext.sendBroadcast(intent);
                } else if (type == 2) {

                } else if (type == 3) {
                    // Type 3 rows lead to the fans list without closing this screen.
                    mContext.startActivity(new Intent(mContext, MyFansActivity.class));
                }
            }
        });

    }

}

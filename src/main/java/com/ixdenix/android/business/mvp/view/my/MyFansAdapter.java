/*
 * Binds Fans items into rows showing an avatar, name, relative creation time and a follow-status
 * button, and opens OtherFriendsActivity for the row's user when the row content is tapped. The
 * button's look and click action come from setStatus: status 2 gives a follow button that calls
 * userFollow, and status 3 gives a mutual-follow button with no action. userFollow sends the
 * follow request and, when the server answers with status 3, updates both the item and the shown
 * button.
 */
package com.ixdenix.android.business.mvp.view.my;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.bean.Fans;
import com.ixdenix.android.business.mvp.view.friends.OtherFriendsActivity;
import com.ixdenix.android.business.utils.MyStringCallback;
import com.ixdenix.android.business.utils.Util;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

import org.json.JSONObject;

public class MyFansAdapter extends BaseQuickAdapter<Fans, BaseViewHolder> {

    public MyFansAdapter(List<Fans> data) {
        super(R.layout.item_my_fans, data);
    }



    @Override
    protected void convert(final BaseViewHolder holder, final Fans fans) {
        // A failed or missing avatar load shows the default head image.
        Glide.with(mContext)
                .load(fans.getUserHeadPortraitURL())
                .error(R.mipmap.defaul_tou)
                .into((ImageView) holder.getView(R.id.iv_tou));
        holder.setText(R.id.tv_1, fans.getUserName());
        holder.setText(R.id.tv_2, Util.getFriendlyTimeSpanByNow(fans.getCreateTime()));
        int followedStatus = fans.getFollowedStatus();
        // Only statuses 2 and 3 set up the button.
        if (followedStatus==2){
            setStatus(holder,2);
        }else if (followedStatus==3){
            setStatus(holder,3);
        }

        holder.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(mContext, OtherFriendsActivity.class);
                // The row's user id and followed type are passed as the extras "authorId" and
                // "authorType".
                intent.putExtra("authorId",fans.getUserId());
                intent.putExtra("authorType",fans.getFollowedType());
                mContext.startActivity(intent);
            }
        });
    }


    //关注
    private void userFollow(final Fans fans, final BaseViewHolder holder) {
        // Sends the current user, the target user and its followed type; the row changes only when
        // the response's followedStatus is 3.
        OkGo.<JSONObject>get("http://app.example:7010/user/v101/userFollow")
                .tag("userFollow")
                .params("userId", Util.getUserId())
                .params("followedUserId", fans.getUserId())
                .params("followedType", fans.getFollowedType())
                .execute(new MyStringCallback() {

                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        // Skips the update when the adapter no longer has a context.
                        if (mContext!=null){
                            if (response.body()!=null)
                                if (response.body().optInt("followedStatus")==3){
                                    // Updating the model too means a later rebind in convert also
                                    // shows status 3.
                                    fans.setFollowedStatus(3);
                                    setStatus(holder,3);
                                }
                        }

                    }

                });
    }


    /**
     * Sets text, colour, background, icon visibility and click action for status 2 or 3; any other
     * status leaves the views as they are.
     */
    private void setStatus(final BaseViewHolder holder, int status) {
        LinearLayout btn_ll=holder.getView(R.id.btn_ll);
        ImageView btn_ll_iv=holder.getView(R.id.btn_ll_iv);
        TextView btn_ll_tv=holder.getView(R.id.btn_ll_tv);
        switch (status){
            case 2:
                btn_ll_tv.setText("关注");
                btn_ll_tv.setTextColor(Color.parseColor("#FFD00A"));
                btn_ll.setBackground(mContext.getResources().getDrawable(R.drawable.yellow_stroke_30));
                btn_ll_iv.setVisibility(View.VISIBLE);
                btn_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks up the item at the holder's current position at click time, and
                        // the null check skips the request when no item is returned.
                        Fans item = getItem(holder.getAdapterPosition());
                        if (item!=null){
                            userFollow(item,holder);
                        }
                    }
                });
                break;
            case 3:
                btn_ll_tv.setText("互相关注");
                btn_ll_tv.setTextColor(Color.parseColor("#BDBDBD"));
                btn_ll.setBackground(mContext.getResources().getDrawable(R.drawable.gray_stroke_30));
                btn_ll_iv.setVisibility(View.GONE);
                // Replaces any follow listener left from an earlier status 2 binding, so a
                // mutual-follow button does nothing when clicked.
                btn_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
        }
    }
}

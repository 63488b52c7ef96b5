/*
 * Lets the user rearrange tags between a "my tags" and a "more tags" group in a ChannelView, built
 * from two lists in the launching intent's extras. initTag converts both lists into Channel groups
 * in the ordered map data, which the inner style adapter hands to the view. When edit mode ends
 * with changes, the presenter's editTag is called. getTag supplies the chosen ids as a
 * comma-separated string. On success, addCategorySuccess broadcasts EditTagFlag_Receiver and
 * closes the screen with a slide-out animation.
 */
package com.ixdenix.android.business.mvp.view.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdenix.android.business.R;
import com.ixdenix.android.business.base.BaseActivity;
import com.ixdenix.android.business.bean.Tags;
import com.ixdenix.android.business.mvp.presenter.EditTagPresenter;
import com.cheng.channel.Channel;
import com.cheng.channel.ChannelView;
import com.cheng.channel.ViewHolder;
import com.cheng.channel.adapter.BaseStyleAdapter;
import com.cheng.channel.adapter.ChannelListenerAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EditTagActivity extends BaseActivity<EditTagPresenter> implements IEditTagView {
    private String TAG="tag";
    private ChannelView channelView;

    /**
     * Action of the broadcast sent after a successful edit; receivers must register this exact
     * string.
     */
    public static final String EditTagFlag_Receiver = "EditTagFlag_Receiver";


    /**
     * LinkedHashMap keeps insertion order, so the groups appear in the order they are put.
     */
    private LinkedHashMap<String, List<Channel>> data = new LinkedHashMap<>();

    @Override
    protected int setContentView() {
        return R.layout.activity_edit_tag;
    }

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, initTag never runs and channelView stays unset.
        if(bundle!=null){
            List<Tags.Item> myTag= (List<Tags.Item>) bundle.getSerializable("myTag");
            List<Tags.Item> moreTag= (List<Tags.Item>) bundle.getSerializable("moreTag");
            initTag(myTag,moreTag);
        }
    }

    @Override
    protected void initViews() {


    }


    private void initTag(List<Tags.Item> myTag,List<Tags.Item> moreTag){
        List<Integer> list;
        list=new ArrayList<>();
        channelView = findViewById(R.id.channelView);

        //我的标签   对应的数据列表
        List<Channel> myChannels = new ArrayList<>();
        //更多标签   对应的数据列表
        List<Channel> moreChannels = new ArrayList<>();

        // Collects the more-tag category ids in order so a parent id can be turned into a
        // position.
        for(int i=0;i<moreTag.size();i++){
            Tags.Item item = moreTag.get(i);
            list.add(item.getCategoryId());
        }
        data.put("我的标签", myChannels);
        for(int i=0;i<myTag.size();i++){
            Tags.Item item = myTag.get(i);
            // The group value is lastIndexOf(parentId) + 1. A parent missing from moreTag gives 0,
            // and a parent at index 2 gives 3.
            int parentIndex = list.lastIndexOf(item.getParentId());
            myChannels.add(new Channel(item.getCategoryName(),parentIndex+1,item.getCategoryId()));
        }
        for(int j=0;j<moreTag.size();j++){
            Tags.Item item = moreTag.get(j);
            int parentIndex = list.lastIndexOf(item.getParentId());
            moreChannels.add(new Channel(item.getCategoryName(),parentIndex+1,item.getCategoryId()));
            // Re-putting the same list on each pass is harmless. If moreTag is empty, the second
            // group is never added.
            data.put("更多标签", moreChannels);
        }

        // Marks one channel as fixed, which the adapter draws with setFixedStyle.
        channelView.setChannelFixedCount(1);
        channelView.setStyleAdapter(new MyAdapter());

        channelView.setOnChannelListener(new ChannelListenerAdapter() {
            @Override
            public void channelEditStart() {

                //进入编辑模式
            }
            @Override
            public void channelEditStateItemClick(int position, Channel item) {
                //编辑模式，点击标签【点击改变标签是否选中状态】
                channelView.getMyChannel();
            }

            @Override
            public void channelItemClick(int position, Channel item) {
                //非编辑模式，点击标签【点击改变标签是【显示】还是【不显示】】

            }
            @Override
            public void channelEditFinish(List<Channel> myChannels) {
                //退出编辑模式
                if(channelView.isChange()) {
                    // The presenter is called only when the arrangement actually changed.
                    mPresenter.editTag();
                }
            }
        });
    }

    class MyAdapter extends BaseStyleAdapter<EditTagActivity.MyAdapter.MyViewHolder> {
        @Override
        public EditTagActivity.MyAdapter.MyViewHolder createStyleView(ViewGroup parent, String title) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_custom_channel, null, false);
            EditTagActivity.MyAdapter.MyViewHolder holder = new EditTagActivity.MyAdapter.MyViewHolder(view);
            holder.tv.setText(title);
            return holder;
        }
        @Override
        public LinkedHashMap<String, List<Channel>> getChannelData() {
            // Returns the live map, so the view sees exactly what initTag filled.
            return data;
        }
        @Override
        public void setNormalStyle(EditTagActivity.MyAdapter.MyViewHolder holder) {
            holder.tv.setBackgroundResource(R.drawable.gray_bg_10);
            // The delete icon is hidden in normal style and shown only in edit style.
            holder.iv.setVisibility(View.INVISIBLE);
        }
        @Override
        public void setFixedStyle(EditTagActivity.MyAdapter.MyViewHolder holder) {
            holder.tv.setTextColor(Color.parseColor("#666666"));
            holder.tv.setBackgroundResource(R.drawable.yellow_bg_10);
        }
        @Override
        public void setEditStyle(EditTagActivity.MyAdapter.MyViewHolder holder) {
            holder.tv.setBackgroundResource(R.drawable.gray_bg_10);
            holder.iv.setVisibility(View.VISIBLE);
        }
        @Override
        public void setFocusedStyle(EditTagActivity.MyAdapter.MyViewHolder holder) {
            holder.tv.setBackgroundResource(R.drawable.gray_bg_10);
        }
        class MyViewHolder extends ViewHolder {
            TextView tv;
            ImageView iv;
            MyViewHolder(View view) {
                super(view);
                tv = view.findViewById(R.id.tv_channel);
                iv = view.findViewById(R.id.iv_delete);
            }
        }
    }

    @Override
    protected EditTagPresenter createPresenter() {
        return new EditTagPresenter();
    }

    @Override
    public String getTag() {
        // Joins each channel's getObj value with commas and no trailing comma: ids 3, 5, 9 give
        // "3,5,9", and an empty group gives "".
        List<Channel> list=channelView.getMyChannel();
        StringBuilder s=new StringBuilder();
        for(int i = 0;i<list.size();i++){
            s.append(list.get(i).getObj());
            if(i!=list.size()-1){
                s.append(",");
            }
        }
        return s.toString();
    }

    @Override
    public void addCategorySuccess() {
        Intent intent = new Intent();
        intent.setAction(EditTagFlag_Receiver);
        // The broadcast goes out before finish so listeners can refresh their tag lists.
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied on every finish, not only after a successful save.
        overridePendingTransition(R.anim.bottom_silent, R.anim.slide_out_bottom);
    }
}

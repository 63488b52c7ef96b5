/* Stand-in for ChannelView (com.cheng.channel), which no registry serves: a small working replacement written from the app's calls. */
package com.cheng.channel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cheng.channel.adapter.BaseStyleAdapter;
import com.cheng.channel.adapter.ChannelListenerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One section per adapter key, channels in rows of four. The first section is "my channels"; its first
 * channelFixedCount channels are fixed. A channel tapped in another section moves into my channels. The header's
 * edit button toggles edit mode, in which tapping a non-fixed channel of mine sends it back to its own section.
 */
public class ChannelView extends LinearLayout {
    private static final int COLUMNS = 4;

    private final List<String> mTitles = new ArrayList<>();
    private final List<List<Channel>> mSections = new ArrayList<>();
    private BaseStyleAdapter<ViewHolder> mAdapter;
    private ChannelListenerAdapter mListener = new ChannelListenerAdapter();
    private int mFixedCount;
    private boolean mEditing;
    private boolean mChanged;

    public ChannelView(Context context) {
        this(context, null);
    }

    public ChannelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setChannelFixedCount(int channelFixedCount) {
        mFixedCount = channelFixedCount;
    }

    @SuppressWarnings("unchecked")
    public void setStyleAdapter(BaseStyleAdapter<? extends ViewHolder> adapter) {
        mAdapter = (BaseStyleAdapter<ViewHolder>) adapter;
        mTitles.clear();
        mSections.clear();
        for (Map.Entry<String, List<Channel>> entry : adapter.getChannelData().entrySet()) {
            mTitles.add(entry.getKey());
            mSections.add(new ArrayList<>(entry.getValue()));
        }
        mChanged = false;
        refresh();
    }

    public void setOnChannelListener(ChannelListenerAdapter listener) {
        mListener = listener;
    }

    public List<Channel> getMyChannel() {
        return mSections.isEmpty() ? new ArrayList<Channel>() : mSections.get(0);
    }

    public boolean isChange() {
        return mChanged;
    }

    private void refresh() {
        removeAllViews();
        Context context = getContext();
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        for (int s = 0; s < mSections.size(); s++) {
            LinearLayout header = new LinearLayout(context);
            header.setPadding(margin * 2, margin * 2, margin * 2, margin);
            TextView title = new TextView(context);
            title.setText(mTitles.get(s));
            header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (s == 0) {
                TextView edit = new TextView(context);
                edit.setText(mEditing ? "完成" : "编辑");
                edit.setOnClickListener(v -> toggleEdit());
                header.addView(edit);
            }
            addView(header);
            List<Channel> channels = mSections.get(s);
            LinearLayout row = null;
            for (int i = 0; i < channels.size(); i++) {
                if (i % COLUMNS == 0) {
                    row = new LinearLayout(context);
                    row.setWeightSum(COLUMNS);
                    row.setPadding(margin, 0, margin, 0);
                    addView(row);
                }
                ViewHolder holder = mAdapter.createStyleView(row, channels.get(i).getChannelName());
                if (s == 0 && i < mFixedCount) {
                    mAdapter.setFixedStyle(holder);
                } else if (s == 0 && mEditing) {
                    mAdapter.setEditStyle(holder);
                } else {
                    mAdapter.setNormalStyle(holder);
                }
                final int section = s;
                final int position = i;
                holder.itemView.setOnClickListener(v -> onChannelClick(section, position));
                LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
                params.setMargins(margin, margin, margin, margin);
                row.addView(holder.itemView, params);
            }
        }
    }

    private void onChannelClick(int section, int position) {
        List<Channel> mine = mSections.get(0);
        Channel channel = mSections.get(section).get(position);
        if (section > 0) {
            mSections.get(section).remove(position);
            mine.add(channel);
            mChanged = true;
            refresh();
            mListener.channelItemClick(mine.size() - 1, channel);
        } else if (!mEditing) {
            mListener.channelItemClick(position, channel);
        } else if (position >= mFixedCount) {
            mine.remove(position);
            if (mSections.size() > 1) {
                int belong = channel.getChannelBelong();
                mSections.get(belong >= 1 && belong < mSections.size() ? belong : 1).add(channel);
            }
            mChanged = true;
            refresh();
            mListener.channelEditStateItemClick(position, channel);
        }
    }

    private void toggleEdit() {
        mEditing = !mEditing;
        refresh();
        if (mEditing) {
            mListener.channelEditStart();
        } else {
            mListener.channelEditFinish(getMyChannel());
        }
    }
}

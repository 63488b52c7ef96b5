/* Stand-in for ChannelView (com.cheng.channel), which no registry serves: a small working replacement written from the app's calls. */
package com.cheng.channel.adapter;

import android.view.ViewGroup;

import com.cheng.channel.Channel;
import com.cheng.channel.ViewHolder;

import java.util.LinkedHashMap;
import java.util.List;

public abstract class BaseStyleAdapter<VH extends ViewHolder> {
    public abstract VH createStyleView(ViewGroup parent, String channelName);

    /** Sections in display order; the first one is "my channels". */
    public abstract LinkedHashMap<String, List<Channel>> getChannelData();

    public void setNormalStyle(VH viewHolder) {
    }

    public void setFixedStyle(VH viewHolder) {
    }

    public void setEditStyle(VH viewHolder) {
    }

    public void setFocusedStyle(VH viewHolder) {
    }
}

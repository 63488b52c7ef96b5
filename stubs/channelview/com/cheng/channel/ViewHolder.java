/* Stand-in for ChannelView (com.cheng.channel), which no registry serves: a small working replacement written from the app's calls. */
package com.cheng.channel;

import android.view.View;

public class ViewHolder {
    public final View itemView;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }
}

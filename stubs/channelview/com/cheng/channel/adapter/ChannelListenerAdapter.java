/* Stand-in for ChannelView (com.cheng.channel), which no registry serves: a small working replacement written from the app's calls. */
package com.cheng.channel.adapter;

import com.cheng.channel.Channel;

import java.util.List;

public class ChannelListenerAdapter {
    public void channelEditStart() {
    }

    public void channelEditStateItemClick(int position, Channel channel) {
    }

    public void channelItemClick(int position, Channel channel) {
    }

    public void channelEditFinish(List<Channel> channelList) {
    }
}

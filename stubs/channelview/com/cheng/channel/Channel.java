/* Stand-in for ChannelView (com.cheng.channel), which no registry serves: a small working replacement written from the app's calls. */
package com.cheng.channel;

public class Channel {
    private final String channelName;
    private final int channelBelong;
    private final Object obj;

    /** channelBelong is the index of the section the channel goes back to when it leaves "my channels". */
    public Channel(String channelName, int channelBelong, Object obj) {
        this.channelName = channelName;
        this.channelBelong = channelBelong;
        this.obj = obj;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getChannelBelong() {
        return channelBelong;
    }

    public Object getObj() {
        return obj;
    }
}

/*
 * Carries a single message count through one getter and setter pair.
 */
package com.ixdenix.android.business.bean;

public class Member {

    private int messageCount;

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }
}

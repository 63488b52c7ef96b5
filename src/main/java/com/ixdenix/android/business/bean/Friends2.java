/*
 * Holds one entry of a paged list: its creation time, an integer read status, a user name and the
 * URL of the user's head image, plus the Page that tells which page of results it came from. Every
 * field is a plain property with one getter and setter.
 */
package com.ixdenix.android.business.bean;

public class Friends2 {

    private long createTime;
    private Page page;
    private int readStatus;
    private String userHeadURL;
    private String userName;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public String getUserHeadURL() {
        return userHeadURL;
    }

    public void setUserHeadURL(String userHeadURL) {
        this.userHeadURL = userHeadURL;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}

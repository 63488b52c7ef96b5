/*
 * Describes one entry of a paged list of users: a browse count, creation time, head image URL, an
 * integer subscribe value and a wx nickname, plus the Page it came from. Every field is a plain
 * property with a getter and setter.
 */
package com.ixdenix.android.business.bean;

public class UserList {

    private int browseCount;
    private long createTime;
    private String headImgurl;
    private Page page;
    /**
     * subscribe is an int code, not a boolean, so whatever value the source sends is kept as is.
     */
    private int subscribe;
    private String wxNickName;

    public int getBrowseCount() {
        return browseCount;
    }

    public void setBrowseCount(int browseCount) {
        this.browseCount = browseCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getHeadImgurl() {
        return headImgurl;
    }

    public void setHeadImgurl(String headImgurl) {
        this.headImgurl = headImgurl;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public int getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }

    public String getWxNickName() {
        return wxNickName;
    }

    public void setWxNickName(String wxNickName) {
        this.wxNickName = wxNickName;
    }
}

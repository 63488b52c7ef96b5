/*
 * Data for one follower entry with plain accessors: two user ids, status and type codes, a long
 * createTime, name, avatar address and a Page.
 */
package com.ixdenix.android.business.bean;

public class Fans {

    private long createTime;
    /**
     * followedStatus and followedType are raw ints; this class gives their values no meaning.
     */
    private int followedStatus;
    private int followedType;
    /**
     * Both ids are primitive ints, so an unset id reads 0.
     */
    private int followedUserId;
    private Page page;
    private String userHeadPortraitURL;
    private int userId;
    private String userName;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getFollowedStatus() {
        return followedStatus;
    }

    public void setFollowedStatus(int followedStatus) {
        this.followedStatus = followedStatus;
    }

    public int getFollowedType() {
        return followedType;
    }

    public void setFollowedType(int followedType) {
        this.followedType = followedType;
    }

    public int getFollowedUserId() {
        return followedUserId;
    }

    public void setFollowedUserId(int followedUserId) {
        this.followedUserId = followedUserId;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public String getUserHeadPortraitURL() {
        return userHeadPortraitURL;
    }

    public void setUserHeadPortraitURL(String userHeadPortraitURL) {
        this.userHeadPortraitURL = userHeadPortraitURL;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}

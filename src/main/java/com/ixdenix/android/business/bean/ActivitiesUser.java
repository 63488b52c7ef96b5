/*
 * Plain data holder for one user entry, with a getter and setter per field and no logic. Unset
 * numeric fields read 0 and unset object fields read null.
 */
package com.ixdenix.android.business.bean;

public class ActivitiesUser {

    private long createTime;
    /**
     * Same Page type as the page field carried by the other beans in this package.
     */
    private Page page;
    private int participateNum;
    private String userAccount;
    private int userCount;
    private String userHeadPortraitURL;
    /**
     * A primitive int here, whereas Friends keeps its userId as a nullable Integer.
     */
    private int userId;
    private String userNickName;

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

    public int getParticipateNum() {
        return participateNum;
    }

    public void setParticipateNum(int participateNum) {
        this.participateNum = participateNum;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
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

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }
}

/*
 * Plain data holder for one prize entry, with a getter and setter per field and no logic or
 * validation.
 */
package com.ixdenix.android.business.bean;

public class ActivitiesWin {

    /**
     * checkCode is text while prizeCheck is an int; both are only stored, never checked against
     * each other.
     */
    private String checkCode;
    /**
     * All four time fields and both id fields are long primitives, so they read 0 rather than null
     * when never set.
     */
    private long checkTime;
    private long createTime;
    private long endTime;
    private Page page;
    private long participateId;
    private int prizeCheck;
    private String prizeGoodsName;
    private String prizeName;
    /**
     * Kept as a String; no parsing into bounds happens here.
     */
    private String prizeRange;
    private long startTime;
    private long targetId;
    private String userAccount;
    /**
     * Avatar address stored as plain text with no format check.
     */
    private String userHeadPortraitURL;
    private String userNickName;

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public long getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public long getParticipateId() {
        return participateId;
    }

    public void setParticipateId(long participateId) {
        this.participateId = participateId;
    }

    public int getPrizeCheck() {
        return prizeCheck;
    }

    public void setPrizeCheck(int prizeCheck) {
        this.prizeCheck = prizeCheck;
    }

    public String getPrizeGoodsName() {
        return prizeGoodsName;
    }

    public void setPrizeGoodsName(String prizeGoodsName) {
        this.prizeGoodsName = prizeGoodsName;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public String getPrizeRange() {
        return prizeRange;
    }

    public void setPrizeRange(String prizeRange) {
        this.prizeRange = prizeRange;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserHeadPortraitURL() {
        return userHeadPortraitURL;
    }

    public void setUserHeadPortraitURL(String userHeadPortraitURL) {
        this.userHeadPortraitURL = userHeadPortraitURL;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }
}

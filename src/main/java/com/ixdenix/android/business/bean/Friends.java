/*
 * Data for one feed post and its author: counters, status codes, text, image addresses, a
 * timestamp and a Page, each with plain accessors. A few fields break the usual pattern. userId
 * can be null, isLong is exposed as a boolean property named long, and shareNumber can be set but
 * not read.
 */
package com.ixdenix.android.business.bean;

public class Friends {

    private long circleId;
    private int circleType;
    private int collectionNumber;
    private int collectionStatus;
    private String contentText;
    private long createTime;
    private int followedStatus;
    private int identificationStatus;
    private String imageUrls;
    /**
     * likeNumber and likeStatus, like collectionNumber and collectionStatus, are separate ints;
     * changing one does not change its partner.
     */
    private int likeNumber;
    private int likeStatus;
    private Page page;
    private String userHeadPortrait;
    /**
     * A boxed Integer, so it can be null; unboxing a null value into an int throws
     * NullPointerException.
     */
    private Integer userId;
    private String userName;
    /**
     * The accessors are isLong() and setLong(), so bean-style tools see the property as long, not
     * isLong.
     */
    private boolean isLong;
    private boolean mine;
    /**
     * Only a setter exists, so the value is written but no method in this class returns it.
     */
    private long shareNumber;

    public long getCircleId() {
        return circleId;
    }

    public void setCircleId(long circleId) {
        this.circleId = circleId;
    }

    public int getCircleType() {
        return circleType;
    }

    public void setCircleType(int circleType) {
        this.circleType = circleType;
    }

    public int getCollectionNumber() {
        return collectionNumber;
    }

    public void setCollectionNumber(int collectionNumber) {
        this.collectionNumber = collectionNumber;
    }

    public int getCollectionStatus() {
        return collectionStatus;
    }

    public void setCollectionStatus(int collectionStatus) {
        this.collectionStatus = collectionStatus;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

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

    public int getIdentificationStatus() {
        return identificationStatus;
    }

    public void setIdentificationStatus(int identificationStatus) {
        this.identificationStatus = identificationStatus;
    }

    public String getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    public int getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(int likeNumber) {
        this.likeNumber = likeNumber;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public String getUserHeadPortrait() {
        return userHeadPortrait;
    }

    public void setUserHeadPortrait(String userHeadPortrait) {
        this.userHeadPortrait = userHeadPortrait;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isLong() {
        return isLong;
    }

    public void setLong(boolean isLong) {
        this.isLong = isLong;
    }

    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public void setShareNumber(long shareNumber) {
        this.shareNumber = shareNumber;
    }
}

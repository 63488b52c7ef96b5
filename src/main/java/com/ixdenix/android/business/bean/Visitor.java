/*
 * Describes one visit record. It holds the visitor's user id, name, head image URL and visitor
 * type, and the related member's id, name and phone. It also holds the article title, visit id,
 * creation time, integer target type, openMsg, readMsg and read_status values, and the Page it
 * came from. Every field is a plain property with a getter and setter and no checks.
 */
package com.ixdenix.android.business.bean;

public class Visitor {

    private String articleTitle;
    /**
     * A long that is read and written unchanged; nothing here converts it to a date.
     */
    private long createTime;
    private int memberId;
    private String memberName;
    private String memberTel;
    private String name;
    private int openMsg;
    /**
     * Null unless set, and each record carries its own Page.
     */
    private Page page;
    /**
     * readMsg and read_status are separate int fields. Nothing here keeps them in step, so each
     * holds only what its own setter was given.
     */
    private int readMsg;
    /**
     * The underscore carries into getRead_status and setRead_status, so the bean property is named
     * read_status.
     */
    private int read_status;
    private int targetType;
    private String userHeadURL;
    private int userId;
    private int visitId;
    private int visitorType;

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberTel() {
        return memberTel;
    }

    public void setMemberTel(String memberTel) {
        this.memberTel = memberTel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOpenMsg() {
        return openMsg;
    }

    public void setOpenMsg(int openMsg) {
        this.openMsg = openMsg;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public int getReadMsg() {
        return readMsg;
    }

    public void setReadMsg(int readMsg) {
        this.readMsg = readMsg;
    }

    public int getRead_status() {
        return read_status;
    }

    public void setRead_status(int read_status) {
        this.read_status = read_status;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getUserHeadURL() {
        return userHeadURL;
    }

    public void setUserHeadURL(String userHeadURL) {
        this.userHeadURL = userHeadURL;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getVisitId() {
        return visitId;
    }

    public void setVisitId(int visitId) {
        this.visitId = visitId;
    }

    public int getVisitorType() {
        return visitorType;
    }

    public void setVisitorType(int visitorType) {
        this.visitorType = visitorType;
    }
}

/*
 * Describes one paged list entry with a creation time, an integer spread type code and a phone
 * number, plus the Page it came from. Every field has a plain getter and setter.
 */
package com.ixdenix.android.business.bean;

public class Personnel_2 {

    private long createTime;
    private Page page;
    private int spreadType;
    private String userTel;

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

    public int getSpreadType() {
        return spreadType;
    }

    public void setSpreadType(int spreadType) {
        this.spreadType = spreadType;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }
}

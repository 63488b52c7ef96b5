/*
 * Data for one submitted form and its submitter. It is Serializable so it can travel in a Bundle,
 * and its FormData entries are Serializable too, so the list is serialized with it. Apart from
 * formDataId, every number is a primitive that reads 0 when unset.
 */
package com.ixdenix.android.business.bean;

import java.io.Serializable;
import java.util.List;

public class Form implements Serializable {

    private String articleTitle;
    /**
     * A single String; no list is built from it in this class.
     */
    private String categoryBeanList;
    private int categoryId;
    /**
     * Defaults to false; the getter follows the isX naming for booleans, so the bean property is
     * chose.
     */
    private boolean chose;
    private long createTime;
    private int dealtStatus;
    private List<FormData> formDataBeans;
    /**
     * A boxed Long, the only field here that can be null as well as 0; unboxing it into a long
     * while it is null throws NullPointerException.
     */
    private Long formDataId;
    private int formId;
    private String formName;
    private String formNotes;
    private Page page;
    /**
     * unDealtNumber and dealtStatus are raw ints with no range checks.
     */
    private int unDealtNumber;
    /**
     * Age and sex are kept as text, not as numbers or fixed choices.
     */
    private String userAge;
    private String userHeadURL;
    private String userName;
    private String userSex;
    private String userTel;

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getCategoryBeanList() {
        return categoryBeanList;
    }

    public void setCategoryBeanList(String categoryBeanList) {
        this.categoryBeanList = categoryBeanList;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public boolean isChose() {
        return chose;
    }

    public void setChose(boolean chose) {
        this.chose = chose;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getDealtStatus() {
        return dealtStatus;
    }

    public void setDealtStatus(int dealtStatus) {
        this.dealtStatus = dealtStatus;
    }

    public List<FormData> getFormDataBeans() {
        return formDataBeans;
    }

    public void setFormDataBeans(List<FormData> formDataBeans) {
        this.formDataBeans = formDataBeans;
    }

    public Long getFormDataId() {
        return formDataId;
    }

    public void setFormDataId(Long formDataId) {
        this.formDataId = formDataId;
    }

    public int getFormId() {
        return formId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getFormNotes() {
        return formNotes;
    }

    public void setFormNotes(String formNotes) {
        this.formNotes = formNotes;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public int getUnDealtNumber() {
        return unDealtNumber;
    }

    public void setUnDealtNumber(int unDealtNumber) {
        this.unDealtNumber = unDealtNumber;
    }

    public String getUserAge() {
        return userAge;
    }

    public void setUserAge(String userAge) {
        this.userAge = userAge;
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

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }
}

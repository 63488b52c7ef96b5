/*
 * Holds a logged-in user's profile. It covers the account, name, head portrait URL, integer id and
 * identification code, the ID card number with the URLs of its front and tails images, and the
 * business name, location, detailed location and license URL. AccountLoginPresenter builds it with
 * fastjson from the login response's userInfo text and saves it back as JSON, so these accessors
 * decide which keys are read and written. It is Serializable and its fields are only Strings and
 * ints.
 */
package com.ixdenix.android.business.bean;

import java.io.Serializable;

public class User implements Serializable {

    private String businessDetailedLocation;
    private String businessLicenseUrl;
    private String businessLocation;
    private String businessName;
    /**
     * The three ID card accessors keep the upper-case IDCard prefix. Because fastjson derives
     * property names from accessor names, renaming them can change the keys in the saved JSON.
     */
    private String IDCard;
    private String IDCardFrontUrl;
    private String IDCardTailsUrl;
    private String name;
    private String userAccount;
    private String userHeadPortraitURL;
    /**
     * userId and userIdentification are ints, so they stay 0 when the JSON omits them.
     */
    private int userId;
    private int userIdentification;

    public String getBusinessDetailedLocation() {
        return businessDetailedLocation;
    }

    public void setBusinessDetailedLocation(String businessDetailedLocation) {
        this.businessDetailedLocation = businessDetailedLocation;
    }

    public String getBusinessLicenseUrl() {
        return businessLicenseUrl;
    }

    public void setBusinessLicenseUrl(String businessLicenseUrl) {
        this.businessLicenseUrl = businessLicenseUrl;
    }

    public String getBusinessLocation() {
        return businessLocation;
    }

    public void setBusinessLocation(String businessLocation) {
        this.businessLocation = businessLocation;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getIDCard() {
        return IDCard;
    }

    public void setIDCard(String IDCard) {
        this.IDCard = IDCard;
    }

    public String getIDCardFrontUrl() {
        return IDCardFrontUrl;
    }

    public void setIDCardFrontUrl(String IDCardFrontUrl) {
        this.IDCardFrontUrl = IDCardFrontUrl;
    }

    public String getIDCardTailsUrl() {
        return IDCardTailsUrl;
    }

    public void setIDCardTailsUrl(String IDCardTailsUrl) {
        this.IDCardTailsUrl = IDCardTailsUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserIdentification() {
        return userIdentification;
    }

    public void setUserIdentification(int userIdentification) {
        this.userIdentification = userIdentification;
    }
}

/*
 * Carries launch-screen advertising settings: a title, separate image addresses for iOS and
 * Android, a display duration, a jump flag and a jump address. Every value, the duration and the
 * flag included, is a String, so callers must parse startShowTime into a number and compare isJump
 * as text, for example "1".equals(getIsJump()). Any field never set reads null. The accessors only
 * store and return values.
 */
package com.ixdenix.android.business.bean;

public class LauncherAdv {

 /**
     * 启动页标题
     */
    private  String startPageTitle;

    /**
     * 启动页IOS广告图地址
     */
    private String IOS_startImage;

    /**
     * 启动页ANDROID广告图地址
     */
    private String Android_startImage;

    /**
     * 广告持续时间
     */
    private String startShowTime;

    /**
     * 是否有文章跳转链接（1为有链接，0为没有）
     */
    private String isJump;

    /** 文章跳转链接地址 */
    private String articleJumpAddress;

    public String getStartPageTitle() {
        return startPageTitle;
    }

    public void setStartPageTitle(String startPageTitle) {
        this.startPageTitle = startPageTitle;
    }

    public String getArticleJumpAddress() {
        return articleJumpAddress;
    }

    public void setArticleJumpAddress(String articleJumpAddress) {
        this.articleJumpAddress = articleJumpAddress;
    }

    public String getAndroid_startImage() {
        return Android_startImage;
    }

    /**
     * The parameter is lowercase while the field name starts with a capital, so the assignment
     * needs no this qualifier.
     */
    public void setAndroid_startImage(String android_startImage) {
        Android_startImage = android_startImage;
    }

    public String getIsJump() {
        return isJump;
    }

    public void setIsJump(String isJump) {
        this.isJump = isJump;
    }

    public String getIOS_startImage() {
        return IOS_startImage;
    }

    public void setIOS_startImage(String IOS_startImage) {
        this.IOS_startImage = IOS_startImage;
    }

    public String getStartShowTime() {
        return startShowTime;
    }

    public void setStartShowTime(String startShowTime) {
        this.startShowTime = startShowTime;
    }
}

/*
 * Holds three text parts of one item: a title, a subtitle and content. Each is a String that stays
 * null until its setter is called.
 */
package com.ixdenix.android.business.bean;

public class Review {

    private String content;
    private String subtitle;
    private String title;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

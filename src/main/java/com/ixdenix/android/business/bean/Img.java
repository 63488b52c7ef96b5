/*
 * Pairs an image URL with its Page. Serializing an Img that has a page set relies on Page also
 * implementing Serializable.
 */
package com.ixdenix.android.business.bean;

import java.io.Serializable;

public class Img implements Serializable {

    private String imageUrl;
    private Page page;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}

/*
 * Holds a search text and a popular flag. The flag's getter is named getPopular rather than
 * isPopular, but both accessors map to the property popular.
 */
package com.ixdenix.android.business.bean;

public class PopularSearch {

    private boolean popular;
    private String searchContent;

    public boolean getPopular() {
        return popular;
    }

    public void setPopular(boolean popular) {
        this.popular = popular;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }
}

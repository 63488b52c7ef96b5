/*
 * Pairs an integer sort id with a sort name. Both are plain properties that are set and read
 * through accessors.
 */
package com.ixdenix.android.business.bean;

public class Sort {

    private int sortId;
    private String sortName;

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }
}

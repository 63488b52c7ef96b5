/*
 * Sectioned-list entry carrying only a check flag, false by default; the no-argument constructor
 * makes a non-header item with a null header.
 */
package com.ixdenix.android.business.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class Filter extends SectionEntity {


    private boolean check;

    public Filter(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public Filter() {
        super(false,null);
    }


    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

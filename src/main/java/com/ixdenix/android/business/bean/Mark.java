/*
 * Mark with a public id and name, usable as a sectioned-list header or item; the no-argument
 * constructor gives a non-header item.
 */
package com.ixdenix.android.business.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.io.Serializable;

public class Mark  extends SectionEntity implements Serializable {

 public int markId;
 public String markName;

    public Mark(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public Mark() {
        super(false,null);
    }
}

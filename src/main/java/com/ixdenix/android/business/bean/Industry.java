/*
 * Holds one industry entry for a sectioned list, either a header row or an item with id, name and
 * chosen flag.
 */
package com.ixdenix.android.business.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class Industry extends SectionEntity {



 public   int industryId;
 public   String industryName;
 public   boolean choosed;
    public Industry(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public Industry() {
        // Builds a non-header item with no header text.
        super(false,null);
    }
}

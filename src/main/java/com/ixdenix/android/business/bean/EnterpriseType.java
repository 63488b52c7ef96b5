/*
 * Selectable enterprise type for a sectioned list. The header constructor leaves type at 0 and
 * typeName null; the title constructor builds a non-header item.
 */
package com.ixdenix.android.business.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class EnterpriseType extends SectionEntity {

    public boolean choosed;
    public int type;
    public String typeName;

    public EnterpriseType(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public EnterpriseType(String title, int type) {
        super(false,null);
        this.typeName = title;
        this.type = type;
    }
}

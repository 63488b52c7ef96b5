/*
 * Immutable list row for a multi-type adapter, filled once by the constructor. getItemType()
 * returns 1 for a title row and 0 otherwise, so the adapter picks one layout per row kind.
 */
package com.ixdenix.android.business.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FormDataRv implements MultiItemEntity {

    private int fieldType;
    private String content;
    private boolean isTitle;

    public FormDataRv(int fieldType, String content, boolean isTitle) {
        this.fieldType = fieldType;
        this.content = content;
        this.isTitle = isTitle;
    }

    public int getFieldType() {
        return fieldType;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int getItemType() {
        return isTitle ? 1 : 0;
    }
}

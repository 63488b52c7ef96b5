/*
 * Definition of one form field: title, int type, an isRequired flag stored as an int, and
 * up_-prefixed title and reminder strings, each with plain accessors.
 */
package com.ixdenix.android.business.bean;

public class FormItem {

    private String fieldTitle;
    private int fieldType;
    /**
     * An int rather than a boolean, so any value passes through unchanged; nothing here checks it.
     */
    private int isRequired;
    /**
     * The underscore names carry into the accessors, such as getUp_fieldReminder.
     */
    private String up_fieldReminder;
    private String up_fieldTitle;

    public String getFieldTitle() {
        return fieldTitle;
    }

    public void setFieldTitle(String fieldTitle) {
        this.fieldTitle = fieldTitle;
    }

    public int getFieldType() {
        return fieldType;
    }

    public void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }

    public int getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(int isRequired) {
        this.isRequired = isRequired;
    }

    public String getUp_fieldReminder() {
        return up_fieldReminder;
    }

    public void setUp_fieldReminder(String up_fieldReminder) {
        this.up_fieldReminder = up_fieldReminder;
    }

    public String getUp_fieldTitle() {
        return up_fieldTitle;
    }

    public void setUp_fieldTitle(String up_fieldTitle) {
        this.up_fieldTitle = up_fieldTitle;
    }
}

/*
 * Describes one form field: a category name, an integer field type code, an isRequired value
 * stored as an int rather than a boolean, and option text. The getter is getIsRequired, so its
 * bean property is isRequired.
 */
package com.ixdenix.android.business.bean;

public class UpForm {

    private String categoryName;
    private int fieldType;
    private int isRequired;
    private String optionText;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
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

    public String getOptionText() {
        return optionText;
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
    }
}

/*
 * One field of a form: name, value, an int field type and an optional list of string options. It
 * is Serializable, so a Form carrying a list of these can be serialized whole.
 */
package com.ixdenix.android.business.bean;

import java.io.Serializable;
import java.util.List;

public class FormData implements Serializable {

    private String categoryName;
    private String categoryValue;
    private int fieldType;
    /**
     * Null until set, so code reading options must handle a field that has none.
     */
    private List<String> optionList;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryValue() {
        return categoryValue;
    }

    public void setCategoryValue(String categoryValue) {
        this.categoryValue = categoryValue;
    }

    public int getFieldType() {
        return fieldType;
    }

    public void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }

    public List<String> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<String> optionList) {
        this.optionList = optionList;
    }
}

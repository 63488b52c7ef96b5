/*
 * One selectable city for the pickerview option picker: the picker shows getCharSequence(), which
 * is the name, and reads getValue(), which is the string cityId.
 */
package com.ixdenix.android.business.bean;

import org.jaaksi.pickerview.dataset.OptionDataSet;

import java.util.List;

public class City implements OptionDataSet {

    private String cityId;
    private String name;
    private int parentId;
    private int type;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * parentId and type have setters but no getters, so nothing in this class exposes them.
     */
    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public CharSequence getCharSequence() {
        return name;
    }

    /**
     * Always null, so a City offers no lower level of options.
     */
    @Override
    public List<? extends OptionDataSet> getSubs() {
        return null;
    }

    @Override
    public String getValue() {
        return cityId;
    }
}

/*
 * Groups two category types under one outer class that has no state of its own. Category holds
 * only a name. Item adds an integer category id and a parent id, and only Item implements
 * Serializable.
 */
package com.ixdenix.android.business.bean;

import java.io.Serializable;

public class Tags {

    public static class Category {

        private String categoryName;

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }
    }

    public static class Item implements Serializable {

        private int categoryId;
        private String categoryName;
        private int parentId;

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }
    }
}

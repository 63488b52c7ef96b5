/*
 * Pagination state: the current page and the total pages, as public fields.
 */
package com.ixdenix.android.business.bean;

import java.io.Serializable;

public class Page implements Serializable {

    public int currentPage;
    public int totalPage;
}

/*
 * Public-field record pairing a brand id and name with a page and a choose flag; Serializable.
 */
package com.ixdenix.android.business.bean;

import java.io.Serializable;

public class Brand implements Serializable{



    /**
     * brandId : 1
     * brandName : 1
     */

    public int brandId;
    public String brandName;
    public Page page;
    public boolean choose;

}

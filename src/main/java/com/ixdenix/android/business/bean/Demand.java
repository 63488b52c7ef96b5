/*
 * Demand entry usable as a section header or item in a sectioned adapter; the no-argument
 * constructor builds a non-header item with a null header.
 */
package com.ixdenix.android.business.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.io.Serializable;

public class Demand  extends SectionEntity implements Serializable {


 /**
  * demand : E分析
  * demandId : 7
  */
 public int demandId;
 public String demand;
 public int demandType;

    public boolean choosed;

    public Demand(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public Demand() {
        super(false,null);
    }
}

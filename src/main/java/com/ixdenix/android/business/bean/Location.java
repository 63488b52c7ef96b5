package com.ixdenix.android.business.bean;

import java.io.Serializable;

public class Location implements Serializable{

    /**
     * address : string
     * aOIName : string
     * addressCode : string
     * city : string
     * cityCode : string
     * country : string
     * createTime : 1541249442999
     * district : string
     * latitude : string
     * locationId : 1
     * longitude : string
     * number : string
     * pOIName : string
     * province : string
     * street : string
     * userId : 1
     */

    public String address;
    public String aOIName;
    public String addressCode;
    public String city;
    public String cityCode;
    public String country;
    public long createTime;
    public String district;
    public String latitude;
    public int locationId;
    public String longitude;
    public String number;
    public String pOIName;
    public String province;
    public String street;
    public int userId;
}

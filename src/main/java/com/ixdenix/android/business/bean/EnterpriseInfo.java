/*
 * Holds an enterprise profile as public fields: contact and address details, logo and QR code
 * addresses, a Location, a Mark and lists of Brand, Demand and Industry entries. The field note
 * shows a JSON sample with matching keys, where identityList entries carry the Demand keys
 * demandId, demand and demandType. There are no methods, so any code with a reference can read or
 * replace any field, and unset lists and objects are null. Java serialization of a filled instance
 * also needs Location, Page, Industry and the list implementations to be serializable; Brand,
 * Demand and Mark are.
 */
package com.ixdenix.android.business.bean;

import java.io.Serializable;
import java.util.List;

public class EnterpriseInfo implements Serializable {

    public List<Brand> brandList;
    public Page page;
    public boolean perfectStatus;
    /**
     * cityId : 0
     * location : {"address":"string","aOIName":"string","addressCode":"string","city":"string","cityCode":"string","country":"string","createTime":1541249442999,"district":"string","latitude":"string","locationId":1,"longitude":"string","number":"string","pOIName":"string","province":"string","street":"string","userId":1}
     * enterpriseAddress : string
     * enterpriseId : 1
     * enterpriseName : string
     * enterpriseScope : string
     * enterpriseTel : string
     * enterpriseType : 0
     * enterpriseUrl : string
     * enterpriseWeixin : string
     * identityList : [{"createTime":1541249833995,"demand":"E分析","demandId":7,"demandType":1,"updateTime":1541249833995}]
     * locationId : 1
     * logoUrl : string
     * qRCodeUrl : string
     * sourceType : 0
     * userName : string
     * userPosition : string
     */

    public int cityId;
    public Location location;
    public String enterpriseAddress;
    public String enterpriseName;
    public String enterpriseScope;
    public String enterpriseTel;
    public int enterpriseType;
    public String enterpriseUrl;
    public String enterpriseWeixin;
    public int locationId;
    public String logoUrl;
    public String qRCodeUrl;
    public int sourceType;
    public String userName;
    public String userPosition;
    public long enterpriseId;

    public Mark mark;

    public boolean markStatus;
    /**
     * identityList and demandList both hold Demand but are separate lists; filling one leaves the
     * other unchanged.
     */
    public List<Demand> identityList;
    public List<Demand> demandList;

    public List<Industry> industryList;



}

/*
 * A serializable shipping address. It holds the consignee and mobile number, a region given both
 * as one id and name and as three separate levels, a street address, a postcode and a default
 * flag. Every field is a string with plain accessors, so no format or consistency between the
 * region fields is enforced here.
 */
package com.pelrevex.main.entity;

import java.io.Serializable;

/**
 * 收货地址
 */
public class DeliveryEntity implements Serializable {
    private String addrId;
    private String userId;
    private String consignee;
    private String phoneMob;
    /**
     * regionId and regionName sit beside region1 to region3 with nothing tying them together. A
     * change to one set has to be mirrored in the other by the caller.
     */
    private String regionId;
    private String regionName;
    private String region1;
    private String region2;
    private String region3;
    private String address;
    private String zipcode;
    /**
     * A string flag, not a boolean, so tests must match the exact text the source uses. Nothing
     * here stops two addresses from both being marked default.
     */
    private String ifDefault;

    public String getAddrId() {
        return addrId;
    }

    public void setAddrId(String addrId) {
        this.addrId = addrId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getPhoneMob() {
        return phoneMob;
    }

    public void setPhoneMob(String phoneMob) {
        this.phoneMob = phoneMob;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getRegion1() {
        return region1;
    }

    public void setRegion1(String region1) {
        this.region1 = region1;
    }

    public String getRegion2() {
        return region2;
    }

    public void setRegion2(String region2) {
        this.region2 = region2;
    }

    public String getRegion3() {
        return region3;
    }

    public void setRegion3(String region3) {
        this.region3 = region3;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getIfDefault() {
        return ifDefault;
    }

    public void setIfDefault(String ifDefault) {
        this.ifDefault = ifDefault;
    }
}

/*
 * Carries one financial product record as String fields with matching getters and setters, plus an
 * int type tag and an orderId. Every value, rates and times included, is stored as text exactly as
 * set, with no parsing or checks. The TYPE_ constants name values for the type field.
 */
package com.pelrevex.main.entity;

import java.io.Serializable;

public class JlbFinancialProductsEntity implements Serializable {
    /**
     * TYPE_TITLE is 0, which is also the int default, so an object whose type was never set reads
     * as TYPE_TITLE.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CONTENT = 1;
    /**
     * TYPE_COUNT is 2, the number of kinds declared above it.
     */
    public static final int TYPE_COUNT = 2;

    private  String  currentDate;
    private  String   financialProId;
    private  String   finProName;
    private   String  proType;
    private   String  proSort;
    /**
     * The amount and both return rates are Strings, so callers comparing or summing them must
     * parse first; a null or non-numeric value passes through untouched.
     */
    private   String  miAmount;
    private   String  fromReturnRate;
    private  String   endReturnRate;
    private   String  startTime;
    private   String  endTime;
    private   String  proIntroduce;
    private   String  proExplain;
    private   String   timeLimit;
    private   String   xieyi;
    private  String  hetong;
    /**
     * The underscores carry into the accessors getBuy_from_time and getBuy_end_time, so bean-style
     * mappers see properties named buy_from_time and buy_end_time; renaming the accessors changes
     * those keys.
     */
    private String buy_from_time;
    private String buy_end_time;
    private  String  userId;
    private String name;
    /**
     * Tag for the TYPE_ constants above; as a primitive int it cannot be null and starts at 0.
     */
    private  int  type;
    private String orderId;

    public String getFinancialProId() {
        return financialProId;
    }

    public void setFinancialProId(String financialProId) {
        this.financialProId = financialProId;
    }

    public String getFinProName() {
        return finProName;
    }

    public void setFinProName(String finProName) {
        this.finProName = finProName;
    }

    public String getProSort() {
        return proSort;
    }

    public void setProSort(String proSort) {
        this.proSort = proSort;
    }
    public String getProType() {
        return proType;
    }

    public void setProType(String proType) {
        this.proType = proType;
    }

    public String getMiAmount() {
        return miAmount;
    }

    public void setMiAmount(String miAmount) {
        this.miAmount = miAmount;
    }

    public String getFromReturnRate() {
        return fromReturnRate;
    }

    public void setFromReturnRate(String fromReturnRate) {
        this.fromReturnRate = fromReturnRate;
    }

    public String getEndReturnRate() {
        return endReturnRate;
    }

    public void setEndReturnRate(String endReturnRate) {
        this.endReturnRate = endReturnRate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getProIntroduce() {
        return proIntroduce;
    }

    public void setProIntroduce(String proIntroduce) {
        this.proIntroduce = proIntroduce;
    }

    public String getProExplain() {
        return proExplain;
    }

    public void setProExplain(String proExplain) {
        this.proExplain = proExplain;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getXieyi() {
        return xieyi;
    }

    public void setXieyi(String xieyi) {
        this.xieyi = xieyi;
    }

    public String getHetong() {
        return hetong;
    }

    public void setHetong(String hetong) {
        this.hetong = hetong;
    }


    public String getBuy_from_time() {
        return buy_from_time;
    }

    public void setBuy_from_time(String buy_from_time) {
        this.buy_from_time = buy_from_time;
    }

    public String getBuy_end_time() {
        return buy_end_time;
    }

    public void setBuy_end_time(String buy_end_time) {
        this.buy_end_time = buy_end_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    /**
     * The only constructor and it takes no arguments; every field starts null except type, which
     * starts at 0, so objects are filled in through the setters.
     */
    public JlbFinancialProductsEntity() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}

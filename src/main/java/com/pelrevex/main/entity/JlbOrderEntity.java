/*
 * Carries one order record for a financial product: ids, names, times and counts as Strings or
 * Longs, the rate and money amounts as boxed Doubles, and an int type tag. Getters return what the
 * setters stored, and the static getters only return the TYPE_ constants. No value is derived or
 * checked here.
 */
package com.pelrevex.main.entity;

import java.io.Serializable;

public class JlbOrderEntity implements Serializable {
    /**
     * Same three values as the constants in JlbFinancialProductsEntity: 0 and 1 for the two kinds
     * and 2 for their count; type starts at 0, equal to TYPE_TITLE.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_COUNT = 2;
    private String orderId;
    /**
     * userId and fproductId are Long here, while JlbFinancialProductsEntity keeps its userId as a
     * String, so moving an id between the two needs conversion.
     */
    private Long userId;
    private Long fproductId;
    private String finProName;
    private String jaddTime;
    private String endTime;
    /**
     * The rate and money fields are boxed Double and can be null; unboxing a null into a double,
     * as in profit + totalMoney, throws NullPointerException.
     */
    private Double thatTimeRate;
    private Double surplusMoney;
    private Double profit;
    private Double totalMoney;
    private String comeinFrozenIsover;
    private String  days;
    private String  name;
    private String orderNumber;
    /**
     * orderidStr is a separate String from orderId; setting one does not change the other.
     */
    private String  orderidStr;
    private String countOrder;
    private  int  type;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }


    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getFproductId() {
        return fproductId;
    }

    public void setFproductId(Long fproductId) {
        this.fproductId = fproductId;
    }



    public String getJaddTime() {
        return jaddTime;
    }

    public void setJaddTime(String jaddTime) {
        this.jaddTime = jaddTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Double getThatTimeRate() {
        return thatTimeRate;
    }

    public void setThatTimeRate(Double thatTimeRate) {
        this.thatTimeRate = thatTimeRate;
    }

    public Double getSurplusMoney() {
        return surplusMoney;
    }

    public void setSurplusMoney(Double surplusMoney) {
        this.surplusMoney = surplusMoney;
    }

    public Double getProfit() {
        return profit;
    }

    public void setProfit(Double profit) {
        this.profit = profit;
    }

    public Double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(Double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getComeinFrozenIsover() {
        return comeinFrozenIsover;
    }

    public void setComeinFrozenIsover(String comeinFrozenIsover) {
        this.comeinFrozenIsover = comeinFrozenIsover;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getOrderidStr() {
        return orderidStr;
    }

    public void setOrderidStr(String orderidStr) {
        this.orderidStr = orderidStr;
    }

    public String getCountOrder() {
        return countOrder;
    }

    public void setCountOrder(String countOrder) {
        this.countOrder = countOrder;
    }

    public String getFinProName() {
        return finProName;
    }

    public void setFinProName(String finProName) {
        this.finProName = finProName;
    }
    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * Static accessors that return the constants unchanged, so getTypeTitle() is 0,
     * getTypeContent() is 1 and getTypeCount() is 2.
     */
    public static int getTypeTitle() {
        return TYPE_TITLE;
    }

    public static int getTypeContent() {
        return TYPE_CONTENT;
    }

    public static int getTypeCount() {
        return TYPE_COUNT;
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
}

/*
 * A serializable record of one funds application: ids, amount, a paid flag, the order type, and
 * the add date and time as two separate strings.
 */
package com.pelrevex.main.entity;

import java.io.Serializable;

/**
 * 资金申请记录
 */
public class MemberBalancesEntity implements Serializable {
    private String id;
    private String logId;
    private String amount;
    /**
     * A string flag, so checks must match its exact text rather than test a boolean.
     */
    private String isPaid;
    private String orderType;
    /**
     * The date and time arrive as two strings. Showing a full timestamp means joining them, and
     * ordering records correctly needs both parts.
     */
    private String addDateStr;
    private String addTimeStr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(String isPaid) {
        this.isPaid = isPaid;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getAddDateStr() {
        return addDateStr;
    }

    public void setAddDateStr(String addDateStr) {
        this.addDateStr = addDateStr;
    }

    public String getAddTimeStr() {
        return addTimeStr;
    }

    public void setAddTimeStr(String addTimeStr) {
        this.addTimeStr = addTimeStr;
    }
}

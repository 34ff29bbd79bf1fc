/*
 * A serializable record of one purchase's order number and paid amount, both kept as strings
 * exactly as received, with no parsing or checks.
 */
package com.pelrevex.main.collect;

import java.io.Serializable;

/**
 * 金联卡消费记录
 */
public class PurchaseHistoryBean implements Serializable {
    private String orderSn;
    private String payAmount;

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }
}

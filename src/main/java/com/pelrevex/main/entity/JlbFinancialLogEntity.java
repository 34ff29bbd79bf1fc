/*
 * A serializable bill line with a user id, change description, change time and a jinlianMoney
 * amount, all stored as strings.
 */
package com.pelrevex.main.entity;

import java.io.Serializable;

/**
 * 金联宝账单
 */
public class JlbFinancialLogEntity implements Serializable {
    private String userId;
    private String changeDesc;
    private String changeTime;
    /**
     * The amount is kept as text, so summing lines means parsing each value. Its sign and format
     * are whatever the source sent.
     */
    private String jinlianMoney;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChangeDesc() {
        return changeDesc;
    }

    public void setChangeDesc(String changeDesc) {
        this.changeDesc = changeDesc;
    }

    public String getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    public String getJinlianMoney() {
        return jinlianMoney;
    }

    public void setJinlianMoney(String jinlianMoney) {
        this.jinlianMoney = jinlianMoney;
    }
}

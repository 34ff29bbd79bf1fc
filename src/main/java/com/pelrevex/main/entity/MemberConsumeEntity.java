/*
 * A serializable account detail line with a change type, description and money. The moment of
 * change is held three ways: a raw changeTime plus separate date and time strings.
 */
package com.pelrevex.main.entity;

import java.io.Serializable;

/**
 * 账户明细
 */
public class MemberConsumeEntity implements Serializable {
    private String changeType;
    private String changeDesc;
    private String userMoney;
    /**
     * Kept beside changeDateStr and changeTimeStr with nothing deriving one from another. Each
     * form that will be read has to be set on its own.
     */
    private String changeTime;
    private String changeDateStr;
    private String changeTimeStr;

    public String getChangeType() {
        return changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public String getChangeDesc() {
        return changeDesc;
    }

    public void setChangeDesc(String changeDesc) {
        this.changeDesc = changeDesc;
    }

    public String getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }

    public String getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    public String getChangeDateStr() {
        return changeDateStr;
    }

    public void setChangeDateStr(String changeDateStr) {
        this.changeDateStr = changeDateStr;
    }

    public String getChangeTimeStr() {
        return changeTimeStr;
    }

    public void setChangeTimeStr(String changeTimeStr) {
        this.changeTimeStr = changeTimeStr;
    }
}

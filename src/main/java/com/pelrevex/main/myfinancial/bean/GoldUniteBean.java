/*
 * Holds one card's data as string fields with plain getters and setters, plus two separate boolean
 * flags. The flag checked is read through isType and written through setType(boolean), an overload
 * next to setType(String). So setType("x") changes type, while setType(true) changes checked.
 * isSelect is public and also has accessors, so a direct write and setSelect change the same
 * value. The class is Serializable, so both flags travel with the card when it is passed between
 * pages.
 */
package com.pelrevex.main.myfinancial.bean;

import java.io.Serializable;

/**
 * 金联卡
 */
public class GoldUniteBean implements Serializable {
    private String cardnumber;
    private String cardmoney;
    private String cardpaypsd;
    private String fee;
    private String initpsd;
    private String sfz;
    private String userphone;
    private String batchUid;
    private String state;
    private String uid;
    private String type;
    /** 支付时是否选中 */
    private boolean checked;
    /** 订单中是否选中 */
    public boolean isSelect;

    public String getCardnumber() {
        return cardnumber;
    }

    public void setCardnumber(String cardnumber) {
        this.cardnumber = cardnumber;
    }

    public String getCardmoney() {
        return cardmoney;
    }

    public void setCardmoney(String cardmoney) {
        this.cardmoney = cardmoney;
    }

    public String getCardpaypsd() {
        return cardpaypsd;
    }

    public void setCardpaypsd(String cardpaypsd) {
        this.cardpaypsd = cardpaypsd;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getInitpsd() {
        return initpsd;
    }

    public void setInitpsd(String initpsd) {
        this.initpsd = initpsd;
    }

    public String getSfz() {
        return sfz;
    }

    public void setSfz(String sfz) {
        this.sfz = sfz;
    }

    public String getUserphone() {
        return userphone;
    }

    public void setUserphone(String userphone) {
        this.userphone = userphone;
    }

    public String getBatchUid() {
        return batchUid;
    }

    public void setBatchUid(String batchUid) {
        this.batchUid = batchUid;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns checked, not the type string; it pairs with setType(boolean) below.
     */
    public boolean isType() {
        return checked;
    }

    /**
     * Java picks the overload by argument type: a boolean argument comes here and sets checked,
     * while a String goes to setType(String) and sets type.
     */
    public void setType(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}

/*
 * Holds one charge-history record (time text, order and process type, amount, paid flag and note).
 * getMap flattens it into a raw HashMap, and the process type decides whether the amount is given
 * a leading plus sign.
 */
package com.pelrevex.main.wallet.bean;

import com.pelrevex.main.utils.BaseBean;

import java.util.HashMap;

public class ChargeHistoryBean extends BaseBean {




    private String addTimeStr;
    /**
     * orderType is stored but never copied into the map built by getMap.
     */
    private int orderType;
    private int processType;

    /**
     * Stored as a float, so string concatenation in getMap always prints a decimal part.
     */
    private float amount;
    private String isPaid;
//    当processType为0时，amountStr为正数，即“ +45”
    private String userNote;

    public String getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(String isPaid) {
        this.isPaid = isPaid;
    }

    public float getAmount() {
        return amount;
    }




    public void setAmount(float amount) {
        this.amount = amount;
    }

    public int getProcessType() {
        return processType;
    }

    public void setProcessType(int processType) {
        this.processType = processType;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getAddTimeStr() {
        return addTimeStr;
    }

    public void setAddTimeStr(String addTimeStr) {
        this.addTimeStr = addTimeStr;
    }

    public String getUserNote() {
        return userNote;
    }

    public void setUserNote(String userNote) {
        this.userNote = userNote;
    }

    /**
     * Constants that processType is compared against in getMap. Only PROCESS_TYPE_CHARGE changes
     * the output.
     */
    public class ProcessType{
        public static final int PROCESS_TYPE_CHARGE = 0;
        public static final int PROCESS_TYPE_GET_CASH = 1;
        public static final int PROCESS_TYPE_GET_FEE = 2;
    }

    public HashMap getMap(){
        HashMap map = new HashMap();
        map.put("addTimeStr",getAddTimeStr());
        // Worked example: with a charge, processType 0, and amount 45 the value becomes the String
        // "+45.0". Cash-out and fee rows store the Float 45.0 itself, so amountStr's type depends
        // on processType.
        if(getProcessType() == ProcessType.PROCESS_TYPE_CHARGE)    map.put("amountStr","+"+getAmount());
        else   map.put("amountStr",getAmount());
        map.put("userNote",getUserNote());
        map.put("processType",getProcessType());
        map.put("isPaid",getIsPaid());
        return map;
    }
}

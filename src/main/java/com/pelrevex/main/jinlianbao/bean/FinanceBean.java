/*
 * Plain data holder for one financial product, with public fields for its ids, name, description,
 * sort order, times, a float amount and return rates.
 */
package com.pelrevex.main.jinlianbao.bean;

public class FinanceBean {
    public int proType;
    public String financialProId; //理财产品ID
    public String finProName;
    public String proExplain;
    public int proSort;
    public String startTime;
    public String endTime;
    public String limitTime;

    public float miAmount;

    public String endReturnRate;

    public float fromReturnRate;    //年化率
}

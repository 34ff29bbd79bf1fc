package com.pelrevex.main.payment;

/**
 * 付款统一使用
 * 
 */
public class OrderType {
    /* 商品类 */
    public static final int ORDET_TYPE_GOODS = 0;
    /* 充值类 */
    public static final int ORDET_TYPE_RECHARGE = 1;
    /*理财类*/
    public static final int ORDET_TYPE_FINANCE = 2;

}

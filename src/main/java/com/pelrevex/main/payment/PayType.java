/*
 * Integer codes for payment methods, compared against payType in the payment flow;
 * INTENT_TYPE_BANK_CORD is a mutable static, unlike the final codes.
 */
package com.pelrevex.main.payment;

/**
 * 支付类型常量
 */
public class PayType {
    public static final int PAY_TYPE_WALLET = 0;
    public static final int PAY_TYPE_ALIPAY = 1;
    public static final int PAY_TYPE_WECHAT = 2;
    public static final int PAY_TYPE_JLK = 3;
    /* 易宝 */
    public static final int PAY_TYPE_YEEPAY = 4;
    public static final int PAY_TYPE_JYT = 5;
    /*拉卡拉*/
    public static final int PAY_TYPE_LKL = 6;
    public static int INTENT_TYPE_BANK_CORD = -1;
}

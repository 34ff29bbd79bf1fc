/*
 * Mutable static fields shared across the app. Payment pages write order_id, order_price, order_sn
 * and pay_log_id before BasicActivity's payment methods read them, and values stay until
 * overwritten.
 */
package com.pelrevex.main.utils;

/**
 * 全局变量：订单支付信息、屏幕宽度等
 */
public class Constants {
    /**
     * All string fields start empty and are never reset here.
     */
    public static String YUER = "";
    public static String order_price = "";
    public static String order_sn = "";
    public static String order_id = "";
    public static String usermoney = "";
    public static String is_order_pay = "";
    public static String frozenmoney = "";
    public static String pay_log_id = "";
    public static String verifyCode = "";
    public static String cardNo = "";
    public static String goodsId = "";
    public static String JINLIANKA = "";
    public static String tranAmount = "";
    /** 屏幕宽度（px） */
    public static int width;
    /** 首页图片高度（px） */
    public static int screenSize2;
}

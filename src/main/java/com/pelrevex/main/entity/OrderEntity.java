/*
 * Holds one order as plain data: ids, several status codes with their display texts, money amounts
 * kept as strings, a quantity and two lists of line items. Each field is private and is reached
 * only through its own getter and setter, which store and return the value as given, with no
 * checks or conversion. The class is Serializable, so a whole order can be serialized, as long as
 * the OrderBean and OrderGoodsEntity items it holds can be serialized too.
 */
package com.pelrevex.main.entity;

import com.pelrevex.main.goods.OrderBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单
 */
public class OrderEntity implements Serializable {
    private String orderId;
    private String orderSn;
    /**
     * The status fields are plain strings that are never parsed or compared here, so their codes
     * are whatever the caller stores.
     */
    private String orderStatus;
    private String shippingStatus;
    private String payStatus;
    private String orderStatusStr;
    private String statusName;
    private String addTime;
    /**
     * No rule ties new_orderAmount to orderAmount or goodsAmount, and all amounts are strings, so
     * callers do any arithmetic or formatting themselves.
     */
    private String new_orderAmount;
    private String orderAmount;
    private String goodsAmount;
    /**
     * Because quantity is a primitive int, an order that was never given a quantity reads 0, not
     * null.
     */
    private int quantity;
    /**
     * Neither list is created here, so both read null until they are set.
     */
    private List<OrderBean> list;
    private ArrayList<OrderGoodsEntity> orderGoodsEntities;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getShippingStatus() {
        return shippingStatus;
    }

    public void setShippingStatus(String shippingStatus) {
        this.shippingStatus = shippingStatus;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getOrderStatusStr() {
        return orderStatusStr;
    }

    public void setOrderStatusStr(String orderStatusStr) {
        this.orderStatusStr = orderStatusStr;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getNew_orderAmount() {
        return new_orderAmount;
    }

    public void setNew_orderAmount(String new_orderAmount) {
        this.new_orderAmount = new_orderAmount;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(String goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public List<OrderBean> getList() {
        return list;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up in this order.
     */
    public void setList(List<OrderBean> list) {
        this.list = list;
    }

    /**
     * Returns the stored list itself, so a caller that edits it also changes this order.
     */
    public ArrayList<OrderGoodsEntity> getOrderGoodsEntities() {
        return orderGoodsEntities;
    }

    public void setOrderGoodsEntities(ArrayList<OrderGoodsEntity> orderGoodsEntities) {
        this.orderGoodsEntities = orderGoodsEntities;
    }
}

/*
 * A serializable line of an order. It holds an int id, the rec_id record id, the order and goods
 * ids, name, thumbnail and image, specification, and price and quantity as strings.
 */
package com.pelrevex.main.entity;

import java.io.Serializable;

/**
 * 订单中的商品
 */
public class OrderGoodsEntity implements Serializable {
    /**
     * The int id and rec_id are separate, and nothing here connects them.
     */
    private int id;
    private String rec_id;
    /**
     * Ties this line to its order by value only, since the line holds no reference back to an
     * OrderEntity.
     */
    private String orderId;
    private String goodsId;
    private String goodsName;
    private String goodsThumb;
    private String goodsImage;
    private String specification;
    /**
     * price and quantity are strings, unlike CartGoodsEntity's Double and int. A line total needs
     * both parsed: for example, "12.50" and "2" give 25.0.
     */
    private String price;
    private String quantity;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRec_id() {
        return rec_id;
    }

    public void setRec_id(String rec_id) {
        this.rec_id = rec_id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsThumb() {
        return goodsThumb;
    }

    public void setGoodsThumb(String goodsThumb) {
        this.goodsThumb = goodsThumb;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}

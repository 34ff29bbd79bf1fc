/*
 * Serializable record of one goods line in an order: name, thumbnail and image paths, price and
 * quantity.
 */
package com.pelrevex.main.goods;

import java.io.Serializable;

/**
 * 订单中的商品
 */
public class OrderBean implements Serializable {
    private String goodsName;
    private String goodsThumb;
    private String goodsImage;
    /**
     * Price is a String while quantity is an int, so a line total needs the price parsed first;
     * for example, BigDecimal("12.50") times 2 gives 25.00.
     */
    private String price;
    private int quantity;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}

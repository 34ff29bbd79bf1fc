/*
 * A serializable goods item with an id, name, full and thumbnail images, a shop price, two counts
 * and an attribute id.
 */
package com.pelrevex.main.entity;

import java.io.Serializable;

/**
 * 商品
 */
public class GoodsEntity implements Serializable {
    private String goodsId;
    private String goodsName;
    private String goodsImg;
    private String goodsThumb;
    /**
     * Read as a boxed Double but set through a primitive double. The field therefore stays null
     * until setShopPrice runs, and unboxing before that throws.
     */
    private Double shopPrice;
    /**
     * goodsNumber and buyNumber are independent ints, and nothing here bounds buyNumber by
     * goodsNumber.
     */
    private int goodsNumber;
    private int buyNumber;
    private String goodsAttrId;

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

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getGoodsThumb() {
        return goodsThumb;
    }

    public void setGoodsThumb(String goodsThumb) {
        this.goodsThumb = goodsThumb;
    }

    public Double getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(double shopPrice) {
        this.shopPrice = shopPrice;
    }

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public int getBuyNumber() {
        return buyNumber;
    }

    public void setBuyNumber(int buyNumber) {
        this.buyNumber = buyNumber;
    }

    public String getGoodsAttrId() {
        return goodsAttrId;
    }

    public void setGoodsAttrId(String goodsAttrId) {
        this.goodsAttrId = goodsAttrId;
    }
}

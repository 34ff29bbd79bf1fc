/*
 * Serializable record for one recommended goods item: id, name, image path, shop price and
 * category name, all Strings set and read through plain accessors with no conversion.
 */
package com.pelrevex.main.homepagerclass;

import java.io.Serializable;

/**
 * 首页图标、推荐商品
 */
public class GoodsTop implements Serializable {
    private String goodsId;
    private String goodsName;
    private String goodsImage;
    /**
     * shopPrice stays text, so any arithmetic or sorting by price needs it parsed first; comparing
     * the strings would put "100" before "20".
     */
    private String shopPrice;
    private String catName;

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

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }
}

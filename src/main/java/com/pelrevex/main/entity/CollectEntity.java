/*
 * A serializable record of one favourited goods item: id, name, price, image, add time and a type
 * id. All are kept as strings straight from the source data.
 */
package com.pelrevex.main.entity;

import java.io.Serializable;

/**
 * 收藏的商品
 */
public class CollectEntity implements Serializable {
    private String goodsId;
    private String goodsName;
    /**
     * The price is a string here, unlike the Double in CartGoodsEntity, so it must be parsed
     * before any arithmetic.
     */
    private String price;
    private String defaultImage220;
    private String addTime;
    private String typeId;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDefaultImage220() {
        return defaultImage220;
    }

    public void setDefaultImage220(String defaultImage220) {
        this.defaultImage220 = defaultImage220;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }
}

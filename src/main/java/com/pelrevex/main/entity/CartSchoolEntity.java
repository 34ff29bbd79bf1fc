/*
 * A serializable group of cart lines under one store, with a store-level selection flag beside the
 * goods list.
 */
package com.pelrevex.main.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 购物车中的店铺及其商品
 */
public class CartSchoolEntity implements Serializable {
    private String storeName;
    /**
     * Independent of each CartGoodsEntity's own selected flag. Keeping the store flag and the item
     * flags in step is left to the caller.
     */
    private boolean selected;
    private ArrayList<CartGoodsEntity> goodsList;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<CartGoodsEntity> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(ArrayList<CartGoodsEntity> goodsList) {
        this.goodsList = goodsList;
    }
}

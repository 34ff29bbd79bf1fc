/*
 * A serializable attribute node that can nest. Each entry carries an id, name, value, a goods
 * attribute id and int flags for checked, type and tier. It may also hold a list of child
 * attributes of the same type, which forms a tree.
 */
package com.pelrevex.main.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品属性
 */
public class GoodsAttrEntity implements Serializable {
    private String attrId;
    private String attrName;
    private String attrValue;
    private String goodsAttrId;
    /**
     * checked, type and tier are ints with no fixed range here. What each value means is set by
     * the code that fills them.
     */
    private int checked;
    private int type;
    private int tier;
    /**
     * Self-referential, so trees of any depth can be built. It is null on any node whose setter
     * was never called, since nothing initialises it.
     */
    private ArrayList<GoodsAttrEntity> goodsAttrList;

    public String getAttrId() {
        return attrId;
    }

    public void setAttrId(String attrId) {
        this.attrId = attrId;
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }

    public String getGoodsAttrId() {
        return goodsAttrId;
    }

    public void setGoodsAttrId(String goodsAttrId) {
        this.goodsAttrId = goodsAttrId;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTier() {
        return tier;
    }

    public void setTier(int tier) {
        this.tier = tier;
    }

    public ArrayList<GoodsAttrEntity> getGoodsAttrList() {
        return goodsAttrList;
    }

    public void setGoodsAttrList(ArrayList<GoodsAttrEntity> goodsAttrList) {
        this.goodsAttrList = goodsAttrList;
    }
}

/*
 * A serializable goods category with an id and name, plus three int flags for navigation, display
 * and selection.
 */
package com.pelrevex.main.entity;

import java.io.Serializable;

/**
 * 商品分类
 */
public class GoodsCateEntity implements Serializable {
    private String catId;
    private String catName;
    private int isNav;
    private int isShow;
    /**
     * An int rather than a boolean, like isNav and isShow. The shown code fixes no values, so
     * callers must set and compare them the same way.
     */
    private int selected;

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public int getIsNav() {
        return isNav;
    }

    public void setIsNav(int isNav) {
        this.isNav = isNav;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}

/*
 * Holds one goods line in the cart. It combines item data (record id, goods id, name, images,
 * specification, price, stock) with client-side state: the chosen quantity, a selection flag and a
 * stored total. No field is derived from another. totalPrice is only what a caller sets, so it has
 * to be updated whenever price or quantity changes.
 */
package com.pelrevex.main.entity;

import java.io.Serializable;

/**
 * 购物车中的商品
 */
public class CartGoodsEntity implements Serializable {
    private String recId;
    private String goodsId;
    private String goodsName;
    private String goodsImage;
    private String goodsThumb;
    private String specification;
    /**
     * A boxed Double, so an unset price is null and getPrice can return null. Unboxing it in
     * arithmetic then throws.
     */
    private Double price;
    /**
     * quantity and stock are plain ints with no bounds check. Nothing here keeps quantity between
     * zero and stock.
     */
    private int quantity;
    private int stock;
    private boolean selected;
    /**
     * Not computed here. For example, a price of 12.5 and a quantity of 3 give 37.5 only if the
     * caller stores that product.
     */
    private double totalPrice;

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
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

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getGoodsThumb() {
        return goodsThumb;
    }

    public void setGoodsThumb(String goodsThumb) {
        this.goodsThumb = goodsThumb;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    /**
     * The boolean is read through getSelected, not isSelected.
     */
    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }
}

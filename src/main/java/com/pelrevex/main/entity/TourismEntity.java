/*
 * Serializable record of one travel product: a numeric row id, string goods and store ids, prices,
 * stock, people count, start and end times, two further values and a default image in several
 * sizes. Every value apart from id is a String, so nothing here parses, rounds or validates.
 * Callers that compute with price, stock or times must convert them themselves and handle values
 * that do not parse.
 */
package com.pelrevex.main.entity;

import java.io.Serializable;

/**
 * 旅游商品
 */
public class TourismEntity implements Serializable {
    /**
     * The int id sits beside the String goodsId; the two are set independently and nothing here
     * ties one to the other.
     */
    private int id;
    private String goodsId;
    private String storeId;
    private String goodsName;
    /**
     * Price and markPrice are Strings; to compare or subtract them, convert with BigDecimal rather
     * than double so a value such as 0.1 keeps its exact decimal digits.
     */
    private String price;
    private String markPrice;
    /**
     * Stock and peopleNum are Strings too, so a check such as stock > 0 needs Integer.parseInt
     * first, which throws NumberFormatException on an empty or non-numeric value.
     */
    private String stock;
    private String peopleNum;
    /**
     * Start and end times are stored as given; no format is enforced and nothing checks that start
     * comes before end.
     */
    private String startTime;
    private String endTime;
    /**
     * rob and showShip are kept as raw Strings, and no method here reads their values.
     */
    private String rob;
    private String showShip;
    /**
     * defaultImage and each numbered variant are independent paths; setting one never fills the
     * others, so each may be null on its own.
     */
    private String defaultImage;
    private String defaultImage30;
    private String defaultImage80;
    private String defaultImage150;
    private String defaultImage220;
    private String defaultImage270;
    private String defaultImage420;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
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

    public String getMarkPrice() {
        return markPrice;
    }

    public void setMarkPrice(String markPrice) {
        this.markPrice = markPrice;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(String peopleNum) {
        this.peopleNum = peopleNum;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getRob() {
        return rob;
    }

    public void setRob(String rob) {
        this.rob = rob;
    }

    public String getShowShip() {
        return showShip;
    }

    public void setShowShip(String showShip) {
        this.showShip = showShip;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
    }

    public String getDefaultImage30() {
        return defaultImage30;
    }

    public void setDefaultImage30(String defaultImage30) {
        this.defaultImage30 = defaultImage30;
    }

    public String getDefaultImage80() {
        return defaultImage80;
    }

    public void setDefaultImage80(String defaultImage80) {
        this.defaultImage80 = defaultImage80;
    }

    public String getDefaultImage150() {
        return defaultImage150;
    }

    public void setDefaultImage150(String defaultImage150) {
        this.defaultImage150 = defaultImage150;
    }

    public String getDefaultImage220() {
        return defaultImage220;
    }

    public void setDefaultImage220(String defaultImage220) {
        this.defaultImage220 = defaultImage220;
    }

    public String getDefaultImage270() {
        return defaultImage270;
    }

    public void setDefaultImage270(String defaultImage270) {
        this.defaultImage270 = defaultImage270;
    }

    public String getDefaultImage420() {
        return defaultImage420;
    }

    public void setDefaultImage420(String defaultImage420) {
        this.defaultImage420 = defaultImage420;
    }
}

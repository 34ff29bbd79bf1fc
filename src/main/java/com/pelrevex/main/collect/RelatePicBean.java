/*
 * A serializable record describing one picture tied to a ygbMoneyflowId record, with both a
 * full-size address and a thumbnail address. Every field is a string with a plain getter and
 * setter, so nothing is parsed, checked or defaulted here.
 */
package com.pelrevex.main.collect;

import java.io.Serializable;

/**
 * 项目图片
 */
public class RelatePicBean implements Serializable {
    private String id;
    private String ygbMoneyflowId;
    private String picType;
    private String picName;
    private String picUrl;
    private String picThumbnailUrl;
    /**
     * A string, so ordering by it compares text: "10" sorts before "9" unless the caller parses it
     * first.
     */
    private String sortId;
    private String addTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getYgbMoneyflowId() {
        return ygbMoneyflowId;
    }

    public void setYgbMoneyflowId(String ygbMoneyflowId) {
        this.ygbMoneyflowId = ygbMoneyflowId;
    }

    public String getPicType() {
        return picType;
    }

    public void setPicType(String picType) {
        this.picType = picType;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicThumbnailUrl() {
        return picThumbnailUrl;
    }

    public void setPicThumbnailUrl(String picThumbnailUrl) {
        this.picThumbnailUrl = picThumbnailUrl;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}

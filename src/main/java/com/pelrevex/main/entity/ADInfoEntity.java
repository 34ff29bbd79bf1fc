/*
 * A serializable record for one advertisement: its id, name, an address and the goods id it points
 * to. It has plain string accessors and no validation.
 */
package com.pelrevex.main.entity;

import java.io.Serializable;

/**
 * 广告
 */
public class ADInfoEntity implements Serializable {
    private String id;
    private String url;
    /**
     * Refers to a goods item by id and is kept as a string, like the other ids in these entities.
     */
    private String goodId;
    private String adName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }
}

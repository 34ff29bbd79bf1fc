/*
 * Serializable record of one store: id, name, phone number and default image path, all Strings set
 * and read through plain accessors.
 */
package com.pelrevex.main.entity;

import java.io.Serializable;

/**
 * 店铺
 */
public class StoresEntity implements Serializable {
    /**
     * A String, so compare ids with equals rather than ==, since two equal ids may be distinct
     * objects.
     */
    private String storesId;
    private String storesName;
    private String storesTel;
    private String defaultImage;

    public String getStoresId() {
        return storesId;
    }

    public void setStoresId(String storesId) {
        this.storesId = storesId;
    }

    public String getStoresName() {
        return storesName;
    }

    public void setStoresName(String storesName) {
        this.storesName = storesName;
    }

    public String getStoresTel() {
        return storesTel;
    }

    public void setStoresTel(String storesTel) {
        this.storesTel = storesTel;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
    }
}

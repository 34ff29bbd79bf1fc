/*
 * Serializable record of one contestant photo: an album id plus two path strings, one for the full
 * image and one for a big thumbnail, set and read through plain accessors.
 */
package com.pelrevex.main.entity;

import java.io.Serializable;

/**
 * 选手照片
 */
public class SexyPhotoEntity implements Serializable {
    private int albumId;
    private String imagePath;
    private String thumbPathBig;

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getThumbPathBig() {
        return thumbPathBig;
    }

    public void setThumbPathBig(String thumbPathBig) {
        this.thumbPathBig = thumbPathBig;
    }
}

/*
 * A serializable ranking entry with an int id, a user name and address, a like count kept as text,
 * an int number and an image reference.
 */
package com.pelrevex.main.entity;

import java.io.Serializable;

/**
 * 往届排名
 */
public class HistoricalEntity implements Serializable {
    private int id;
    private String userName;
    private String userAddress;
    /**
     * A string while userNum is an int. Sorting on it without parsing compares text, which puts
     * "100" before "99".
     */
    private String userZan;
    private int userNum;
    private String imageView;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public String getUserZan() {
        return userZan;
    }

    public void setUserZan(String userZan) {
        this.userZan = userZan;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public String getImageView() {
        return imageView;
    }

    public void setImageView(String imageView) {
        this.imageView = imageView;
    }
}

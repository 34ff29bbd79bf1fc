/*
 * Serializable holder for one contestant: identity, game, school, vote total, the isuservote value
 * and a list of photo entries, all filled and read through plain getters and setters with no
 * checks.
 */
package com.pelrevex.main.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 参赛选手
 */
public class SexyEntity implements Serializable {
    private int userId;
    private int sex;
    private int gameId;
    private String name;
    private String schoolName;
    private int voteSum;
    /**
     * Kept as a String, not a boolean, and no method here interprets its value.
     */
    private String isuservote;
    /**
     * The getter returns this same list object, so changes made through it change this entity; it
     * stays null until setPhotoList is called.
     */
    private ArrayList<SexyPhotoEntity> photoList;
    /**
     * Stored apart from photoList and never updated from it, so it can disagree with
     * photoList.size() unless the caller keeps both in step.
     */
    private int listSize;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getVoteSum() {
        return voteSum;
    }

    public void setVoteSum(int voteSum) {
        this.voteSum = voteSum;
    }

    public String getIsuservote() {
        return isuservote;
    }

    public void setIsuservote(String isuservote) {
        this.isuservote = isuservote;
    }

    public ArrayList<SexyPhotoEntity> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(ArrayList<SexyPhotoEntity> photoList) {
        this.photoList = photoList;
    }

    public int getListSize() {
        return listSize;
    }

    public void setListSize(int listSize) {
        this.listSize = listSize;
    }
}

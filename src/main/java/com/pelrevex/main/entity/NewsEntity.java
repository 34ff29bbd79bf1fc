/*
 * A serializable private message. It holds an int id, a string newsId, sender and receiver ids,
 * the sender's real name, the content, a date and time, a portrait reference and an int selection
 * flag.
 */
package com.pelrevex.main.entity;

import java.io.Serializable;

/**
 * 私信
 */
public class NewsEntity implements Serializable {
    /**
     * Two ids coexist, the int id and the string newsId, and nothing here links them. Any lookup
     * has to state which one it uses.
     */
    private int id;
    private String newsId;
    /**
     * Sender and receiver ids are stored as given. Which side the current user is on has to be
     * worked out by the caller comparing ids.
     */
    private String newsFromId;
    private String newsToId;
    private String newsRealName;
    private String newsContent;
    private String newsDate;
    private String newsTime;
    private String portrait;
    /**
     * An int, not a boolean, like the other selected fields in these entities. Whatever value a
     * caller sets is stored unchanged.
     */
    private int selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getNewsFromId() {
        return newsFromId;
    }

    public void setNewsFromId(String newsFromId) {
        this.newsFromId = newsFromId;
    }

    public String getNewsToId() {
        return newsToId;
    }

    public void setNewsToId(String newsToId) {
        this.newsToId = newsToId;
    }

    public String getNewsRealName() {
        return newsRealName;
    }

    public void setNewsRealName(String newsRealName) {
        this.newsRealName = newsRealName;
    }

    public String getNewsContent() {
        return newsContent;
    }

    public void setNewsContent(String newsContent) {
        this.newsContent = newsContent;
    }

    public String getNewsDate() {
        return newsDate;
    }

    public void setNewsDate(String newsDate) {
        this.newsDate = newsDate;
    }

    public String getNewsTime() {
        return newsTime;
    }

    public void setNewsTime(String newsTime) {
        this.newsTime = newsTime;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}

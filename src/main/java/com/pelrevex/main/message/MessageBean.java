/*
 * Serializable record of one notification, with id, title, content, add time and status all held
 * as strings. MessageAdapter shows the title, content and add time, and compares the status with
 * "0" to choose the title color.
 */
package com.pelrevex.main.message;

import java.io.Serializable;

/**
 * 通知
 */
public class MessageBean implements Serializable {
    private String nId;
    private String nTitle;
    private String nContent;
    private String unAddtime;
    private String unStatus;

    public String getnId() {
        return nId;
    }

    public void setnId(String nId) {
        this.nId = nId;
    }

    public String getnTitle() {
        return nTitle;
    }

    public void setnTitle(String nTitle) {
        this.nTitle = nTitle;
    }

    public String getnContent() {
        return nContent;
    }

    public void setnContent(String nContent) {
        this.nContent = nContent;
    }

    public String getUnAddtime() {
        return unAddtime;
    }

    public void setUnAddtime(String unAddtime) {
        this.unAddtime = unAddtime;
    }

    public String getUnStatus() {
        return unStatus;
    }

    public void setUnStatus(String unStatus) {
        this.unStatus = unStatus;
    }
}

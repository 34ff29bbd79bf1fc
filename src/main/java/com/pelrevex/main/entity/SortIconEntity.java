/*
 * Serializable record for one icon entry, with every field, including id, sort and display, held
 * as a String and exposed through plain accessors without parsing or validation.
 */
package com.pelrevex.main.entity;

import java.io.Serializable;

/**
 * 图标
 */
public class SortIconEntity implements Serializable {
    private String id;
    private String type;
    private String iconName;
    private String iconCode;
    private String iconUrl;
    /**
     * A String, so ordering by it compares text: "10" sorts before "9" unless the caller parses it
     * to a number first.
     */
    private String sort;
    /**
     * Also a String; no method here turns it into a flag.
     */
    private String display;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getIconCode() {
        return iconCode;
    }

    public void setIconCode(String iconCode) {
        this.iconCode = iconCode;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }
}

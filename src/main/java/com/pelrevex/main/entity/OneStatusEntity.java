/*
 * A serializable step in a status timeline: the step name, when it completed, and whether it has
 * finished.
 */
package com.pelrevex.main.entity;

import java.io.Serializable;

/**
 * 物流状态
 */
public class OneStatusEntity implements Serializable {
    private String statusName;
    private String completeTime;
    private boolean isfinished;

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    /**
     * The accessor names repeat the field's "is" prefix: isIsfinished and setIsfinished.
     */
    public boolean isIsfinished() {
        return isfinished;
    }

    public void setIsfinished(boolean isfinished) {
        this.isfinished = isfinished;
    }
}

/*
 * A serializable region group holding an id and name, plus its children's names and ids in two
 * separate lists.
 */
package com.pelrevex.main.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 市及其区县（地区选择）
 */
public class ChildEntity implements Serializable {
    private String groupId;
    private String groupName;
    /**
     * Kept apart from childIds. Code that pairs a name with an id by index relies on both lists
     * having equal length and the same order, and nothing here enforces that.
     */
    private ArrayList<String> childNames;
    private ArrayList<String> childIds;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<String> getChildNames() {
        return childNames;
    }

    public void setChildNames(ArrayList<String> childNames) {
        this.childNames = childNames;
    }

    public ArrayList<String> getChildIds() {
        return childIds;
    }

    public void setChildIds(ArrayList<String> childIds) {
        this.childIds = childIds;
    }
}

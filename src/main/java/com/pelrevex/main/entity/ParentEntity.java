/*
 * A serializable top level of the region tree: an id and name plus a list of ChildEntity groups,
 * each holding its own child names and ids.
 */
package com.pelrevex.main.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 省及其市（地区选择）
 */
public class ParentEntity implements Serializable {
    private String groupId;
    private String groupName;
    /**
     * Null until setChilds runs, and the setter stores the caller's list as given.
     */
    private ArrayList<ChildEntity> childs;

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

    public ArrayList<ChildEntity> getChilds() {
        return childs;
    }

    public void setChilds(ArrayList<ChildEntity> childs) {
        this.childs = childs;
    }
}

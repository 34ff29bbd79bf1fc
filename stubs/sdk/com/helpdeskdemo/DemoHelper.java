package com.helpdeskdemo;

/**
 * Stand-in for the Easemob helpdesk demo's helper: keeps the chat user's name and password.
 */
public class DemoHelper {
    private static final DemoHelper instance = new DemoHelper();
    private String currentUserName;
    private String currentPassword;

    public static DemoHelper getInstance() {
        return instance;
    }

    public void setCurrentUserName(String currentUserName) {
        this.currentUserName = currentUserName;
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }
}

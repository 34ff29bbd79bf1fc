/*
 * Keeps a static stack of open activities so screens can be closed from anywhere: addActivity
 * registers one, and finishActivity or popUpActivity take them off the stack and finish them.
 */
package com.pelrevex.main;

import android.app.Activity;

import java.util.Stack;

/**
 * 页面栈管理
 */
public class AppManager {
    /**
     * Static, so every AppManager instance shares this one stack.
     */
    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance;

    public AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 关闭指定的页面
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭指定类的所有页面
     */
    public void popUpActivity(Class<?> cls) {
        // Iterates over a copy because finishActivity removes entries from activityStack. Matching
        // uses exact class equality, so subclasses of cls stay open.
        for (Activity activity : new java.util.ArrayList<Activity>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }
}

/*
 * Process-wide registry of open activities. Pages register through addActivity, and exit finishes
 * all of them at once without ending the process.
 */
package com.pelrevex.main.utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的页面，退出时统一关闭（进程不退出）
 */
public class SysApplication {
    private static SysApplication instance;
    private List<Activity> activityList = new LinkedList<Activity>();

    /**
     * synchronized makes lazy creation yield a single instance even if two threads call it first;
     * the list itself is not guarded.
     */
    public static synchronized SysApplication getInstance() {
        if (instance == null) {
            instance = new SysApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Drops entries that are already finishing before adding, using the iterator's remove to
        // avoid ConcurrentModificationException.
        Iterator<Activity> it = activityList.iterator();
        while (it.hasNext()) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
        activityList.add(activity);
    }

    public void exit() {
        // Adding the same activity twice keeps both entries, so finish is then called on it twice.
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }
}

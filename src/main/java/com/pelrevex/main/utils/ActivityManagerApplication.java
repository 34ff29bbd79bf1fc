/*
 * Keeps a static list of registered activities so finishActivity can close all of them at once and
 * then empty the list.
 */
package com.pelrevex.main.utils;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class ActivityManagerApplication extends Application {

	public static List<Activity> activitiyList=new LinkedList<Activity>();
	
	public static void addActivity(Activity activity){
		activitiyList.add(activity);
	}
	
	/**
	 * Finishes each activity in registration order, then clears the list so the next call starts
	 * empty.
	 */
	public static void finishActivity(){
		for (Activity activity :activitiyList) {
			activity.finish();
		}
		if(activitiyList.size()!= 0)
			activitiyList.clear();
	}
}

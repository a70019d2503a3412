/*
 * Small app helpers: the installed version name, and the class of the foreground activity when it
 * belongs to this app.
 */
package com.mobile.loosafe.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.xm.utils.SysUtils;

import java.util.List;

public class MyUtils {
	public static String getVersion(Context context) {
		return SysUtils.getVersion(context);
	}

	/**
	 * The class name of this app's activity in front of its task, or "" when there is none.
	 */
	@SuppressWarnings("deprecation")
	public static String getBackClassName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty()) {
			ComponentName top = tasks.get(0).topActivity;
			// The package check keeps another app's foreground activity from being reported; that
			// case yields the empty string.
			if (top != null && top.getPackageName().equals(context.getPackageName())) {
				return top.getClassName();
			}
		}
		return "";
	}
}

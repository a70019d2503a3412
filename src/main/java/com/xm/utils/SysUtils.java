/*
 * Reads the version name of the context's own package, returning the empty string when the lookup
 * fails.
 */
package com.xm.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

public class SysUtils {
	/**
	 * The versionName of the calling app's manifest, or "" when it can't be read.
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}

/*
 * Lazily creates one shared instance on the first call, under the class lock, and keeps one
 * APPUpdate in it while the process lives.
 */
package com.mobile.loosafe.jni;

import android.content.Context;

import com.xm.APPUpdate;

/**
 * Data the app keeps while it runs.
 */
public class EphemeralData {
	private static EphemeralData instance = null;
	public APPUpdate mAppUpdate = new APPUpdate();

	public static synchronized EphemeralData getInstance(Context context) {
		if (instance == null) {
			instance = new EphemeralData();
		}
		return instance;
	}
}

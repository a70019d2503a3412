/*
 * Builds the snapshot folder path under external storage each time an instance is made.
 */
package com.mobile.loosafe.utils;

import android.os.Environment;

public class MyPath {
	/** Where the snapshots are kept. */
	public final String PATH_PHOTO = Environment.getExternalStorageDirectory().getPath()
			+ "/loosafe/photo";
}

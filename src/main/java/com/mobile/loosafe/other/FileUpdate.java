/*
 * Process-wide relay that passes a saved image or video file's absolute path to the one listener
 * registered for that media type. With no listener set, the call is dropped.
 */
package com.mobile.loosafe.other;

import java.io.File;

public class FileUpdate {

	private static FileUpdate instance = null;
	private OnImageUpdateListener mImageUpdateLs;
	private OnVideoUpdateListener mVideoUpdateLs;

	/**
	 * Creates the single instance on first use; synchronized so concurrent first calls cannot
	 * build two.
	 */
	public static synchronized FileUpdate getInstance() {
		if (instance == null) {
			instance = new FileUpdate();
		}
		return instance;
	}

	/**
	 * A new listener replaces the previous one, and passing null turns video notifications off.
	 */
	public void setOnVideoUpdateListener(OnVideoUpdateListener ls) {
		mVideoUpdateLs = ls;
	}

	public void setOnImageUpdateListener(OnImageUpdateListener ls) {
		mImageUpdateLs = ls;
	}

	public void onUpdateVideoFile(int type, File file) {
		if (mVideoUpdateLs != null) {
			mVideoUpdateLs.onVideoUpdate(type, file.getAbsolutePath());
		}
	}

	public void onUpdateImageFile(int type, File file) {
		if (mImageUpdateLs != null) {
			mImageUpdateLs.onImageUpdate(type, file.getAbsolutePath());
		}
	}

	public static interface OnImageUpdateListener {
		public void onImageUpdate(int iType, String filename);
	}

	public static interface OnVideoUpdateListener {
		public void onVideoUpdate(int iType, String filename);
	}

}

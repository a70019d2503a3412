package com.mobile.loosafe;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}

/*
 * Keeps one WindowManager.LayoutParams on the Application object, so every caller of getMywmParams
 * edits the same floating-window settings.
 */
package com.mobile.loosafe;

import android.app.Application;
import android.view.WindowManager;

public class MyEyeApplication extends Application {
	/** The floating window's parameters, one set for the whole app. */
	private WindowManager.LayoutParams mywmParams = new WindowManager.LayoutParams();

	public WindowManager.LayoutParams getMywmParams() {
		return mywmParams;
	}
}

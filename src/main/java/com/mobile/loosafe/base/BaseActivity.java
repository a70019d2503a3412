package com.mobile.loosafe.base;

import android.app.Activity;

/**
 * The app's activities' common base.
 */
public class BaseActivity extends Activity {
}

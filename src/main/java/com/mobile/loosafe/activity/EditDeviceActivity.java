/*
 * Shows the device_edit layout on top of BaseActivity and adds no behaviour of its own.
 */
package com.mobile.loosafe.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.mobile.loosafe.R;
import com.mobile.loosafe.base.BaseActivity;

@SuppressLint("HandlerLeak")
public class EditDeviceActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_edit);
	}
}

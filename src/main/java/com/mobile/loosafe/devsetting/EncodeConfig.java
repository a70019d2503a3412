/*
 * An activity that only shows the device_edit layout; its behaviour comes from that layout and the
 * base activity.
 */
package com.mobile.loosafe.devsetting;

import android.os.Bundle;

import com.mobile.loosafe.R;
import com.mobile.loosafe.base.BaseActivity;

public class EncodeConfig extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_edit);
	}
}

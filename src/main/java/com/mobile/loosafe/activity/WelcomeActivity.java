/*
 * Routes each launch: the service is started every time, and a saved flag picks which screen comes
 * next.
 */
package com.mobile.loosafe.activity;

import android.content.Intent;
import android.os.Bundle;

import com.mobile.loosafe.base.BaseActivity;
import com.mobile.loosafe.service.PushService;

/**
 * The launcher: starts the push service, then opens the guide on the first run (GuideActivity sets
 * "guide_activity" to false once shown) and the main screen after that.
 */
public class WelcomeActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, PushService.class));
		// No stored flag reads as true, so a fresh install sees the guide.
		boolean guide = getSharedPreferences("my_pref", MODE_PRIVATE).getBoolean(
				"guide_activity", true);
		startActivity(new Intent(this, guide ? GuideActivity.class : LoginActivity.class));
		// Finishing keeps this screen out of the back stack.
		finish();
	}
}

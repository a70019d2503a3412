/*
 * Builds the main screen from one layout and passes its content root to three panel objects, which
 * look up and wire their own views inside it.
 */
package com.mobile.loosafe.activity;

import android.os.Bundle;
import android.view.View;

import com.mobile.loosafe.R;
import com.mobile.loosafe.base.BaseActivity;
import com.mobile.loosafe.dialog.HelpDlg;
import com.mobile.loosafe.dialog.PictureListDlg;
import com.mobile.loosafe.dialog.SettingDlg;

/**
 * The main screen: the help, pictures and settings panels on one layout.
 */
public class LoginActivity extends BaseActivity {
	private PictureListDlg mPictureListDlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		View layout = findViewById(android.R.id.content);
		new HelpDlg(this, layout);
		mPictureListDlg = new PictureListDlg(this, layout);
		new SettingDlg(this, layout, null);
	}

	@Override
	protected void onDestroy() {
		// Only the pictures panel is kept in a field, as it alone gets a teardown call, made
		// before the activity's own onDestroy.
		mPictureListDlg.onDestory();
		super.onDestroy();
	}
}

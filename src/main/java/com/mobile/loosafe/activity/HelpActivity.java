/*
 * Help menu: five topic rows and a back button, all handled in onClick. Each topic starts
 * DetailActivity with "text" set to that topic's localized title and "tag" set to the name of the
 * HTML asset that DetailActivity loads. Back only finishes this activity.
 */
package com.mobile.loosafe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mobile.loosafe.R;
import com.mobile.loosafe.adapter.MediaAdapter;
import com.mobile.loosafe.base.BaseActivity;
import com.mobile.loosafe.view.MyListView;

/**
 * 帮助
 */
@SuppressWarnings("unused")
public class HelpActivity extends BaseActivity implements OnClickListener {

	/**
	 * Reused for each click; every topic case creates a new Intent before filling in the extras.
	 */
	private Intent intent;
	private Button mButton;
	private View mLayout;
	private LayoutInflater mInflater;
	private Context mContext;
	private RelativeLayout mDeclare, mMonitor, mFeature, mDevice, mFile;
	public MyListView mPicturelv;
	private MediaAdapter mPictureAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		this.init();
	}

	private void init() {
		mDeclare = (RelativeLayout) findViewById(R.id.declare);
		mMonitor = (RelativeLayout) findViewById(R.id.monitor);
		mFeature = (RelativeLayout) findViewById(R.id.feature);
		mDevice = (RelativeLayout) findViewById(R.id.device);
		mFile = (RelativeLayout) findViewById(R.id.file);
		mButton = (Button) findViewById(R.id.back);
		mDeclare.setOnClickListener(this);
		mMonitor.setOnClickListener(this);
		mFeature.setOnClickListener(this);
		mDevice.setOnClickListener(this);
		mFile.setOnClickListener(this);
		mButton.setOnClickListener(this);
	}

	public void onDestory() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;
		// Tag "declare" makes DetailActivity load declare.htm from the asset folder that matches
		// the device language.
		case R.id.declare:
			intent = new Intent(this, DetailActivity.class);
			intent.putExtra("text",
					getResources().getString(R.string.help_declare));
			intent.putExtra("tag", "declare");
			startActivity(intent);
			break;
		case R.id.monitor:
			intent = new Intent(this, DetailActivity.class);
			intent.putExtra("text",
					getResources().getString(R.string.help_monitor));
			intent.putExtra("tag", "monitor");
			startActivity(intent);
			break;
		case R.id.feature:
			intent = new Intent(this, DetailActivity.class);
			intent.putExtra("text",
					getResources().getString(R.string.help_feature));
			intent.putExtra("tag", "feature");
			startActivity(intent);
			break;
		case R.id.device:
			intent = new Intent(this, DetailActivity.class);
			intent.putExtra("text",
					getResources().getString(R.string.help_device));
			intent.putExtra("tag", "device");
			startActivity(intent);
			break;
		case R.id.file:
			intent = new Intent(this, DetailActivity.class);
			intent.putExtra("text",
					getResources().getString(R.string.help_file));
			intent.putExtra("tag", "file");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}

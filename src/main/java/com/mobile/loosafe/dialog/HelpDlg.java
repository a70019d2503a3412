/*
 * Wires the five help rows of a caller-supplied layout so that each tap opens DetailActivity with
 * the matching help text. The constructor stores the context and layout and calls init, which
 * finds the rows and makes this object their click listener. onClick then picks the help string
 * and tag for the tapped row.
 */
package com.mobile.loosafe.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.mobile.loosafe.R;
import com.mobile.loosafe.activity.DetailActivity;
import com.mobile.loosafe.adapter.MediaAdapter;
import com.mobile.loosafe.view.MyListView;

@SuppressLint("HandlerLeak")
public class HelpDlg implements View.OnClickListener {
	/**
	 * Shared by every click; each branch overwrites it with a fresh intent before starting it.
	 */
	private Intent intent;
	private RelativeLayout mDeclare, mMonitor, mFeature, mDevice, mFile;
	private Context mContext;
	private View mLayout;
	private LayoutInflater mInflater;

	public MyListView mPicturelv;
	private MediaAdapter mPictureAdapter;

	/**
	 * The layout must contain the declare, monitor, feature, device and file views, because init
	 * sets a listener on each one.
	 */
	public HelpDlg(Context context, View layout) {
		this.mContext = context;
		this.mLayout = layout;
		this.mInflater = LayoutInflater.from(this.mContext);

		init();

	}

	private void init() {
		mDeclare = (RelativeLayout) mLayout.findViewById(R.id.declare);
		mMonitor = (RelativeLayout) mLayout.findViewById(R.id.monitor);
		mFeature = (RelativeLayout) mLayout.findViewById(R.id.feature);
		mDevice = (RelativeLayout) mLayout.findViewById(R.id.device);
		mFile = (RelativeLayout) mLayout.findViewById(R.id.file);

		mDeclare.setOnClickListener(this);
		mMonitor.setOnClickListener(this);
		mFeature.setOnClickListener(this);
		mDevice.setOnClickListener(this);
		mFile.setOnClickListener(this);
	}

	public void onDestory() {
	}

	@Override
	public void onClick(View v) {
		// Every branch sends the same two extras: "text", holding the row's help string resolved
		// from resources, and "tag", a name matching the row id. For example, a tap on the monitor
		// row sends help_monitor's text with tag "monitor". Any other id does nothing.
		switch (v.getId()) {
		case R.id.declare:
			intent = new Intent(mContext, DetailActivity.class);
			intent.putExtra("text", mContext.getResources().getString(
					R.string.help_declare));
			intent.putExtra("tag", "declare");
			mContext.startActivity(intent);
			break;
		case R.id.monitor:
			intent = new Intent(mContext, DetailActivity.class);
			intent.putExtra("text", mContext.getResources().getString(
					R.string.help_monitor));
			intent.putExtra("tag", "monitor");
			mContext.startActivity(intent);
			break;
		case R.id.feature:
			intent = new Intent(mContext, DetailActivity.class);
			intent.putExtra("text", mContext.getResources().getString(
					R.string.help_feature));
			intent.putExtra("tag", "feature");
			mContext.startActivity(intent);
			break;
		case R.id.device:
			intent = new Intent(mContext, DetailActivity.class);
			intent.putExtra("text", mContext.getResources().getString(
					R.string.help_device));
			intent.putExtra("tag", "device");
			mContext.startActivity(intent);
			break;
		case R.id.file:
			intent = new Intent(mContext, DetailActivity.class);
			intent.putExtra("text", mContext.getResources().getString(
					R.string.help_file));
			intent.putExtra("tag", "file");
			mContext.startActivity(intent);
			break;
		}
	}

}

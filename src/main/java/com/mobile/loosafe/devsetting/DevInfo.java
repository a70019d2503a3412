/*
 * Shows a device's serial number as text and as a QR code, along with its model, its hardware and
 * software versions and the app's own version. onCreate caches the views in a ViewHolder, then
 * initData reads the login id from the launching intent and asks the shared NetSdk for the
 * device's system info on a worker thread. That call fills one SDK_SystemInfo object, which a
 * UI-thread callback then reads to fill the views. The QR bitmap is kept in a field so onDestroy
 * can recycle it.
 */
package com.mobile.loosafe.devsetting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.mobile.loosafe.R;
import com.mobile.loosafe.utils.EncodingHandler;
import com.mobile.loosafe.utils.MyUtils;
import com.xm.NetSdk;
import com.xm.SDK_SystemInfo;

public class DevInfo extends Activity implements View.OnClickListener{
	
	private ViewHolder mViewHolder = null;
	private Bitmap mSNCodeBp = null;
	private long mLoginId=0; //用户登录id
	private NetSdk mNetSdk=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devinfo);		
		
		mViewHolder = new ViewHolder();
		
		mViewHolder.snCode_iv = (ImageView)findViewById(R.id.sn_code);
		mViewHolder.sn_tv = (TextView)findViewById(R.id.sn_value);
		mViewHolder.d_model_tv = (TextView)findViewById(R.id.d_model_value);
		mViewHolder.h_version_tv = (TextView)findViewById(R.id.h_version_value);
		mViewHolder.s_version_tv = (TextView)findViewById(R.id.s_version_value);
		mViewHolder.m_version_tv = (TextView)findViewById(R.id.m_version_value);
		
		
		initData();
	}
	
	private void initData(){
		// A missing "LoginId" extra leaves the id at 0, and 0 is passed to the device query as is.
		mLoginId = getIntent().getLongExtra("LoginId", 0);
		mNetSdk = NetSdk.getInstance();		
		
		final SDK_SystemInfo systeminfo = new SDK_SystemInfo();
		// The device may take up to 5 s to answer, so the call runs off the UI thread and the views
		// are filled back on it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 17: system info config
				final boolean bret = mNetSdk.H264DVRGetDevConfig(mLoginId, 17L, -1, systeminfo, 5000);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On failure nothing is set, so the views keep whatever they already
						// showed.
						if(bret){
							try {
								// Only a non-null serial gets a QR code, sized 250; an encoding
								// failure is only logged, and the text fields below are still
								// filled.
								if(systeminfo.sSerialNumber!=null){
									mSNCodeBp = EncodingHandler.createQRCode(systeminfo.sSerialNumber, 250);
									mViewHolder.snCode_iv.setImageBitmap(mSNCodeBp);}
							} catch (WriterException e) {
								e.printStackTrace();
							}

							mViewHolder.sn_tv.setText(systeminfo.sSerialNumber);
							mViewHolder.d_model_tv.setText(systeminfo.sHardWare);
							mViewHolder.h_version_tv.setText(systeminfo.sHardWareVersion);
							mViewHolder.s_version_tv.setText(systeminfo.sSoftWareVersion);
							// This is the app's own version with an "R" prefix, not a value from
							// the device.
							mViewHolder.m_version_tv.setText("R"+MyUtils.getVersion(getApplicationContext()));
						}
					}
				});
			}
		}).start();
	}
	
	@Override
	protected void onDestroy() {
		// Recycling frees the QR pixels, and the field is cleared so the recycled bitmap is not
		// used again.
		if (mSNCodeBp != null) {
			mSNCodeBp.recycle();
			mSNCodeBp = null;
		}
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		}
		
	}
	
	/**
	 * Holds the looked-up views so the callback doesn't have to search the layout again.
	 */
	static class ViewHolder{
		ImageView snCode_iv;
		TextView sn_tv;
		TextView d_model_tv;
		TextView h_version_tv;
		TextView s_version_tv;
		TextView m_version_tv;
	}
	
	
}

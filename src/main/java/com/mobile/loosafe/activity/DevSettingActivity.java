/*
 * Device settings screen for one logged-in device. It reads the login id, channel, credentials and
 * serial id from the launching Intent and builds a four-row list. Row 0 switches alarms on or off.
 * Rows 1 to 3 open the encode, record and device-info screens. The alarm row calls NetSdk and
 * keeps its state in the "my_pref" preferences under "alarm", so the icon shown on the next visit
 * matches the last choice. initData has to run before init, because init reads mBell and mSnid.
 */
package com.mobile.loosafe.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.loosafe.R;
import com.mobile.loosafe.adapter.DevSettingAdapter;
import com.mobile.loosafe.base.BaseActivity;
import com.mobile.loosafe.db.DBHelper;
import com.mobile.loosafe.devsetting.DevInfo;
import com.mobile.loosafe.devsetting.EncodeConfig;
import com.mobile.loosafe.devsetting.RecordConfig;
import com.mobile.loosafe.view.CornerListView;
import com.xm.NetSdk;
import com.xm.SDK_PhoneConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class DevSettingActivity extends BaseActivity {
	private NetSdk mNetSdk;
	private boolean bret;
	private Long mLoginId;
	private int mChnId;
	private String mSnid;
	private String mUserName;
	private String mPassWord;
	private boolean mbAlarm;
	private Intent it;
	private ViewHolder mViewHolder;
	private String MYLOG = "SettingActivity";
	private byte[] mUUID;
	private DevSettingAdapter adapter;
	private SDK_PhoneConfig phoneconfig;
	private SharedPreferences mBell;
	private Editor mEditor;
	private DBHelper mDBHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dev_setting);
		mNetSdk = NetSdk.getInstance();
		initData();
		init();
	}

	private void initData() {

		Intent intent = getIntent();
		// A missing extra gives login id 0 and channel 0; the string fields stay null.
		mLoginId = intent.getLongExtra("LoginId", 0);
		mChnId = intent.getIntExtra("ChnId", 0);
		mPassWord = intent.getStringExtra("PassWord");
		mUserName = intent.getStringExtra("Name");
		mSnid = intent.getStringExtra("Snid");
		phoneconfig = new SDK_PhoneConfig();
		phoneconfig.acme = "";
		phoneconfig.command = "sync";
		phoneconfig.password = mPassWord;
		phoneconfig.username = mUserName;
		// This is the same "my_pref" file that GuideActivity writes its guide flag to.
		mBell = getSharedPreferences("my_pref", MODE_PRIVATE);

	}

	/**
	 * Holds two parallel lists for the adapter: entry i of datalist carries the row's "item"
	 * string resource and entry i of imagelist carries the same row's "image" drawable.
	 */
	class ViewHolder {
		ArrayList<HashMap<String, Object>> datalist = null;
		ArrayList<HashMap<String, Object>> imagelist = null;
		CornerListView mListView;
		ImageView switchiv;
		TextView mTitle_tv;
	}

	private void init() {

		mViewHolder = new ViewHolder();
		// 数据库实例化
		mDBHelper = DBHelper.getInstance(this);
		// Runs every time the screen is created, with the serial id from the Intent and two
		// "close" values.
		mDBHelper.AddDevSetInfo(mSnid, "close", "close");
		mViewHolder.datalist = new ArrayList<HashMap<String, Object>>();
		mViewHolder.imagelist = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map.put("item", R.string.alarm_config);
		// The stored flag decides the first icon; with no stored value the default false shows the
		// off icon.
		mbAlarm = mBell.getBoolean("alarm", false);
		if (mbAlarm) {
			map2.put("image", R.drawable.autologin_on);
		} else {
			map2.put("image", R.drawable.autologin_off);
		}
		mViewHolder.datalist.add(map);
		mViewHolder.imagelist.add(map2);
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		HashMap<String, Object> map21 = new HashMap<String, Object>();
		map1.put("item", R.string.encode_config);
		map21.put("image", R.drawable.dis_indicate_right);
		mViewHolder.datalist.add(map1);
		mViewHolder.imagelist.add(map21);
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		HashMap<String, Object> map22 = new HashMap<String, Object>();
		map3.put("item", R.string.record_config);
		map22.put("image", R.drawable.dis_indicate_right);
		mViewHolder.datalist.add(map3);
		mViewHolder.imagelist.add(map22);
		HashMap<String, Object> map4 = new HashMap<String, Object>();
		// map2 now points to a fresh map, so the alarm row's map already in imagelist keeps its
		// own image.
		map2 = new HashMap<String, Object>();
		map4.put("item", R.string.devinfo_config);
		map2.put("image", R.drawable.dis_indicate_right);
		mViewHolder.datalist.add(map4);
		mViewHolder.imagelist.add(map2);

		adapter = new DevSettingAdapter(DevSettingActivity.this,
				mViewHolder.datalist, mViewHolder.imagelist);
		mViewHolder.mListView = (CornerListView) findViewById(R.id.set_lv);
		mViewHolder.mListView.setAdapter(adapter);
		mViewHolder.mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent encode_it;
				Intent record_it;
				Intent devinfo_it;

				// Positions follow the order the rows were added: 0 alarm, 1 encode, 2 record, 3
				// device info.
				switch (position) {
				case 0:
					mEditor = mBell.edit();
					// The icon is found inside the tapped row view, so only that row's image
					// changes.
					mViewHolder.switchiv = (ImageView) view
							.findViewById(R.id.image);
					// The icon, the SDK call and the stored value all come from the old mbAlarm,
					// which is flipped only after commit. For example, with alarms on, a tap shows
					// the off icon, calls CloseAlarmChan, stores false, and then sets mbAlarm to
					// false.
					if (mbAlarm) {
						mViewHolder.switchiv
								.setImageResource(R.drawable.autologin_off);
						mNetSdk.CloseAlarmChan(mLoginId);
						mEditor.putBoolean("alarm", false);
					} else {
						mViewHolder.switchiv
								.setImageResource(R.drawable.autologin_on);
						mNetSdk.SetupAlarmChan(mLoginId);
						mEditor.putBoolean("alarm", true);
					}
					mEditor.commit();
					mbAlarm = !mbAlarm;
					break;
				case 1:
					encode_it = new Intent(DevSettingActivity.this,
							EncodeConfig.class);
					encode_it.putExtra("LoginId", mLoginId);
					encode_it.putExtra("ChnId", mChnId);
					startActivity(encode_it);
					break;
				case 2:
					record_it = new Intent(DevSettingActivity.this,
							RecordConfig.class);
					record_it.putExtra("LoginId", mLoginId);
					record_it.putExtra("ChnId", mChnId);
					startActivity(record_it);
					break;
				case 3:
					devinfo_it = new Intent(DevSettingActivity.this,
							DevInfo.class);
					// The device-info screen gets only the login id; the channel is sent only to
					// the encode and record screens.
					devinfo_it.putExtra("LoginId", mLoginId);
					startActivity(devinfo_it);
					break;
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		System.gc();
		super.onDestroy();
	}
}

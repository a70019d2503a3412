/*
 * Shows a dialog that takes the Wi-Fi password for a scanned access point and then starts device
 * configuration through NetSdk, switching to a search view while it runs. The search button builds
 * an SSID/password/type string and a phone network-config string on a worker thread and passes
 * both to StartConfigAPDev. Devices reported back through NetSdk's general listener are parsed,
 * de-duplicated by name into mDevMap and posted to mHandler, which updates the view and runs a
 * 15-second countdown. The select listener receives the DevInfo when the countdown reaches zero or
 * when a device is tapped. Callers must call setButtonBackgroundResource before any text changes
 * or showing, and setWifiResult and setWifiNetConfig before the search button is pressed.
 */
package com.xm.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.xm.DevInfo;
import com.xm.NetSdk;
import com.xm.NetSdk.OnGeneralListener;
import com.xm.net.NetConfig;
import com.xm.utils.MyJsonParse;
import com.xm.utils.OutputDebug;
import com.xm.utils.VerificationUtils;
import com.xm.utils.WifiUtils;
import com.xm.view.SearchDevicesLayout;
import com.xm.view.SearchDevicesLayout.OnDevClickListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Registered as the click listener for both the search button and the root layout, but onClick
 * acts only on the search button.
 */
public class RadarSearchDevicesDlg implements OnClickListener{
	private Context mContext;
	private AlertDialog mDlg;
	private NetSdk mNetSdk = null;
	private ViewHolder  mViewHolder;
	private ScanResult mScanResult = null;
	private NetConfig mNetConfig = null;
	private onMyCancelListener mCancelLs = null;
	private OnMySearchListener mSearchLs = null;
	private onMySelectDevListener mSelectDevLs = null;
	/**
	 * Encryption type from WifiUtils.getEncrypType. On show, 0 hides the password widgets. Type 3
	 * applies the key-length rule in the text watcher and the character check on search. The value
	 * is also passed to the cancel listener and written into the "T:" field.
	 */
	private int mPwdType = 0;
	private ExecutorService mThreads;
	/**
	 * Keyed by the device name string. The NetSdk callback writes to it and the handler thread
	 * reads it. This class only adds entries, so a name already stored is not posted again in a
	 * later showing.
	 */
	private HashMap<String, DevInfo> mDevMap;
	/**
	 * Index 0 and 1 wrap the device count on the cancel button, and index 2 is the toast shown
	 * when a key fails the character check.
	 */
	private int[] mTextRes;
	private TimeRun mTimeRun;
	private ScheduledExecutorService mTimeService;
	/**
	 * TimeRun decrements this before each tick, so the first tick shows 14 and the fifteenth
	 * reaches 0. Dismiss resets it to 15.
	 */
	private long mTimeCount = 15;
	/**
	 * Index 0 is the disabled-look background and index 1 the enabled-look background for the
	 * search button.
	 */
	private int[] mSearchBtnSrcs;
	/**
	 * Name of the most recently added device, which the countdown auto-selects.
	 */
	private String mCurSSID;
	/**
	 * The density must be stored before initLayout, because every scaled size there multiplies by
	 * it. initData runs afterwards and registers this dialog's listener on the NetSdk instance.
	 */
	public RadarSearchDevicesDlg(Context context  ,int[] res, int[] textres, float density) {
		this.mContext = context;
		this.mDensity = density;
		this.mTextRes = textres;
		initLayout(res);
		initData();
	}
	
	
	public interface onMySelectDevListener{
		public void onSelectDev(DevInfo devinfo);
	}
	public interface onMyCancelListener{
		public void onCancel(int pwdtype);
	}
	public interface OnMySearchListener{
		public void onMySearch(String ssid,String pwd);
	}
	/**
	 * A Handler built with no looper argument uses the looper of the thread that constructs the
	 * dialog. This moves device reports from the NetSdk callback and ticks from the timer thread
	 * onto that thread. what 0 carries a new device name, and what 1 is a countdown tick.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Runs on the handler's thread for each newly found device. For example, with two
			// devices the cancel button reads text[0] + "2" + text[1]. The button is disabled once
			// anything is found, and the first device found starts the countdown, a tick a second.
			case 0:
				String ssid = (String) msg.obj;
				mViewHolder.searchdevs.addShowDev(ssid);
				int count = mDevMap.size();
				mViewHolder.cancel_btn.setText(new StringBuilder(mContext.getString(mTextRes[0])).append(count).append(mContext.getString(mTextRes[1])).toString());
				mViewHolder.cancel_btn.setEnabled(false);
				if (mTimeService == null) {
					mTimeRun = new TimeRun();
					mTimeService = Executors.newSingleThreadScheduledExecutor();
					mTimeService.scheduleAtFixedRate(mTimeRun, 1, 1, TimeUnit.SECONDS);
				}
				break;
			// A countdown tick posted by TimeRun, which decrements first. Each tick with
			// mTimeCount above 0 only updates the label. At 0 it stops the countdown and
			// configuration and auto-selects the most recently added device (mCurSSID).
			case 1:
				if(mTimeCount>0){
					mViewHolder.cancel_btn.setText("发现一个设备,是否自动添加?倒计时"+mTimeCount+"秒");
				}else{
					// The executor is shut down here but the field keeps its reference. Only
					// dismiss sets it to null, so later finds in the same showing do not start a
					// new countdown.
					mTimeService.shutdown();
					mNetSdk.StopConfigAPDev();
					mViewHolder.searchdevs.setSearching(false);
					mViewHolder.searchdevs.removeShowDev();
					if (mDevMap!=null && mDevMap.size()>0) {
						DevInfo devInfo = mDevMap.get(mCurSSID);
						if (devInfo!=null) {
							mSelectDevLs.onSelectDev(devInfo);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Multiplier from layout units to pixels. For example, 2.0 makes the 40-unit rows 80 px tall
	 * and the search view 400 px.
	 */
	private float mDensity;
	
	@SuppressLint("NewApi")
	private void initLayout(int[] res) {
		mViewHolder = new ViewHolder();
		mDlg = new AlertDialog.Builder(mContext).create();
		mViewHolder.layout = new LinearLayout(mContext);
		mViewHolder.layout .setOrientation(LinearLayout.VERTICAL);
		mViewHolder.frame_laout = new FrameLayout(mContext);
		mViewHolder.frame_laout2 = new FrameLayout(mContext);
		
		mViewHolder.wifi_logo_iv = new ImageView(mContext);
		mViewHolder.wifi_logo_iv.setPadding(8, 8, 8, 8);
		mViewHolder.wifiinfo_tv = new TextView(mContext);
		mViewHolder.wifiinfo_tv.setGravity(Gravity.CENTER);
		mViewHolder.password_logo_iv = new ImageView(mContext);
		mViewHolder.password_logo_iv.setPadding(8, 8, 8, 8);
		mViewHolder.password_et = new EditText(mContext);
		mViewHolder.password_et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mViewHolder.password_et.setGravity(Gravity.CENTER);
		mViewHolder.password_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int length = s.length();
				if (mPwdType == 3 && length > 0) {
					if (length == 5 || length == 10) {
						mViewHolder.search_btn.setBackgroundResource(mSearchBtnSrcs[1]);
						mViewHolder.search_btn.setEnabled(true);
					}else if (length == 13 || length ==26) {
						mViewHolder.search_btn.setBackgroundResource(mSearchBtnSrcs[1]);
						mViewHolder.search_btn.setEnabled(true);
					}else {
						mViewHolder.search_btn.setBackgroundResource(mSearchBtnSrcs[0]);
						mViewHolder.search_btn.setEnabled(false);
					}
				}else {
					if (length > 0) {
						mViewHolder.search_btn.setBackgroundResource(mSearchBtnSrcs[1]);
						mViewHolder.search_btn.setEnabled(true);
					}else {
						mViewHolder.search_btn.setBackgroundResource(mSearchBtnSrcs[0]);
						mViewHolder.search_btn.setEnabled(false);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
			
		});
		
		
		mViewHolder.password_et2 = new EditText(mContext);
		mViewHolder.password_et2.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mViewHolder.password_et2.setPadding(50, 0, 0, 0);
		mViewHolder.password_et2.setGravity(Gravity.CENTER);
		mViewHolder.password_et2.setVisibility(View.GONE);
		
		mViewHolder.show_pwd_cb = new CheckBox(mContext);
		mViewHolder.show_pwd_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					String password = mViewHolder.password_et.getText().toString();
					mViewHolder.password_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					if (password != null) {
						mViewHolder.password_et.setSelection(password.length());
					}
				}else {
					String password = mViewHolder.password_et.getText().toString();
					mViewHolder.password_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
					if (password != null) {
						mViewHolder.password_et.setSelection(password.length());
					}
				}
			}
		});
		mViewHolder.search_btn = new Button(mContext);
		mViewHolder.search_btn.setTextColor(Color.WHITE);
		mViewHolder.search_btn.setOnClickListener(this);
		// Starts disabled until the text watcher or the show listener enables it.
		mViewHolder.search_btn.setEnabled(false);
		mViewHolder.layout.setOnClickListener(this);
		
		mViewHolder.searchdevs = new SearchDevicesLayout(mContext, res,mDensity);
		mViewHolder.searchdevs.setBackgroundColor(Color.WHITE);
		mViewHolder.searchdevs.setVisibility(View.GONE);
		// Tapping a device stops configuration and clears the search view. It then uses the view's
		// tag as the key into mDevMap and passes any match to the select listener.
		mViewHolder.searchdevs.setOnDevClickListener(new OnDevClickListener() {
			@Override
			public void onClick(View view) {
				mNetSdk.StopConfigAPDev();
				mViewHolder.searchdevs.setSearching(false);
				mViewHolder.searchdevs.removeShowDev();
				String ssid = (String) view.getTag();
				if (mDevMap!=null && mDevMap.size()>0) {
					DevInfo devInfo = mDevMap.get(ssid);
					if (devInfo!=null) {
						mSelectDevLs.onSelectDev(devInfo);
					}
				}
			}
		});
		
		// lp1 to lp3 are 40-unit rows with 10-unit side margins; lp1 adds a top margin and lp2 a
		// bottom margin. lp4 is a 200-unit-tall search view. lp5 uses unscaled 5 px margins and
		// aligns the icons left over their fields.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * mDensity));
		lp1.leftMargin = (int) (10 * mDensity);
		lp1.rightMargin = (int) (10 * mDensity);
		lp1.topMargin = (int) (10 * mDensity);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * mDensity));
		lp2.leftMargin = (int) (10 * mDensity);
		lp2.rightMargin = (int) (10 * mDensity);
		lp2.bottomMargin = (int) (10 * mDensity);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * mDensity));
		lp3.leftMargin = (int) (10 * mDensity);
		lp3.rightMargin = (int) (10 * mDensity);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(200*mDensity));
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp5.leftMargin =5;
		lp5.topMargin = 5;
		lp5.bottomMargin = 5;
		lp5.gravity = Gravity.LEFT;
		
		// The order of addView calls sets the vertical order. Inside each FrameLayout the icon is
		// added after the text view, so it draws on top of it.
		mViewHolder.layout.addView(mViewHolder.frame_laout, lp1);
		mViewHolder.frame_laout.addView(mViewHolder.wifiinfo_tv);
		mViewHolder.frame_laout.addView(mViewHolder.wifi_logo_iv, lp5);
		mViewHolder.layout.addView(mViewHolder.frame_laout2, lp3);
		mViewHolder.frame_laout2.addView(mViewHolder.password_et);
		mViewHolder.frame_laout2.addView(mViewHolder.password_logo_iv, lp5);
		mViewHolder.layout.addView(mViewHolder.show_pwd_cb);
		mViewHolder.layout.addView(mViewHolder.search_btn, lp2);
		mViewHolder.layout.addView(mViewHolder.searchdevs, lp4);
		mDlg.setView(mViewHolder.layout);
		
		mDlg.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mNetSdk.StopConfigAPDev();
				mViewHolder.searchdevs.setSearching(false);
				mViewHolder.searchdevs.removeShowDev();
				if (mDismissLs != null) {
					mDismissLs.onDismiss(dialog);
				}
				if (mTimeRun != null) {
					if (mTimeService != null) {
						mTimeService.shutdown();
						// Setting the field to null lets the next device found create a new
						// executor, because case 0 starts one only when the field is null.
						mTimeService = null;
						mTimeRun = null;
					}
				}
				mTimeCount = 15;
				
			}
		});
		mDlg.setOnShowListener(new OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				// For an open network (type 0) no password is needed, so the password widgets are
				// hidden and search is enabled right away. This check runs only at show time, so
				// setWifiResult must be called before onShow.
				if (mScanResult != null && mPwdType == 0) {
					mViewHolder.password_et.setVisibility(View.GONE);
					mViewHolder.search_btn.setEnabled(true);
					mViewHolder.search_btn.setBackgroundResource(mSearchBtnSrcs[1]);
					mViewHolder.show_pwd_cb.setVisibility(View.GONE);
					mViewHolder.password_logo_iv.setVisibility(View.GONE);
				}
			}
		});
		LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lp6.gravity = Gravity.BOTTOM;
		mViewHolder.cancel_btn = new Button(mContext);
		mViewHolder.cancel_btn.setText(android.R.string.cancel);
		mViewHolder.cancel_btn.setBackground(null);
		
		// Reports the current encryption type, then dismisses, which runs the dismiss cleanup.
		mViewHolder.cancel_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (mCancelLs != null) {
					mCancelLs.onCancel(mPwdType);
				}
				mDlg.dismiss();
			}
		});
		mViewHolder.cancel_btn.setEnabled(true);
		mViewHolder.layout.addView(mViewHolder.cancel_btn,lp6);
	}
	
	private void initData(){
		mNetSdk = NetSdk.getInstance();
		mDevMap = new HashMap<String, DevInfo>();
		mThreads = Executors.newCachedThreadPool();
		mNetSdk.setOnGeneralListener(new OnGeneralListener() {
			@Override
			public void onData(int nType, int nParam1, int nParam2, byte[] pBuffer, int nBufLen) {
				// Decodes the whole buffer with the platform default charset. Only type 1 payloads
				// are parsed into a DevInfo.
				String jsonstr = new String(pBuffer);
				OutputDebug.OutputDebugLogE("RadarSearchDevicesDlg", "jsonstr:"+jsonstr);
				if (nType == 1) {
					MyJsonParse jsonParse = new MyJsonParse(jsonstr);
					try {
						DevInfo devInfo = jsonParse.getDevInfo();
						if (devInfo != null) {
							String ssid = new String(devInfo.DevName);
							OutputDebug.OutputDebugLogE("RadarSearchDevicesDlg", "ssid:"+ssid);
							// Only the first report of each device name is stored and posted;
							// repeats are ignored.
							if(!mDevMap.containsKey(ssid)){
								mDevMap.put(ssid, devInfo);
								mCurSSID = ssid;
								Message msg = Message.obtain();
								msg.what =0;
								msg.obj = ssid;
								mHandler.sendMessage(msg);
							}
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
	}
	
	public void onShow(){
		mDlg.show();
	}
	public void onDismiss(){
		mDlg.dismiss();
	}
	public void setTitle(int titleid){
		if (mDlg!=null) {
			mDlg.setTitle(titleid);
		}
	}
	public void setMessage(CharSequence message) {
		if (mDlg!=null) {
			mDlg.setMessage(message);
		}
	}
	public void setText(int resid) {
		mViewHolder.wifiinfo_tv.setText(resid);
	}
	/**
	 * A null argument leaves that field unchanged. Setting the password runs the text watcher,
	 * which updates the search button.
	 */
	public void setText(CharSequence ssid,CharSequence password) {
		if (ssid != null) {
			mViewHolder.wifiinfo_tv.setText(ssid);
		}
		if ( password != null) {
			mViewHolder.password_et.setText(password);
		}
	}
	public void setTextViewBackgroundResource(int resid) {
		mViewHolder.wifiinfo_tv.setBackgroundResource(resid);
	}
	public void setEditTextBackgroundResource(int resid) {
		mViewHolder.password_et.setBackgroundResource(resid);
	}
	public void setEditText2BackgroundResource(int resid) {
		mViewHolder.password_et2.setBackgroundResource(resid);
	}
	/**
	 * Index 0 is applied at once, and the text watcher and show listener later switch between
	 * index 0 and 1.
	 */
	public void setButtonBackgroundResource(int[] resids){
		mSearchBtnSrcs = resids;
		mViewHolder.search_btn.setBackgroundResource(mSearchBtnSrcs[0]);
	}
	public void setButtonText(CharSequence text){
		mViewHolder.search_btn.setText(text);
	}
	public void setButtonText(int resid){
		mViewHolder.search_btn.setText(resid);
	}
	public void setShowPwdText(int resid){
		mViewHolder.show_pwd_cb.setText(resid);
	}
	public void setWifiImageResource(int resId){
		mViewHolder.wifi_logo_iv.setImageResource(resId);
	}
	public void setPasswordImageResource(int resId){
		mViewHolder.password_logo_iv.setImageResource(resId);
	}
	
	/**
	 * A null result keeps the previous encryption type.
	 */
	public void setWifiResult(ScanResult result){
		mScanResult = result;
		if (mScanResult != null) {
			mPwdType = WifiUtils.getEncrypType(mScanResult.capabilities);
		}
	}
	public void setWifiNetConfig(NetConfig netConfig){
		mNetConfig = netConfig;
	}
	public void setOnMyCancelListener(onMyCancelListener cancelLs){
		mCancelLs = cancelLs;
	}
	public void setOnMySelectDevListener(onMySelectDevListener selectdevls){
		mSelectDevLs = selectdevls;
	}
	private onMyDismissListener mDismissLs = null;
	public void setOnDismissListener(onMyDismissListener dismissLs){
		mDismissLs =  dismissLs;
	}
	public interface onMyDismissListener{
		public void onDismiss(DialogInterface dialog);
	}
	public void onChangeCancelText(CharSequence text){
		mViewHolder.cancel_btn.setText(text);
	}
	public void setOnMySearchListener(OnMySearchListener searchLs){
		mSearchLs = searchLs;
	}
	@Override
	public void onClick(View view) {
		if (view == mViewHolder.search_btn) {
			InputMethodManager imm=(InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			int length = mViewHolder.password_et.length();
			if (mPwdType == 3 && (length == 10 || length == 26)) {
				String str = mViewHolder.password_et.getText().toString();
				if (!VerificationUtils.isNumerOrLetter2(str)) {
					Toast.makeText(mContext, mContext.getString(mTextRes[2]), Toast.LENGTH_LONG).show();
					return ;
				}
			}
			mThreads.execute(new Runnable() {
				@Override
				public void run() {
					// Both the scan result and the network config must be set, otherwise nothing
					// is sent. The search view is still shown either way.
					if(mScanResult != null && mNetConfig != null){
						String password = mViewHolder.password_et.getText().toString();
						String ssid = mScanResult.SSID;
						// Format is "S:<ssid>P:<password>T:<type>", with surrounding quotes
						// stripped from the SSID. For example, "home" with password abc and type 2
						// gives S:homeP:abcT:2.
						StringBuilder sb = new StringBuilder();
						sb.append("S:");
						if (ssid.startsWith("\"")) {
							sb.append(ssid.substring(1,ssid.length()-1));
						}else {
							sb.append(ssid);
						}
						sb.append("P:");
						sb.append(password);
						sb.append("T:");
						sb.append(mPwdType);
						// Builds space-separated key:value pairs for gateway, ip, submask, dns1,
						// dns2 and mac. This string is encoded with the default charset, while the
						// SSID string above uses UTF-8.
						StringBuilder data = new StringBuilder();
						data.append("gateway:");
						data.append(mNetConfig.gateway);
						data.append(" ");
						data.append("ip:");
						data.append(mNetConfig.ip);
						data.append(" ");
						data.append("submask:");
						data.append(mNetConfig.submask);
						data.append(" ");
						data.append("dns1:");
						data.append(mNetConfig.dns1);
						data.append(" ");
						data.append("dns2:");
						data.append(mNetConfig.dns2);
						data.append(" ");
						data.append("mac:");
						data.append(mNetConfig.mac);
						OutputDebug.OutputDebugLogD("RadarSearchDevicesDlg", "data:"+data.toString());
						OutputDebug.OutputDebugLogD("RadarSearchDevicesDlg", "linkSpeed:"+mNetConfig.linkSpeed);
						// The listener gets the raw SSID, including any quotes, and is called on
						// the worker thread.
						if(mSearchLs != null){
							mSearchLs.onMySearch(ssid, password);
						}
						try {
							// A link speed above 80 passes 1 as the fifth argument and anything
							// else passes 0; for example, 150 gives 1 and 72 gives 0.
							if(mNetConfig.linkSpeed>80){
								mNetSdk.StartConfigAPDev(sb.toString().getBytes("UTF-8"),data.toString().getBytes(),mNetConfig.gateway, WifiUtils.getEncrypType(mScanResult.capabilities),1,-1);
							}else {
								mNetSdk.StartConfigAPDev(sb.toString().getBytes("UTF-8"),data.toString().getBytes(),mNetConfig.gateway, WifiUtils.getEncrypType(mScanResult.capabilities),0,-1);
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			});
			// These run on the calling thread right after the task is submitted, without waiting
			// for the worker.
			mViewHolder.searchdevs.setSearching(true);
			mViewHolder.searchdevs.setVisibility(View.VISIBLE);
			mViewHolder.search_btn.setVisibility(View.GONE);
		}
	}
	/**
	 * Holds the widgets created in initLayout so the listeners and setters can reach them.
	 */
	final static class ViewHolder {
		LinearLayout layout;
		FrameLayout frame_laout;
		FrameLayout frame_laout2;
		ImageView wifi_logo_iv;
		TextView wifiinfo_tv;
		ImageView password_logo_iv;
		EditText password_et;
		EditText password_et2;
		CheckBox show_pwd_cb;
		PopupWindow selectPw;
		Button search_btn;
		Button cancel_btn;
		SearchDevicesLayout searchdevs;
	}
	/**
	 * Runs each second on the scheduled executor's thread. It decrements mTimeCount and lets
	 * mHandler update the label, then stops at zero.
	 */
	class TimeRun implements Runnable{
		@Override
		public void run() {
			mTimeCount--;
			mHandler.sendEmptyMessage(1);
		}
	}
}

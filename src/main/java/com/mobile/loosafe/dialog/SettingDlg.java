/*
 * Fills a settings list in a caller-supplied layout with four rows (help, declaration, buy, and
 * about with the app version) and opens a screen or web page when one of the first three is
 * tapped. An update check passes the app version, stored in the shared EphemeralData record, to
 * NetSdk. It reports the result through two handlers: the caller's handler when an update is
 * flagged, and an internal handler that shows toasts for "already latest" and "check failed".
 */
package com.mobile.loosafe.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.loosafe.R;
import com.mobile.loosafe.activity.GuideActivity;
import com.mobile.loosafe.activity.HelpActivity;
import com.mobile.loosafe.adapter.SettingAdapter;
import com.mobile.loosafe.jni.EphemeralData;
import com.mobile.loosafe.utils.MyUtils;
import com.mobile.loosafe.view.CornerListView;
import com.xm.NetSdk;
import com.xm.utils.OutputDebug;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingDlg {	
	private Context mContext;
	private View mLayout;
	private LayoutInflater mInflater;
	private Handler mHandler;
	private ViewHolder mViewHolder;
	private static final String MYLOG="SettingDlg";
	private EphemeralData mEphemeralData=null;
	private NetSdk mNetSdk=null;
	
	public SettingDlg(Context context,View view,Handler handler){
		this.mContext=context;
		this.mLayout=view;
		this.mHandler=handler;
		this.mInflater=LayoutInflater.from(mContext);		
		mEphemeralData=EphemeralData.getInstance(mContext);
		mNetSdk = NetSdk.getInstance();
		init();
	}
	private void init(){
		mViewHolder=new ViewHolder();
		// The order rows are added here fixes the click positions below: 0 help, 1 declaration, 2
		// buy, 3 about.
		mViewHolder.datalist= new ArrayList<HashMap<String, Object>>();
		HashMap<String,Object> map = new HashMap<String,Object>();
		
		map.put("item", R.string.help);
		mViewHolder.datalist.add(map);
		
		HashMap<String,Object> map1 = new HashMap<String,Object>();
		map1.put("item", R.string.main_declare);
		mViewHolder.datalist.add(map1);
		
		HashMap<String,Object> map2 = new HashMap<String,Object>();
		map2.put("item", R.string.buy);
		mViewHolder.datalist.add(map2);
		
		HashMap<String,Object> map3 = new HashMap<String,Object>();
		map3.put("item",R.string.about);
		// Only the about row has a "content" value: the app version with a "V" prefix.
		map3.put("content","V" + MyUtils.getVersion(mContext));
		mViewHolder.datalist.add(map3);
		
		SettingAdapter adapter = new SettingAdapter(mContext, mViewHolder.datalist);
		mViewHolder.mListView=(CornerListView)mLayout.findViewById(R.id.set_lv);			
		mViewHolder.mListView.setAdapter(adapter);
		
		mViewHolder.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 opens GuideActivity, 1 opens HelpActivity, and 2 opens a fixed web
				// address with ACTION_VIEW. Position 3 (about) has no case, so tapping it does
				// nothing.
				switch (position) {
				case 0:
					Intent it=new Intent(mContext,GuideActivity.class);
					it.setFlags(1);
					mContext.startActivity(it);
					break;
				case 1:	
					Intent it2=new Intent(mContext,HelpActivity.class);
					it2.setFlags(2);									
					mContext.startActivity(it2);
					break;
				case 2:
					Intent it3 = new Intent(); 
				    it3.setAction(Intent.ACTION_VIEW); 
				    Uri content_url = Uri.parse("http://shop.example/"); 
				    it3.setData(content_url); 
				    it3.setFlags(3);	
				    mContext.startActivity(it3);  
					break;
				}
			}		
		});
		mViewHolder.mTitle_tv=(TextView)mLayout.findViewById(R.id.title);
	}
	
	/**
	 * Stores the current app version in the shared update record and passes that record to
	 * NetSdk.SysUpdate, treating a negative result as failure. After a successful call, SignUpdate
	 * equal to 1 sends message 100 to the caller's handler if one was given; any other value sends
	 * 0 to mHandler2. Failure sends 1 to mHandler2 and returns false.
	 */
	private boolean onCheckSysUpdate(){		
		mEphemeralData.mAppUpdate.APPVision=MyUtils.getVersion(mContext);	
		boolean bret;
		OutputDebug.OutputDebugLogD(MYLOG, "APPVision:"+mEphemeralData.mAppUpdate.APPVision);
		bret=mNetSdk.SysUpdate(mEphemeralData.mAppUpdate,null,0)>=0;//升级检查
		
		if(bret){
			if(mEphemeralData.mAppUpdate.SignUpdate==1){
				if (mHandler != null) {					
					mHandler.sendEmptyMessage(100);			
			}
			}else{
				mHandler2.sendEmptyMessage(0);
			}
		}else{
			mHandler2.sendEmptyMessage(1);
			return false;
		}
		return true;
	}
	
	/**
	 * Created as a field with no Looper argument, so its messages run on the thread that
	 * constructs SettingDlg. Message 0 shows the "latest version" toast and 1 the "check failed"
	 * toast; other codes are ignored.
	 */
	Handler mHandler2=new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case 0:
				Toast.makeText(mContext,R.string.version_latest, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(mContext,R.string.check_f, Toast.LENGTH_SHORT).show();
				break;
			}
			 
		}					
	};
	
	/**
	 * Groups the row data, the list view and the title view, all of which init fills in.
	 */
	class ViewHolder{
		ArrayList<HashMap<String,Object>> datalist = null;
		CornerListView mListView;
		TextView mTitle_tv;
	}
}

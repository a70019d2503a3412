/*
 * Background service that subscribes stored devices to alarm push messages and turns each alarm
 * into a system notification. initMsgPush loads the device list and registers a NetSdk push
 * listener. On a worker thread, it then initialises the auth client and links each push-enabled
 * device to its push server. An alarm with callback type 1 becomes a notification whose tap
 * broadcasts the device serial back to this service's receiver. That receiver opens the class
 * named by MyUtils.getBackClassName, or the welcome activity. The notification object is built at
 * the end of initMsgPush, so onPushMsg relies on that having run.
 */
package com.mobile.loosafe.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.mobile.loosafe.R;
import com.mobile.loosafe.config.Config;
import com.mobile.loosafe.db.DBHelper;
import com.mobile.loosafe.utils.MyUtils;
import com.xm.DevInfo;
import com.xm.NetSdk;
import com.xm.PeerInfo;
import com.xm.utils.OutputDebug;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushService extends Service {
	private DBHelper mDBHelper;
	private List<DevInfo> mDevList;
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	private static final String MYLOG = "PushService";
	private boolean mbExit = false;
	/**
	 * Any failure, such as a class name that Class.forName cannot resolve, is caught and printed,
	 * and no activity is started.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if (action.equals("xm.xmeye.pushmsg")) {
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						final String sn = (String) bundle.getCharSequence("sn");
						String className = MyUtils
								.getBackClassName(PushService.this);
						Intent it = new Intent();
						it.setAction(Intent.ACTION_MAIN);
						it.addCategory(Intent.CATEGORY_LAUNCHER);
						it.putExtra("sn", sn);
						// A null or empty class name falls back to the welcome activity.
						if (className != null && !className.equals("")) {
							it.setComponent(new ComponentName(context, Class
									.forName(className)));
						} else {
							it.setComponent(new ComponentName(context, Class
									.forName("com.mobile.loosafe.activity.WelcomeActivity")));
						}
						// NEW_TASK is needed to start an activity from a receiver's context; the
						// other flags bring an already running task or instance forward instead of
						// stacking a new one.
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
								| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						context.startActivity(it);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private NetSdk mNetSdk = NetSdk.getInstance();
	private ExecutorService mThreads = Executors.newCachedThreadPool();

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mNetSdk = NetSdk.getInstance();
		mThreads = Executors.newCachedThreadPool();
		initMsgPush();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("xm.xmeye.pushmsg");
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		// shutdown accepts no new tasks but lets a running link task finish.
		mThreads.shutdown();
		super.onDestroy();
	}

	public void initMsgPush() {
		mDBHelper = DBHelper.getInstance(this);
		mDevList = mDBHelper.getDevInfo();
		mNetSdk.setOnPushMsgListener(new NetSdk.OnPushMsgListener() {
			@Override
			public void onPush(int callback_type, String uuid, int ichannel,
					int iEvent, int iStatus, int[] time) {
				OutputDebug.OutputDebugLogD(MYLOG, "iEvent:" + iEvent
						+ "iStatus:" + iStatus);
				if (callback_type == 1) {
					String alarm = "";
					String status = "";
					// An index at or past the array end leaves that part empty; for example, an
					// unknown event with a known status gives the text uuid + ":" + status.
					if (iEvent < Config.AlarmEvent.length) {
						alarm = getString(Config.AlarmEvent[iEvent]);
					}
					if (iStatus < Config.AlarmStatus.length) {
						status = getString(Config.AlarmStatus[iStatus]);
					}
					try {
						PushService.this.onPushMsg(uuid,
								getString(R.string.alarm_config), uuid + alarm
										+ ":" + status);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}

				} else {
					OutputDebug.OutputDebugLogD(MYLOG, "已经断开连接");
				}

			}
		});
		mThreads.execute(new Runnable() {
			@Override
			public void run() {
				// The one-second pause happens before the result is checked. A non-positive
				// result, or no stored device list, ends the task without initialising the push
				// layer.
				int iret = mNetSdk.AuthClientInit();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (iret <= 0) {
					return;
				}
				if (mDevList == null) {
					return;
				}
				mNetSdk.PushLayerInit();
				for (DevInfo devinfo : mDevList) {
					// A device is linked only if it has push enabled, the auth client returns a
					// peer record for it and its serial is non-empty; the link uses the peer's
					// push server address.
					if (devinfo.bPushMsg != 0) {
						PeerInfo peerinfo = new PeerInfo();
						if (mNetSdk.AuthClientGetPeerInfo(
								devinfo.SerialNumber, peerinfo) > 0) {
							String username = "";
							try {
								// User names are stored as GBK bytes; if decoding fails, the name
								// stays empty.
								username = new String(devinfo.UserName, "GBK");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							if (devinfo.SerialNumber != null
									&& !devinfo.SerialNumber.equals("")) {
								if (mNetSdk.PushLayerLinkDev(peerinfo.pmsIP,
										9001, devinfo.SerialNumber, "0",
										username, devinfo.PassWord) >= 0) {
									OutputDebug.OutputDebugLogD("Demo",
											"pushmsg ok");
								}
							}
						}
					}
				}
			}
		});
		mNotificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		mNotification = new Notification();
		mNotification.icon = R.drawable.alarming;
		mNotification.tickerText = getString(R.string.fuc_alarm);
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		mNotification.defaults |= Notification.DEFAULT_VIBRATE;
		mNotification.defaults |= Notification.DEFAULT_LIGHTS;
		// Auto-cancel removes the notification when it is tapped; this one object is reused by
		// every onPushMsg call.
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
	}

	public void onPushMsg(String uuid, String contentTitle, String contentText)
			throws ClassNotFoundException {
		OutputDebug.OutputDebugLogD(MYLOG, "uuid:" + uuid);
		Intent it = new Intent("xm.xmeye.pushmsg");
		it.putExtra("sn", uuid);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so a tap carries the latest alarm's serial.
		PendingIntent intent = PendingIntent.getBroadcast(this, 0, it,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.setLatestEventInfo(this, contentTitle, contentText,
				intent);
		// The fixed id makes each alarm replace the previous notification rather than add another.
		mNotificationManager.notify(110, mNotification);
	}

	public class LocalBinder extends Binder {
		public PushService getService() {
			return PushService.this;
		}
	}
}

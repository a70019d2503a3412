/*
 * Robolectric tests for three services. PushService turns pushes delivered through the stub's
 * listener into notification 110, reopens the app from it and links push-enabled devices.
 * MusicService plays the alarm sound only once loaded. PIPService adds a draggable window and
 * removes it on destroy.
 */
package com.mobile.loosafe.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.mobile.loosafe.MyEyeApplication;
import com.mobile.loosafe.R;
import com.mobile.loosafe.activity.DevSettingActivity;
import com.mobile.loosafe.activity.WelcomeActivity;
import com.mobile.loosafe.db.DBHelper;
import com.xm.NetSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NetSdk sdk = NetSdk.getInstance();

	/**
	 * getNextStartedActivity consumes the intent it returns, so each call checks the next activity
	 * that was opened.
	 */
	private ComponentName reopened() {
		Intent it = shadowOf(app).getNextStartedActivity();
		assertEquals("SN-ON", it.getStringExtra("sn"));
		return it.getComponent();
	}

	@Test
	public void alarmPushNotifiesReopensAppAndLinksDevices() throws Exception {
		// SN-ON has push 1 and SN-OFF push 0, so only SN-ON is expected in pushLinks at the end.
		DBHelper.getInstance(app).getWritableDatabase().execSQL(
				"INSERT INTO device (serial, name, username, password, push) VALUES (?, ?, ?, ?, ?), (?, ?, ?, ?, ?)",
				new Object[] { "SN-ON", "cam", "admin", "pw", 1, "SN-OFF", "cam2", "guest", "pw", 0 });
		Robolectric.buildService(PushService.class).create();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// Callback type 2 posts nothing. Type 1 with event 9 shows the plain start text. Event 1
		// with status 1 adds the motion label and the stop text and replaces the same id 110, so
		// the count stays 1.
		sdk.pushListener.onPush(2, "SN-ON", 0, 1, 0, null);
		assertEquals(0, shadowOf(nm).size());
		sdk.pushListener.onPush(1, "SN-ON", 0, 9, 0, null);
		assertEquals("SN-ON:" + app.getString(R.string.alarm_start), shadowOf(shadowOf(nm).getNotification(110)).getContentText().toString());
		sdk.pushListener.onPush(1, "SN-ON", 0, 1, 1, null);
		assertEquals(1, shadowOf(nm).size());
		Notification n = shadowOf(nm).getNotification(110);
		assertEquals(app.getString(R.string.alarm_config), shadowOf(n).getContentTitle().toString());
		assertEquals("SN-ON" + app.getString(R.string.alarm_motion) + ":" + app.getString(R.string.alarm_stop),
				shadowOf(n).getContentText().toString());

		// With no running tasks, the tap reopens WelcomeActivity. Once the top task is
		// DevSettingActivity, the same pending intent reopens that screen instead, both times
		// carrying the sn extra.
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(WelcomeActivity.class.getName(), reopened().getClassName());
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, DevSettingActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DevSettingActivity.class.getName(), reopened().getClassName());

		for (int i = 0; i < 50 && sdk.pushLinks.isEmpty(); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(200);
		assertEquals(Collections.singletonList("127.0.0.1:9001/SN-ON/admin"), sdk.pushLinks);
	}

	@Test
	public void alarmSoundPlaysOnceLoaded() {
		// The first onplay comes before the resource is loaded and plays nothing. After the load
		// is reported and the looper idles, the second onplay plays it.
		MusicService service = Robolectric.buildService(MusicService.class).create().get();
		MusicService bound = ((MusicService.Localbinder) service.onBind(new Intent())).getService();
		bound.onplay();
		assertFalse(shadowOf(bound.m_MusicMP).wasResourcePlayed(R.raw.alarmsound));
		shadowOf(bound.m_MusicMP).notifyResourceLoaded(R.raw.alarmsound, true);
		shadowOf(Looper.getMainLooper()).idle();
		bound.onplay();
		assertTrue(shadowOf(bound.m_MusicMP).wasResourcePlayed(R.raw.alarmsound));
	}

	@Test
	public void floatingWindowStartsTopLeftAndFollowsDrag() {
		ServiceController<PIPService> service = Robolectric.buildService(PIPService.class).create();
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		View window = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().get(0);
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
		assertEquals(Gravity.LEFT | Gravity.TOP, lp.gravity);
		assertEquals(0, lp.x);
		assertEquals(0, lp.y);
		assertEquals(200, lp.width);
		assertEquals(200, lp.height);
		// Down at (30, 60), then move to (130, 160). x becomes 130 − 30 = 100, and y becomes 160 −
		// 25 − 60 = 75, a further 25 being subtracted. The application's shared params must follow
		// the same x.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 60, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 130, 160, 0));
		lp = (WindowManager.LayoutParams) window.getLayoutParams();
		assertEquals(100, lp.x);
		assertEquals(160 - 25 - 60, lp.y);
		assertEquals(lp.x, ((MyEyeApplication) app).getMywmParams().x);
		service.destroy();
		assertTrue(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().isEmpty());
	}
}

/*
 * Robolectric tests drive the device-settings list, the device-info screen and three config
 * screens against the NetSdk singleton, whose public fields play the camera. Each test sets or
 * reads that shared state (alarm channels, the answering device, its delay) and checks what the
 * activity shows, writes to the database and preferences, or starts next.
 */
package com.mobile.loosafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mobile.loosafe.activity.DevSettingActivity;
import com.mobile.loosafe.activity.EditDeviceActivity;
import com.mobile.loosafe.db.DBHelper;
import com.mobile.loosafe.devsetting.DevInfo;
import com.mobile.loosafe.devsetting.EncodeConfig;
import com.mobile.loosafe.devsetting.RecordConfig;
import com.xm.NetSdk;
import com.xm.SDK_SystemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceTest {
	/**
	 * getInstance lazily creates one instance and returns it ever after, so this is the same
	 * object the activities call into.
	 */
	private final NetSdk sdk = NetSdk.getInstance();

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
	 * is not in the layout.
	 */
	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void devSettingsSwitchAlarmAndOpenScreens() {
		Intent it = new Intent().putExtra("LoginId", 7L).putExtra("ChnId", 2).putExtra("Snid", "SN1");
		// The screen is started twice for serial SN1, so the count of 1 below shows that a second
		// start adds no second devset row.
		Robolectric.buildActivity(DevSettingActivity.class, it).setup();
		DevSettingActivity activity = Robolectric.buildActivity(DevSettingActivity.class, it).setup().get();
		assertEquals(1, DatabaseUtils.queryNumEntries(DBHelper.getInstance(activity).getReadableDatabase(), "devset", "serial=?", new String[] { "SN1" }));
		ListView list = activity.findViewById(R.id.set_lv);
		ImageView icon = list.getChildAt(0).findViewById(R.id.image);
		// The first click turns the alarm on and the second turns it off. Reading "alarm" with the
		// opposite default makes the check fail unless the value was really stored.
		for (boolean on : new boolean[] { true, false }) {
			list.performItemClick(list.getChildAt(0), 0, 0);
			assertEquals(on ? R.drawable.autologin_on : R.drawable.autologin_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
			assertEquals(on, sdk.alarmChannels.contains(7L));
			assertEquals(on, activity.getSharedPreferences("my_pref", 0).getBoolean("alarm", !on));
		}
		// Rows 1 to 3 open these screens in this order.
		Class<?>[] screens = { EncodeConfig.class, RecordConfig.class, DevInfo.class };
		for (int row = 1; row <= 3; row++) {
			list.performItemClick(list.getChildAt(row), row, row);
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[row - 1].getName(), next.getComponent().getClassName());
			assertEquals(7L, next.getLongExtra("LoginId", 0));
			// EncodeConfig and RecordConfig get channel 2 passed on, while DevInfo's ChnId reads
			// 0, which is also getIntExtra's default when the extra is absent.
			assertEquals(row == 3 ? 0 : 2, next.getIntExtra("ChnId", 0));
		}
	}

	@Test
	public void devInfoShowsDeviceAndQrCode() throws Exception {
		// The stub's H264DVRGetDevConfig copies these four fields into the caller's SDK_SystemInfo
		// for command 17. The 2000 ms delay keeps the fields empty right after setup.
		SDK_SystemInfo device = new SDK_SystemInfo();
		device.sSerialNumber = "SN12345";
		device.sHardWare = "IPC-1";
		device.sHardWareVersion = "H2";
		device.sSoftWareVersion = "S3";
		sdk.device = device;
		sdk.answerDelay = 2000;
		DevInfo info = Robolectric.buildActivity(DevInfo.class, new Intent().putExtra("LoginId", 7L)).setup().get();
		assertEquals("", text(info, R.id.sn_value));
		// Polls at most 100 times, 50 ms apart (5 s of sleep), idling the main looper so that a
		// result posted from background work can reach the views. It stops as soon as a serial
		// shows.
		for (int i = 0; i < 100 && text(info, R.id.sn_value).isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("SN12345", text(info, R.id.sn_value));
		assertEquals("IPC-1", text(info, R.id.d_model_value));
		assertEquals("H2", text(info, R.id.h_version_value));
		assertEquals("S3", text(info, R.id.s_version_value));
		// This value is not one of the device fields set above.
		assertEquals("R1.0.1", text(info, R.id.m_version_value));
		// The QR bitmap's pixels go through ZXing, so the check proves the code encodes the serial
		// and not merely that some image is shown.
		Bitmap qr = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.sn_code)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
		assertEquals("SN12345", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
		info.findViewById(R.id.back).performClick();
		assertTrue(info.isFinishing());

		// With no device, the stub's config call returns false at once. The sleep and idle let the
		// background attempt finish before the empty fields are checked.
		sdk.answerDelay = 0;
		sdk.device = null;
		// Built with no intent, so it has no LoginId extra.
		DevInfo none = Robolectric.buildActivity(DevInfo.class).setup().get();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", text(none, R.id.sn_value));
		assertEquals("", text(none, R.id.m_version_value));
		assertNull(((ImageView) none.findViewById(R.id.sn_code)).getDrawable());
	}

	@Test
	public void editEncodeAndRecordScreensOpen() {
		// Each screen must stay open when started with no extras and must show its own title
		// string.
		Class<?>[] screens = { EditDeviceActivity.class, EncodeConfig.class, RecordConfig.class };
		int[] titles = { R.string.edit_device, R.string.encode_config, R.string.record_config };
		for (int i = 0; i < screens.length; i++) {
			Activity activity = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
			assertFalse(activity.isFinishing());
			assertEquals(RuntimeEnvironment.getApplication().getString(titles[i]), activity.getTitle().toString());
		}
	}
}

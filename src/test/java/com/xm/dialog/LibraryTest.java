/*
 * Tests three dialogs hosted by a bare Activity. AppUpdateDlg is tried against a local HTTP server
 * and the stub's update answer, ModifyPwdDlg against the stub's password compare, and
 * RadarSearchDevicesDlg against the stub's AP config and the devices fed in through its general
 * listener. The dialogs work in the background and post back, so await pumps the main looper while
 * it polls.
 */
package com.xm.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.xm.DevInfo;
import com.xm.NetSdk;
import com.xm.net.NetConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final NetSdk sdk = NetSdk.getInstance();
	/**
	 * Port of the update test's HTTP server. It must be set before update builds the download URL.
	 */
	private int port;

	/** Lets background work and the main looper run until the condition holds (10 s at most). */
	private void await(Callable<Boolean> condition, long seconds) throws Exception {
		// Runs up to seconds × 20 steps of 50 ms; the final assert fails the test if the condition
		// never held.
		for (long i = 0; i < seconds * 20 && !condition.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.call());
	}

	private AppUpdateDlg update(String server, String path) {
		// A null server leads to the first result message ("check failed"), as the end of the
		// update test checks; the second is shown when no newer version exists.
		AppUpdateDlg dlg = new AppUpdateDlg(activity, "loosafe.apk", "http://127.0.0.1:" + port + path, server, 15010);
		dlg.setResultMsg(new String[] { "check failed", "latest" });
		dlg.onShow();
		return dlg;
	}

	/** Checks with a newer version on the server, then takes its offer to download path. */
	private void download(String path) throws Exception {
		// The tip shown is the stub's updateTip. Its positive button starts a ProgressDialog, and
		// the helper waits until that closes, whether the download succeeds or fails.
		update("127.0.0.1", path);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10);
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本已发布", shadowOf(tip).getMessage().toString());
		tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		await(() -> !progress.isShowing(), 10);
	}

	@Test
	public void appUpdateDownloadsNewVersionOrSaysWhy() throws Exception {
		// The single nonzero byte means a file of zeros of the right length still fails the byte
		// compare.
		byte[] apk = new byte[50000];
		apk[7] = 42;
		// Port 0 lets the system pick a free port, read back just below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/app.apk", ex -> {
			ex.sendResponseHeaders(200, apk.length);
			ex.getResponseBody().write(apk);
			ex.close();
		});
		server.start();
		port = server.getAddress().getPort();
		try {
			// 9.9 differs from the version the dialog sends, so the stub answers SignUpdate 1 with
			// the tip encoded in GBK.
			sdk.latestVersion = "9.9";
			sdk.updateTip = "新版本已发布";
			download("/app.apk");
			Intent install = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			File file = new File(install.getData().getPath());
			assertEquals("loosafe.apk", file.getName());
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
			// No context matches this path, so HttpServer replies 404. The dialog then toasts
			// "Download failed" and starts no install.
			download("/missing.apk");
			assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(activity).getNextStartedActivity());
		} finally {
			server.stop(0);
		}

		// Equal to the sent version, so the stub answers SignUpdate 0 and the dialog reports
		// "latest"; the server has already stopped, but no download is tried.
		sdk.latestVersion = "1.0.1";
		update("127.0.0.1", "");
		await(() -> "latest".equals(ShadowToast.getTextOfLatestToast()), 10);
		update(null, "");
		await(() -> "check failed".equals(ShadowToast.getTextOfLatestToast()), 10);
	}

	@Test
	public void modifyPasswordChecksNewAndOldPasswords() {
		// The device password is "old". The fourth and fifth strings are the mismatch and
		// wrong-old messages checked below.
		ModifyPwdDlg dlg = new ModifyPwdDlg(activity, 1L, "old".getBytes(), null, 1f,
				new String[] { "old", "new", "again", "mismatch", "wrong old", "title" });
		List<String> results = new ArrayList<String>();
		dlg.setPositiveButton((v, pwd) -> results.add("ok:" + pwd));
		dlg.setNegativeButton((v, pwd) -> results.add("cancel:" + pwd));
		dlg.onShow();
		ViewGroup layout = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		TextView alarm = (TextView) layout.getChildAt(0);
		// The layout holds the error text at 0, the old, new and repeat fields at 1 to 3, and a
		// button row at 4 whose child 1 confirms and child 0 cancels.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, ((EditText) layout.getChildAt(1)).getInputType());
		ViewGroup buttons = (ViewGroup) layout.getChildAt(4);
		// Different new passwords give "mismatch". A wrong old password passes the local checks,
		// but the stub's setDevPwd returns -2, giving "wrong old". The third try succeeds and
		// reports the new password "n". Messages are checked only while no result has come.
		String[][] tries = { { "old", "a", "b" }, { "bad", "n", "n" }, { "old", "n", "n" } };
		for (String[] typed : tries) {
			for (int i = 0; i < 3; i++) {
				((EditText) layout.getChildAt(i + 1)).setText(typed[i]);
			}
			buttons.getChildAt(1).performClick();
			if (results.isEmpty()) {
				assertEquals(View.VISIBLE, alarm.getVisibility());
				assertEquals(typed[0].equals("old") ? "mismatch" : "wrong old", alarm.getText().toString());
			}
		}
		buttons.getChildAt(0).performClick();
		assertEquals(List.of("ok:n", "cancel:null"), results);
	}

	/**
	 * The third string (copy) is the one toasted when search is pressed. The SSID keeps Android's
	 * quotes, and caps sets the security type.
	 */
	private RadarSearchDevicesDlg radar(String caps, List<Object> events) {
		RadarSearchDevicesDlg dlg = new RadarSearchDevicesDlg(activity, new int[] { android.R.drawable.ic_menu_search,
				android.R.drawable.ic_menu_rotate, android.R.drawable.ic_menu_camera },
				new int[] { android.R.string.ok, android.R.string.cancel, android.R.string.copy }, 1f);
		dlg.setButtonBackgroundResource(new int[] { android.R.drawable.btn_default, android.R.drawable.btn_star });
		ScanResult wifi = new ScanResult();
		wifi.SSID = "\"Home\"";
		wifi.capabilities = caps;
		dlg.setWifiResult(wifi);
		NetConfig net = new NetConfig();
		net.gateway = "gw";
		net.ip = "ip";
		net.submask = "mask";
		net.dns1 = "d1";
		net.dns2 = "d2";
		net.mac = "m";
		net.linkSpeed = 100;
		dlg.setWifiNetConfig(net);
		dlg.setOnMySelectDevListener(dev -> events.add(dev));
		dlg.setOnMyCancelListener(type -> events.add(type));
		dlg.onShow();
		return dlg;
	}

	private ViewGroup layout() {
		return (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	/**
	 * "cam1" gives {"DevName":"cam1","SerialNumber":"SN-cam1"}, sent as data type 1; idling lets
	 * the dialog add the device to its radar view.
	 */
	private void found(String name) {
		byte[] json = ("{\"DevName\":\"" + name + "\",\"SerialNumber\":\"SN-" + name + "\"}").getBytes();
		sdk.generalListener.onData(1, 0, 0, json, json.length);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void wifiSearchChecksWepKeysAndCancels() {
		List<Object> events = new ArrayList<Object>();
		radar("[WEP]", events);
		EditText password = (EditText) ((ViewGroup) layout().getChildAt(1)).getChildAt(0);
		View search = layout().getChildAt(3);
		// With WEP, search is enabled only for keys of 5, 10, 13 or 26 characters; 4, 12 and 27
		// leave it disabled.
		int[] lengths = { 4, 5, 10, 12, 13, 26, 27 };
		for (int length : lengths) {
			password.setText("ABCDEFGHIJKLMNOPQRSTUVWXYZ0".substring(0, length));
			assertEquals(length == 5 || length == 10 || length == 13 || length == 26, search.isEnabled());
		}
		// A valid 10-character key: the click toasts the third string and search stays visible.
		password.setText("ABCDEFGHIJ");
		search.performClick();
		assertEquals(activity.getString(android.R.string.copy), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, search.getVisibility());
		// Child 5 cancels, reports type 3 and closes the dialog.
		layout().getChildAt(5).performClick();
		assertEquals(List.of(3), events);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void wifiSearchSendsNetworkAndPicksTappedDevice() throws Exception {
		List<Object> events = new ArrayList<Object>();
		radar("[WPA2-PSK-CCMP]", events);
		((EditText) ((ViewGroup) layout().getChildAt(1)).getChildAt(0)).setText("secret");
		layout().getChildAt(3).performClick();
		await(() -> sdk.configPayload != null, 10);
		// The payload drops the SSID's quotes and ends with T:2 for WPA2 caps. The net info joins
		// six NetConfig fields but not linkSpeed.
		assertEquals("S:HomeP:secretT:2", new String(sdk.configPayload, "UTF-8"));
		assertEquals("gateway:gw ip:ip submask:mask dns1:d1 dns2:d2 mac:m", new String(sdk.configNetInfo));
		found("cam1");
		ViewGroup radar = (ViewGroup) layout().getChildAt(4);
		View device = radar.findViewWithTag("cam1");
		// Once a device is shown, the cancel button at 5 is disabled.
		assertFalse(layout().getChildAt(5).isEnabled());
		// Tapping reports that device, stops the AP config (the stub then clears configPayload)
		// and removes the device's view.
		device.performClick();
		assertEquals("SN-cam1", ((DevInfo) events.get(0)).SerialNumber);
		assertNull(sdk.configPayload);
		assertNull(radar.findViewWithTag("cam1"));
	}

	@Test
	public void wifiSearchCountdownPicksLatestDeviceOnce() throws Exception {
		List<Object> events = new ArrayList<Object>();
		radar("", events);
		found("cam1");
		found("cam2");
		// With no tap, the countdown reports the newest device, cam2, by itself. The extra 2.5 s
		// and idle prove it is reported only once.
		await(() -> !events.isEmpty(), 20);
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, events.size());
		assertEquals("SN-cam2", ((DevInfo) events.get(0)).SerialNumber);
	}
}

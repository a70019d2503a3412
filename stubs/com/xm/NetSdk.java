package com.xm;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the vendor's network SDK. The real one wraps a native library that talks to the
 * cameras and to the vendor's push, auth and update servers; none of them can be had here, so this
 * one sends nothing over the network. The far end is the public state below, which only a test
 * sets, and what the app sends is kept there too. A test delivers what a device or a push server
 * sends through the listeners the app registers.
 */
public class NetSdk {
	private static NetSdk instance = null;

	/** The device that answers config requests, or null when none answers. */
	public volatile SDK_SystemInfo device;
	/** How long in ms the device takes to answer; past the call's wait it gives no answer. */
	public volatile long answerDelay;
	/** The newest version the update server offers, and the tip it sends with it. */
	public volatile String latestVersion;
	public volatile String updateTip;
	/** The update server recorded by GetInfoInit, or null while none is. */
	public volatile String updateServer;
	/** Login ids with an open alarm channel. */
	public final Set<Long> alarmChannels = Collections.synchronizedSet(new HashSet<Long>());
	/** One "ip:port/serial/user" entry a device linked to its push server. */
	public final List<String> pushLinks = Collections.synchronizedList(new ArrayList<String>());
	/** What StartConfigAPDev sent, until StopConfigAPDev. */
	public volatile byte[] configPayload;
	public volatile byte[] configNetInfo;
	public volatile OnPushMsgListener pushListener;
	public volatile OnGeneralListener generalListener;

	public static synchronized NetSdk getInstance() {
		if (instance == null) {
			instance = new NetSdk();
		}
		return instance;
	}

	public interface OnPushMsgListener {
		public void onPush(int callback_type, String uuid, int ichannel, int iEvent, int iStatus,
				int[] time);
	}

	public interface OnGeneralListener {
		public void onData(int nType, int nParam1, int nParam2, byte[] pBuffer, int nBufLen);
	}

	public void setOnPushMsgListener(OnPushMsgListener ls) {
		pushListener = ls;
	}

	public void setOnGeneralListener(OnGeneralListener ls) {
		generalListener = ls;
	}

	public void SetupAlarmChan(long loginId) {
		alarmChannels.add(loginId);
	}

	public void CloseAlarmChan(long loginId) {
		alarmChannels.remove(loginId);
	}

	/** Command 17 copies the answering device's system info into config. */
	public boolean H264DVRGetDevConfig(long loginId, long command, int channel, Object config,
			int wait) {
		SDK_SystemInfo answer = device;
		try {
			Thread.sleep(Math.min(answerDelay, wait));
		} catch (InterruptedException e) {
			return false;
		}
		if (command != 17 || answer == null || answerDelay > wait || !(config instanceof SDK_SystemInfo)) {
			return false;
		}
		SDK_SystemInfo info = (SDK_SystemInfo) config;
		info.sSerialNumber = answer.sSerialNumber;
		info.sHardWare = answer.sHardWare;
		info.sHardWareVersion = answer.sHardWareVersion;
		info.sSoftWareVersion = answer.sSoftWareVersion;
		return true;
	}

	public void GetInfoInit(String ip, int port, int timeout) {
		updateServer = ip == null ? null : ip + ":" + port;
	}

	/** Below 0 when no update server is recorded; SignUpdate 1 and the GBK tip for a newer version. */
	public long SysUpdate(APPUpdate update, Object reserved, int n) {
		if (updateServer == null) {
			return -1;
		}
		String latest = latestVersion;
		if (latest != null && !latest.equals(update.APPVision)) {
			update.SignUpdate = 1;
			update.APPUpdateTip = String.valueOf(updateTip).getBytes(Charset.forName("GBK"));
		} else {
			update.SignUpdate = 0;
		}
		return 0;
	}

	public int AuthClientInit() {
		return 1;
	}

	public void PushLayerInit() {
	}

	/** The push server's address is the netsdk.pms.ip setting, this machine by default. */
	public int AuthClientGetPeerInfo(String serial, PeerInfo peer) {
		if (serial == null || serial.isEmpty()) {
			return -1;
		}
		peer.pmsIP = System.getProperty("netsdk.pms.ip", "127.0.0.1");
		return 1;
	}

	public int PushLayerLinkDev(String ip, int port, String serial, String channel, String user,
			String password) {
		pushLinks.add(ip + ":" + port + "/" + serial + "/" + user);
		return 0;
	}

	/** -2 when the typed old password is not the device's. */
	public int setDevPwd(long loginId, int command, int channel, byte[] devicePwd, byte[] oldPwd,
			byte[] newPwd, int wait) {
		return Arrays.equals(devicePwd, oldPwd) ? 0 : -2;
	}

	public void StartConfigAPDev(byte[] payload, byte[] netInfo, String gateway, int encType,
			int mode, int channel) {
		configPayload = payload;
		configNetInfo = netInfo;
	}

	public void StopConfigAPDev() {
		configPayload = null;
		configNetInfo = null;
	}
}

/*
 * Classifies a Wi-Fi capabilities string by substring.
 */
package com.xm.utils;

public class WifiUtils {
	/**
	 * The encryption type of a scan result's capabilities: 0 open, 1 WPA, 2 WPA2, 3 WEP.
	 */
	public static int getEncrypType(String capabilities) {
		// WPA2 is tested before WPA because "WPA2" contains "WPA"; e.g. "[WPA-PSK][WPA2-PSK]"
		// gives 2.
		if (capabilities.contains("WPA2")) {
			return 2;
		} else if (capabilities.contains("WPA")) {
			return 1;
		} else if (capabilities.contains("WEP")) {
			return 3;
		}
		return 0;
	}
}

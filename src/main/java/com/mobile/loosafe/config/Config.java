/*
 * Lookup tables from a pushed alarm's numeric code to a string resource, indexed from zero: event
 * code 1 is alarm_motion, status code 1 is alarm_stop.
 */
package com.mobile.loosafe.config;

import com.mobile.loosafe.R;

public class Config {
	/** Names of a pushed alarm's event codes, by code. */
	public static final int[] AlarmEvent = { R.string.alarm_local, R.string.alarm_motion,
			R.string.alarm_loss, R.string.alarm_blind };
	/** Names of a pushed alarm's status codes, by code. */
	public static final int[] AlarmStatus = { R.string.alarm_start, R.string.alarm_stop };
}

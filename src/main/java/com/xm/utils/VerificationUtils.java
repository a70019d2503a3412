/*
 * A string check whose pattern must match the whole string, so one non-hex character fails it.
 */
package com.xm.utils;

public class VerificationUtils {
	/**
	 * True when every character is a hex digit, as a 10- or 26-character WEP key must be.
	 */
	public static boolean isNumerOrLetter2(String str) {
		return str.matches("[0-9A-Fa-f]+");
	}
}

package com.xm;

/**
 * Stand-in for the vendor SDK's system-info config (command 17) that a device answers with.
 */
public class SDK_SystemInfo {
	public String sSerialNumber;
	public String sHardWare;
	public String sHardWareVersion;
	public String sSoftWareVersion;
}

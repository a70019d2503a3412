package com.xm;

/**
 * Stand-in for the vendor SDK's device record (the real one is filled by its native library).
 */
public class DevInfo {
	public byte[] DevName;
	public String SerialNumber;
	public byte[] UserName;
	public String PassWord;
	public int bPushMsg;
}

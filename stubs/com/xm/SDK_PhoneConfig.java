package com.xm;

/**
 * Stand-in for the vendor SDK's phone config record.
 */
public class SDK_PhoneConfig {
	public String acme;
	public String command;
	public String password;
	public String username;
}

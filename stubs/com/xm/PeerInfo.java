package com.xm;

/**
 * Stand-in for the vendor SDK's peer record: where a device's push server is.
 */
public class PeerInfo {
	public String pmsIP;
}

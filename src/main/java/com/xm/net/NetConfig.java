/*
 * A plain holder of network values with public fields; nothing here fills or checks them.
 */
package com.xm.net;

/**
 * The phone's current network, sent to a device being configured.
 */
public class NetConfig {
	public String gateway;
	public String ip;
	public String submask;
	public String dns1;
	public String dns2;
	public String mac;
	public int linkSpeed;
}

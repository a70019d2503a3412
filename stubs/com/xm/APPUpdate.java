package com.xm;

/**
 * Stand-in for the vendor SDK's update record: the version sent to the update server and its answer.
 */
public class APPUpdate {
	public String APPVision;
	public int SignUpdate;
	public byte[] APPUpdateTip;
}

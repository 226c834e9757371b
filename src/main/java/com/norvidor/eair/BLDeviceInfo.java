/*
 * Public-field base record with no logic, extended by BLeAir1Info.
 */
package com.norvidor.eair;

public class BLDeviceInfo {
	public int district;
	public byte[] deviceName;
	public int deviceLock;
	public int isNew;
}

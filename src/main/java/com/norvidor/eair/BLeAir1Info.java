/*
 * Adds humidity, temperature and three int fields; BLEairDataParse's refresh parser returns this
 * type.
 */
package com.norvidor.eair;

public class BLeAir1Info extends BLDeviceInfo {
	public float humidity;
	public float temperature;
	public int air_condition;
	public int light;
	public int voice;
}

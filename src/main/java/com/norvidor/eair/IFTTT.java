/*
 * Public fields holding two int flags, a mac string and bytes.
 */
package com.norvidor.eair;

public class IFTTT {
	public int enable;
	public int timeEnable;
	public String mac;
	public byte[] data;
}

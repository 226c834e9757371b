package com.lordato.jhome.wificonfigure;

import java.net.InetAddress;

/**
 * Esptouch interface of esptouch result
 * 
 */
public interface IEsptouchResult {
	/**
	 * One configuration outcome: success flag, BSSID, cancel state and device address.
	 */
	boolean isSuc();

	String getBssid();

	boolean isCancelled();

	InetAddress getInetAddress();
}

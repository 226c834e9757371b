package com.lordato.jhome.wificonfigure.task;

/**
 * Esptouch interface for network data
 *
 */
public interface IEsptouchGenerator {
	/**
	 * Each getter returns a two-dimensional byte array.
	 */
	byte[][] getGCBytes2();
	byte[][] getDCBytes2();
}

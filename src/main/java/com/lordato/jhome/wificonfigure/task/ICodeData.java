package com.lordato.jhome.wificonfigure.task;

/**
 * Esptouch interface for network data
 *
 */
public interface ICodeData {
    /**
     * Exposes the same data both as a byte array and as a char array.
     */
    byte [] getBytes();
	char[] getU8s();
}

/*
 * Receives each result as the task reports it.
 */
package com.lordato.jhome.wificonfigure;

public interface IEsptouchListener {

	void onEsptouchResultAdded(IEsptouchResult result);
}

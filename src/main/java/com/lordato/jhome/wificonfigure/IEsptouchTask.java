/*
 * Client-side contract for the task: setting a listener, cancelling, and running for one or
 * several results.
 */
package com.lordato.jhome.wificonfigure;

import java.util.List;

public interface IEsptouchTask {
	void setEsptouchListener(IEsptouchListener listener);

	void interrupt();

	boolean isCancelled();

	IEsptouchResult executeForResult() throws RuntimeException;

	List<IEsptouchResult> executeForResults(int expectTaskResultCount)
			throws RuntimeException;
}

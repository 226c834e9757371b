/*
 * Declares the same task methods as IEsptouchTask but does not extend it, so an implementer must
 * list either interface explicitly.
 */
package com.lordato.jhome.wificonfigure.task;

import com.lordato.jhome.wificonfigure.IEsptouchListener;
import com.lordato.jhome.wificonfigure.IEsptouchResult;

import java.util.List;

/**
 * Esptouch APIs for Client
 * 
 */
public interface __IEsptouchTask {
	/**
	 * Interface fields are implicitly public static final, so this flag is a compile-time constant
	 * shared by every implementer.
	 */
	public static final boolean DEBUG = true;

	void setEsptouchListener(IEsptouchListener listener);

	void interrupt();

	boolean isCancelled();

	IEsptouchResult executeForResult() throws RuntimeException;

	List<IEsptouchResult> executeForResults(int expectTaskResultCount)
			throws RuntimeException;
}

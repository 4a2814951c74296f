package com.syledex.android.mvc;

/**
 * Interface for asyn executor.
 *
 */
public interface AsyncExecutor {
	/**
	 * executes task.
	 * 
	 * @param worker the worker
	 * @param showProgress true to show progress indicator
	 */
	public <T> void executeTask(AsyncWorker<T> worker, boolean showProgress);
}

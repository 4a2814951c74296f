package com.syledex.android.mvc;

/**
 * Interface for asyn worker.
 *
 */
public interface AsyncWorker<T> {
	/**
	 * Do some work.
	 * 
	 * @return worker result
	 * @throws Exception
	 */
	public T execute() throws Exception;
	
	/**
	 * Callback after some work is done.
	 * 
	 * @param result the execution result
	 * @throws Exception
	 */
	public void callback(T result) throws Exception;
}

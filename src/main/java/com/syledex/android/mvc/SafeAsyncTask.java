package com.syledex.android.mvc;

import android.os.AsyncTask;

import java.util.concurrent.Callable;

/**
 * Runs call() on a background thread and hands its result to onSuccess, or what it threw (or
 * what onSuccess threw) to onException, on the UI thread. A cancelled task calls neither.
 */
public abstract class SafeAsyncTask<T> implements Callable<T> {
	/**
	 * These are written on the background thread and read in onPostExecute.
	 */
	private T result;
	private Exception exception;

	private final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
		@Override
		protected void onPreExecute() {
			SafeAsyncTask.this.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Only Exceptions are caught here, so an Error thrown by call() is not handed to
				// onException.
				result = call();
			} catch (Exception e) {
				exception = e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// A failed call() skips onSuccess.
			if (exception != null) {
				onException(exception);
				return;
			}
			try {
				onSuccess(result);
			} catch (Exception e) {
				onException(e);
			}
		}
	};

	@Override
	public abstract T call() throws Exception;

	protected void onPreExecute() {
	}

	protected void onSuccess(T t) throws Exception {
	}

	protected void onException(Exception e) {
	}

	/**
	 * The inner AsyncTask runs at most once, so each instance can be executed only once.
	 */
	public void execute() {
		task.execute();
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		return task.cancel(mayInterruptIfRunning);
	}
}

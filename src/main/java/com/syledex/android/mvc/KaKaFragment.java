/*
 * Fragment version of the async task runner used by the activity bases. AsyncWorker jobs run as
 * SafeAsyncTask instances and are tracked until their callbacks remove them. All tracked tasks are
 * cancelled in onDestroy rather than on finish or back press. The progress spinner is shown and
 * dismissed through the host activity with id -1, and this class has no onCreateDialog, so the
 * host must build that dialog, as KaKaDroidFragmentActivity does. handleException is protected
 * here, so only the fragment and its subclasses route errors to the empty hooks.
 */
package com.syledex.android.mvc;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.syledex.core.android.lang.RequestTimeoutException;
import com.syledex.core.android.log.LogUtils;
import com.syledex.core.android.rpc.RemoteServerException;

import java.net.ConnectException;
import java.util.HashSet;
import java.util.Set;

/**
 * Base KaKa fragment.
 *
 */
public class KaKaFragment extends Fragment implements AsyncExecutor {
	private static final String LOG_TAG = KaKaFragment.class.getName();
	/**
	 * Passed to the host activity's showDialog and dismissDialog, so it must match the id the
	 * host's onCreateDialog recognizes.
	 */
	public static final int SHOW_ASYNC_PROGRESS_DIALOG = -1;
	
	/**
	 * Tracks started tasks so they can be cancelled when the fragment is destroyed; tasks remove
	 * themselves when they end.
	 */
	private Set<SafeAsyncTask<?>> runningAsyncTasks = new HashSet<SafeAsyncTask<?>>();
	
	protected void clearAsyncTasks() {
		for (SafeAsyncTask<?> task : runningAsyncTasks) {
			task.cancel(true);
		}
	}
	
	/**
	 * Shows the spinner by default.
	 */
	public final <T> void executeTask(AsyncWorker<T> worker) {
		executeTask(worker, true);
	}
	
	@Override
	public final <T> void executeTask(AsyncWorker<T> worker, boolean showProgress) {
		SafeAsyncTask<?> task = getAsyncTask(worker, showProgress);

		// Registered before execute, so cancellation in onDestroy covers the task from the start.
		runningAsyncTasks.add(task);
		task.execute();
	}
	
	@Override
	public void onDestroy() {
		// Cancels outstanding work before the fragment's own teardown.
		clearAsyncTasks();
		super.onDestroy();
	}
	
	/**
	 * Get safely excuted task.
	 * 
	 * @param worker
	 * @param showProgress
	 * @return
	 */
	protected <T> SafeAsyncTask<T> getAsyncTask(final AsyncWorker<T> worker,
			final boolean showProgress) {
		return new SafeAsyncTask<T>() {
			@Override
			public T call() throws Exception {
				return worker.execute();
			}

			@Override
			protected void onException(Exception e) {
				// Leaving the set here means onDestroy will not try to cancel a task that has
				// already ended.
				runningAsyncTasks.remove(this);

				if (showProgress) {
					Log.d(LOG_TAG, "Async work done");
					hideProcessingIndicator();
				}
				handleException(e);
			}

			@Override
			protected void onPreExecute() {
				if (showProgress) {
					Log.d(LOG_TAG, "Async work is processing.");
					showProcessingIndicator();
				}
			}

			@Override
			protected void onSuccess(T t) throws Exception {
				runningAsyncTasks.remove(this);

				if (showProgress) {
					Log.d(LOG_TAG, "Async work done");
					hideProcessingIndicator();
				}
				worker.callback(t);
			}
		};
	}
	
	protected Set<SafeAsyncTask<?>> getRunningAsyncTasks() {
		return runningAsyncTasks;
	}
	
	/**
	 * Handles an exception from an asynchronous task.
	 */
	protected final void handleException(final Exception e) {
		// The matching order decides the hook: timeout, then ConnectException directly or as the
		// immediate cause, then RemoteServerException, then everything else. Only the last two are
		// logged first.
		if (e instanceof RequestTimeoutException) {
			showRequestTimeoutTip();
		} else if (e instanceof ConnectException
				|| e.getCause() instanceof ConnectException) {
			showNetworkUnavailableTip();
		} else if (e instanceof RemoteServerException) {
			LogUtils.e(LOG_TAG, e.toString(), e);
			handleRemoteServerException((RemoteServerException) e);
		} else {
			LogUtils.e(LOG_TAG, e.toString(), e);
			handleUnknownException(e);
		}
	}
	
	/**
	 * Called when remote server exception occured.
	 * 
	 * @param e
	 */
	protected void handleRemoteServerException(RemoteServerException e) {
		
	}

	/**
	 * Called when unknown exception occured.
	 * 
	 * @param e
	 */
	protected void handleUnknownException(Exception e) {
		
	}
	
	/**
	 * Hide the processing status indicator.
	 */
	protected void hideProcessingIndicator() {
		// Dismisses through the host activity, pairing with the showDialog call in
		// showProcessingIndicator under the same id.
		getActivity().dismissDialog(SHOW_ASYNC_PROGRESS_DIALOG);
	}
	
	protected void makeToast(int id) {
		// Toasts use the host activity as their context.
		Toast.makeText(getActivity(), id, Toast.LENGTH_SHORT).show();
	}
	
	protected void makeToast(String string) {
		Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Show network unavailable tip.
	 */
	protected void showNetworkUnavailableTip() {
		
	}
	
	/**
	 * Display the processing status indicator.
	 */
	protected void showProcessingIndicator() {
		getActivity().showDialog(SHOW_ASYNC_PROGRESS_DIALOG);
	}
	
	/**
	 * Show request timeout tip.
	 */
	protected void showRequestTimeoutTip() {
		
	}
}

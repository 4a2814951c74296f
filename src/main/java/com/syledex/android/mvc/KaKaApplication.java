/*
 * Base Application that, in onCreate, obtains an ApplicationHelper from the subclass, hands itself
 * to it and then configures logging. The bitmap cache and the fixed thread pool are built lazily
 * on first request and then reused for the app's lifetime. Low-memory events are passed on to
 * listeners held through weak references. Steps that need the helper, such as logging and
 * reachability checks, return silently when getApplicationHelper gave null. Subclasses shape
 * logging through isDebugEnabled and getLogFilename.
 */
package com.syledex.android.mvc;

import android.app.Application;

import com.syledex.core.android.lang.ApplicationHelper;
import com.syledex.core.android.lang.NetworkingDetector;
import com.syledex.core.android.lang.StringUtils;
import com.syledex.core.android.log.FileLogWriter;
import com.syledex.core.android.log.LogUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class KaKaApplication extends Application implements
		ApplicationManager {
	private static final ThreadFactory threadFactory = new ExecutorThreadFactory();
	private ApplicationHelper applicationHelper;
	private BitmapCache bitmapCache;
	private ExecutorService executor;

	/**
	 * Read only when getExecutor first builds the pool, so setThreadPoolSize must be called before
	 * that to have any effect.
	 */
	private int threadPoolSize = 5;

	/**
	 * Weak references keep registration from holding listeners alive; cleared entries are skipped
	 * on dispatch but never removed from the list.
	 */
	private List<WeakReference<OnLowMemoryListener>> lowMemoryListeners;

	private void configureLogging() {
		if (applicationHelper == null) {
			return;
		}

		boolean debug = isDebugEnabled();
		String logfile = getLogFilename();

		LogUtils.setLogEnabled(debug);

		// A file writer is attached only when debug logging is on and a name is given. If creating
		// the file fails, the IOException is just printed, and canWrite decides whether the writer
		// is attached.
		if (debug && StringUtils.isNotEmpty(logfile)) {
			File file = new File(applicationHelper.getLogDir() + "/" + logfile);

			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (file.canWrite()) {
				LogUtils.setLogWriter(new FileLogWriter(applicationHelper
						.getLogDir(), logfile));
			}
		}
	}

	protected void detectNetworkReachability(final String url) {
		if (applicationHelper == null) {
			return;
		}

		NetworkingDetector nd = new NetworkingDetector(this);
		boolean isOnline = nd.detectReachability(url);
		applicationHelper.setOnlineMode(isOnline);
	}

	protected void detectNetworkReachability(final String url,
			final NetworkingDetector.NetworkingDetectResultValidator validator) {
		if (applicationHelper == null) {
			return;
		}

		NetworkingDetector nd = new NetworkingDetector(this);
		boolean isOnline = nd.detectReachability(url, validator);
		applicationHelper.setOnlineMode(isOnline);
	}

	protected void executeAsyncTask(Runnable runnable) {
		getExecutor().execute(runnable);
	}

	protected abstract ApplicationHelper getApplicationHelper();

	@Override
	public BitmapCache getCacheForBitmap() {
		if (bitmapCache == null) {
			bitmapCache = new SoftReferenceImageCache(this);
		}
		return bitmapCache;
	}

	@Override
	public ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(threadPoolSize,
					threadFactory);
		}
		return executor;
	}

	protected String getLogFilename() {
		return "app.log";
	}

	public int getThreadPoolSize() {
		return threadPoolSize;
	}

	protected boolean isDebugEnabled() {
		return true;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The helper must be fetched before configureLogging, which does nothing without it.
		applicationHelper = getApplicationHelper();
		if (applicationHelper != null) {
			applicationHelper.setApplication(this);
		}
		configureLogging();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		if (lowMemoryListeners == null) {
			return;
		}

		for (WeakReference<OnLowMemoryListener> listener : lowMemoryListeners) {
			OnLowMemoryListener l = listener.get();
			if (l != null) {
				l.onLowMemoryReceived();
			}
		}
	}

	@Override
	public void registerOnLowMemoryListener(OnLowMemoryListener listener) {
		if (lowMemoryListeners == null) {
			lowMemoryListeners = new ArrayList<WeakReference<OnLowMemoryListener>>();
		}

		lowMemoryListeners
				.add(new WeakReference<ApplicationManager.OnLowMemoryListener>(
						listener));
	}

	public void setThreadPoolSize(int size) {
		this.threadPoolSize = size;
	}
}

package com.syledex.android.mvc;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the shared pool's threads: numbered, in the background priority so that they don't slow
 * the UI, and not holding the process open.
 */
public class ExecutorThreadFactory implements ThreadFactory {
	/**
	 * Numbering starts at 1, so the first thread is "KaKa #1".
	 */
	private final AtomicInteger count = new AtomicInteger(1);

	@Override
	public Thread newThread(final Runnable r) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The priority is set inside the new thread because the call applies to the
				// calling thread.
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				r.run();
			}
		}, "KaKa #" + count.getAndIncrement());
		thread.setDaemon(true);
		return thread;
	}
}

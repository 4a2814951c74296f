/*
 * Checks that activities and fragments run workers off the main thread, show and hide a progress
 * dialog around them, route each kind of failure to its own handler, and drop the result of work
 * still running when the screen finishes or its host is destroyed. Every outcome is appended to
 * the shared heard list, which each run clears first.
 */
package com.syledex.android.mvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;

import com.syledex.core.android.lang.RequestTimeoutException;
import com.syledex.core.android.rpc.RemoteServerException;
import com.v1.goodstowhich.AppTest;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class KaKaDroidActivityTest extends AppTest {
	static final List<String> heard = new ArrayList<String>();

	public static class Screen extends KaKaDroidActivity {
		@Override
		protected void showNetworkUnavailableTip() {
			heard.add("network");
		}

		@Override
		protected void showRequestTimeoutTip() {
			heard.add("timeout");
		}

		@Override
		protected void handleRemoteServerException(RemoteServerException e) {
			heard.add("server " + e.getMessage());
		}

		@Override
		protected void handleUnknownException(Exception e) {
			heard.add("unknown " + e.getMessage());
		}
	}

	public static class Host extends KaKaDroidFragmentActivity {
	}

	/**
	 * The worker blocks on the latch before working, so a test can inspect or tear down the screen
	 * while the job is known to be in progress.
	 */
	static <T> AsyncWorker<T> worker(final CountDownLatch go, final Callable<T> work) {
		return new AsyncWorker<T>() {
			@Override
			public T execute() throws Exception {
				go.await();
				return work.call();
			}

			@Override
			public void callback(T result) {
				heard.add("result " + result);
			}
		};
	}

	/**
	 * A local one-method interface whose call may throw, so the test lambdas can throw checked
	 * exceptions.
	 */
	interface Callable<T> {
		T call() throws Exception;
	}

	/** Runs one job with the progress dialog: shown while it works, gone when it has answered. */
	static void runWithProgress(AsyncExecutor executor, Callable<?> work) throws Exception {
		heard.clear();
		CountDownLatch go = new CountDownLatch(1);
		executor.executeTask(worker(go, work), true);
		// The dialog is checked while the latch still holds the worker, so it must be showing;
		// after the release and the first record it must be gone.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		go.countDown();
		waitFor(() -> !heard.isEmpty());
		assertFalse(progress.isShowing());
	}

	@Test
	public void theActivityRunsWorkInTheBackgroundAndRoutesWhatGoesWrong() throws Exception {
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		runWithProgress(screen, () -> Looper.myLooper() == Looper.getMainLooper() ? "ui" : "background");
		assertEquals("[result background]", heard.toString());

		int closed;
		// Binding port 0 gets a free port and the try block closes it again, so nothing listens
		// there and the connect below is refused.
		try (ServerSocket free = new ServerSocket(0)) {
			closed = free.getLocalPort();
		}
		final int port = closed;
		// A refused connection must reach the network-unavailable tip, not the unknown-exception
		// handler.
		runWithProgress(screen, () -> new Socket("127.0.0.1", port));
		assertEquals("[network]", heard.toString());
		runWithProgress(screen, () -> {
			throw new RequestTimeoutException("late");
		});
		assertEquals("[timeout]", heard.toString());
		runWithProgress(screen, () -> {
			throw new RemoteServerException("40001");
		});
		assertEquals("[server 40001]", heard.toString());
		runWithProgress(screen, () -> {
			throw new IllegalStateException("odd");
		});
		assertEquals("[unknown odd]", heard.toString());
	}

	@Test
	public void finishingCancelsTheWorkStillRunning() throws Exception {
		heard.clear();
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		CountDownLatch go = new CountDownLatch(1);
		screen.executeTask(worker(go, () -> "late"), false);
		screen.finish();
		go.countDown();
		// The pause lets the released worker finish and idling the main looper runs anything it
		// posted, so an empty list shows the result was dropped rather than late.
		Thread.sleep(200);
		org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[]", heard.toString());
	}

	@Test
	public void aFragmentRunsWorkWithItsHostsProgressDialog() throws Exception {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		KaKaFragment fragment = new KaKaFragment();
		host.getSupportFragmentManager().beginTransaction().add(fragment, "work").commit();
		// Runs the add now so the fragment is attached to its host before it starts work.
		host.getSupportFragmentManager().executePendingTransactions();
		runWithProgress(fragment, () -> 42);
		assertEquals("[result 42]", heard.toString());
	}

	@Test
	public void leavingTheHostCancelsTheFragmentsWorkStillRunning() throws Exception {
		heard.clear();
		ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
		KaKaFragment fragment = new KaKaFragment();
		controller.get().getSupportFragmentManager().beginTransaction().add(fragment, "work").commit();
		controller.get().getSupportFragmentManager().executePendingTransactions();
		CountDownLatch go = new CountDownLatch(1);
		fragment.executeTask(worker(go, () -> "late"), true);
		// The host is torn down while the worker is still blocked on the latch.
		controller.pause().stop().destroy();
		go.countDown();
		Thread.sleep(200);
		org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[]", heard.toString());
	}
}

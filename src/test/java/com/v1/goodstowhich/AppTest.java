package com.v1.goodstowhich;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Runs the app in Robolectric against the stub server, started once on a free loopback port
 * before HttpUtil reads its root; each test begins from the data file again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StubServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			int port;
			try (ServerSocket free = new ServerSocket(0)) {
				port = free.getLocalPort();
			}
			server = new StubServer(port, Path.of("stubs/server/data.json"));
			System.setProperty("goodstowhich.server", server.root());
		}
		server.reset();
	}

	/** Lets the main looper run until the condition holds (Volley answers on it), at most 10 s. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The text of the last toast, shown through R.layout.my_toast. */
	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		View view = toast == null ? null : toast.getView();
		return view == null ? null : ((TextView) view.findViewById(R.id.textView1)).getText().toString();
	}
}

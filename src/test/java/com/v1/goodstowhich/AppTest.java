package com.v1.goodstowhich;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkDispatcher;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.activity.HomeActivity;
import com.v1.goodstowhich.ui.LoginActivity;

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
			// Binding port 0 makes the system pick a free port, and the socket is closed so the
			// stub server can take it.
			try (ServerSocket free = new ServerSocket(0)) {
				port = free.getLocalPort();
			}
			server = new StubServer(port, Path.of("stubs/server/data.json"));
			System.setProperty("goodstowhich.server", server.root());
		}
		// Every test, the first included, starts from the data file's state.
		server.reset();
	}

	/** Lets the main looper run until the condition holds (Volley answers on it), at most 10 s. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The deadline is 10 000 ms from now. A condition that already holds returns before any
		// idling.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			// The sleep gives Volley's network threads time to post the reply onto the looper.
			Thread.sleep(20);
		}
	}

	/** The activity the launcher starts, as the launcher finds it in the manifest. */
	protected static LoginActivity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0);
		return Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(LoginActivity.class), main)
				.setup().get();
	}

	protected static void logIn(LoginActivity login, String phone, String password) {
		((EditText) login.findViewById(R.id.et_login_phones)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_pass)).setText(password);
		login.findViewById(R.id.btn_login1).performClick();
	}

	/**
	 * Starts the launcher activity as the launcher does, logs the seeded courier in (the guide
	 * already seen) and returns the main screen that the login opens.
	 */
	protected static HomeActivity home() throws Exception {
		// Stored before launch so the launcher activity reads it when it is created.
		Sharedata.putShareint(RuntimeEnvironment.getApplication(), "page", 2);
		LoginActivity login = launch();
		// The seeded courier's phone and password from the data file.
		logIn(login, "13800138000", "123456");
		// The login reply arrives asynchronously, and the next screen is only started once it
		// does.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(HomeActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
	}

	/** Taps the view at (x, y) and lets the double-tap timeout pass, so the tap counts as a single one. */
	protected static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Swipes the list's row at this position to the left, which opens a swipe menu. */
	protected static void swipe(ListView list, int position) {
		View row = list.getChildAt(position);
		// The row's vertical centre. x moves from 300 to 100 in two 100-pixel steps before the
		// release.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, y, 0));
	}

	/** Opens the side menu of the main screen and the screen of the entry with this label. */
	protected static <T extends Activity> ActivityController<T> fromMenu(HomeActivity home,
			String label, Class<T> type) {
		home.CloseOrOpenDrawer();
		return entry(home, label, type);
	}

	/** Taps the side menu's entry with this label and builds the screen it starts. */
	protected static <T extends Activity> ActivityController<T> entry(HomeActivity home,
			String label, Class<T> type) {
		ListView entries = (ListView) home.findViewById(R.id.list_homepage);
		// Every entry with an equal label is clicked. If none matches, started fails with a
		// NullPointerException on the missing intent.
		for (int i = 0; i < entries.getAdapter().getCount(); i++) {
			if (label.equals(entries.getAdapter().getItem(i))) {
				entries.performItemClick(null, i, i);
			}
		}
		return started(home, type);
	}

	/** Builds the screen that this one started last, as the system makes it. */
	protected static <T extends Activity> ActivityController<T> started(Activity parent,
			Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each started screen can be
		// built only once.
		Intent intent = shadowOf(parent).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	protected static <T extends Activity> T next(Activity parent, Class<T> type) {
		return started(parent, type).get();
	}

	/** How many Volley network threads are running, to see a screen's request queue stopped. */
	protected static long dispatchers() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof NetworkDispatcher).count();
	}

	/** The text of the last toast, shown through R.layout.my_toast. */
	protected static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// Null when no toast was shown or the toast has no custom view.
		View view = toast == null ? null : toast.getView();
		return view == null ? null : ((TextView) view.findViewById(R.id.textView1)).getText().toString();
	}
}

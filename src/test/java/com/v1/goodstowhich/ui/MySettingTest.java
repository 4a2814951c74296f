/*
 * Drives the settings screen, reached from the home menu, through each of its rows. It covers the
 * update check against the stub server, the help, guide and about screens, the feedback form and
 * what the server records, and logout back to login. Each test gets a fresh screen from
 * settings(). checkUpdate resets the toast shadow and keeps the last dialog, so it can tell which
 * outcome its own click produced. Server state such as ProfileArea is read only after the UI flow
 * has finished, to confirm what was sent.
 */
package com.v1.goodstowhich.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.v1.goodstowhich.AppTest;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;

import stubserver.ProfileArea;

public class MySettingTest extends AppTest {

	/**
	 * Opens the settings activity from the home screen's menu entry with that label, so each test
	 * starts from the route a user takes.
	 */
	private static MySetting settings() throws Exception {
		return fromMenu(home(), "设置", MySetting.class).get();
	}

	/**
	 * Clicks the update row and returns the newest toast text, or null when the click showed a
	 * dialog instead.
	 */
	private static String checkUpdate(MySetting settings) throws Exception {
		ShadowToast.reset();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		settings.findViewById(R.id.rt_setting_jianchagengxing).performClick();
		// Whichever outcome comes first ends the wait. The reset toast and the dialog compared by
		// reference keep leftovers from an earlier call from counting.
		waitFor(() -> ShadowToast.getLatestToast() != null
				|| ShadowAlertDialog.getLatestAlertDialog() != before);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void checksForAnUpdate() throws Exception {
		MySetting settings = settings();
		assertEquals("已经是最新版本", checkUpdate(settings));

		// Lowering the installed version name makes the second check offer a download dialog
		// instead of a toast, which is why null is expected.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.v1.goodstowhich").versionName = "0.9";
		assertEquals(null, checkUpdate(settings));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// Accepting the offer must start a view intent for the apk served by the stub server.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent download = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(server.root() + "files/goodstowhich-1.0.apk", download.getDataString());
	}

	@Test
	public void opensHelpGuideAndAboutUs() throws Exception {
		MySetting settings = settings();
		// Each click is followed by next() with the screen class that row should open, in the
		// order help, guide, about.
		settings.findViewById(R.id.rt_setting_help).performClick();
		next(settings, HelpCentent.class);
		settings.findViewById(R.id.rt_operation_guide).performClick();
		next(settings, OperationGuideActivity.class);
		settings.findViewById(R.id.rt_setting_myself).performClick();
		next(settings, GuanyuWomeng.class);
	}

	@Test
	public void theAboutScreensAgreementRowShowsTheAgreement() throws Exception {
		MySetting settings = settings();
		settings.findViewById(R.id.rt_setting_myself).performClick();
		GuanyuWomeng about = next(settings, GuanyuWomeng.class);
		// The agreement row lives on the about screen, so the check goes two levels deep: settings
		// to about, then about to the agreement.
		about.findViewById(R.id.rt_guyu_fuwuxieyi).performClick();
		next(about, RegistAgreementActivity.class);
	}

	@Test
	public void sendsFeedback() throws Exception {
		MySetting settings = settings();
		settings.findViewById(R.id.rt_setting_yijian).performClick();
		Yijianfankui feedback = next(settings, Yijianfankui.class);
		// An empty content box is refused with a toast. The server list checked below holds
		// exactly one entry, so only the real send reached it.
		feedback.findViewById(R.id.btn_yijian_fasong).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.et_yi_jian_content)).setText("扫码太慢");
		feedback.findViewById(R.id.btn_yijian_fasong).performClick();
		// The feedback screen finishing marks a completed send, and only then is the stub server's
		// feedback list read.
		waitFor(feedback::isFinishing);
		ProfileArea area = server.area(ProfileArea.class);
		assertEquals(1, area.feedback.size());
		assertEquals("扫码太慢", area.feedback.get(0).getString("content"));
		// The sender's provider id is sent along with the content and is expected to be 1001.
		assertEquals("1001", area.feedback.get(0).getString("providerid"));
	}

	@Test
	public void logsOutToTheLoginScreen() throws Exception {
		MySetting settings = settings();
		// Logout must finish settings and open login. The stored provider id reads empty, showing
		// the session was cleared, and the login button is visible.
		settings.findViewById(R.id.rt_setting_exit).performClick();
		waitFor(settings::isFinishing);
		LoginActivity login = next(settings, LoginActivity.class);
		assertEquals("", Sharedata.getSharedata(login, "providerid"));
		assertTrue(login.findViewById(R.id.btn_login1).isShown());
	}
}

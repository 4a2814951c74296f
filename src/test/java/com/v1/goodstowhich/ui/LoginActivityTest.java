/*
 * Drives the login screen against the stub server: the saved phone is filled in, input checks run
 * before any request, refusals come back from the server, and a successful login leads on to the
 * next screen. With page 2 stored the login goes straight to HomeActivity. With no page stored it
 * goes through GuidePageActivity first.
 */
package com.v1.goodstowhich.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.v1.goodstowhich.AppTest;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.activity.HomeActivity;
import com.v1.goodstowhich.sqlite.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

	@Test
	public void startsOnTheLoginScreenWithTheSavedPhone() throws Exception {
		Sharedata.putSharedata(RuntimeEnvironment.getApplication(), "phone", "13800138000");
		LoginActivity login = launch();
		assertEquals("13800138000",
				((EditText) login.findViewById(R.id.et_login_phones)).getText().toString());
	}

	@Test
	public void aKnownCourierLogsInToTheMainScreen() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		Sharedata.putSharedata(app, "phone", "13800138000");
		// The stored page 2 is what sets this login apart from the first-login test, which stores
		// no page and gets the guide.
		Sharedata.putShareint(app, "page", 2);
		LoginActivity login = launch();
		logIn(login, "13800138000", "123456");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// The provider id 1001 from the server's answer is stored locally, and the phone stays
		// stored.
		assertEquals("1001", Sharedata.getSharedata(app, "providerid"));
		assertEquals("13800138000", Sharedata.getSharedata(app, "phone"));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		TextView tab = home.findViewById(R.id.tv_homepage);
		// The home tab is drawn in its selected colour, which shows that the home page is the one
		// open.
		assertEquals(home.getResources().getColor(R.color.homepage_text_yes), tab.getCurrentTextColor());
	}

	@Test
	public void badInputIsToldAndNotSent() throws Exception {
		LoginActivity login = launch();
		// Each case breaks one rule, in the order the screen checks them: an empty phone, ten
		// digits, a five-character password.
		String[][] cases = { { "", "123456", "手机号码不能为空" },
				{ "1380013800", "123456", "请输入11位的手机号码" },
				{ "13800138000", "12345", "请输入至少6位数的密码" } };
		for (String[] c : cases) {
			logIn(login, c[0], c[1]);
			// The toast is read right after the tap, so these checks run before any request.
			assertEquals(c[2], toast());
		}
		// Runs whatever the taps posted to the main looper, so a queued start would be seen below.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void refusedLoginsStayOnTheScreen() throws Exception {
		LoginActivity login = launch();
		// An unknown phone, then a known phone with a wrong password.
		String[][] cases = { { "13900000000", "123456", "手机号不存在" },
				{ "13800138000", "654321", "密码不正确，请输入正确密码" } };
		for (String[] c : cases) {
			// Cleared each round so the wait sees this case's toast, not the previous one.
			ShadowToast.reset();
			logIn(login, c[0], c[1]);
			waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals(c[2], toast());
		}
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void theFirstLoginShowsTheGuideThenTheMainScreen() throws Exception {
		LoginActivity login = launch();
		logIn(login, "13800138000", "123456");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

		Intent guide = shadowOf(login).getNextStartedActivity();
		assertEquals(GuidePageActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals("fromlogin", guide.getStringExtra("from"));
		GuidePageActivity pages = Robolectric.buildActivity(GuidePageActivity.class, guide).setup().get();
		ViewPager pager = pages.findViewById(R.id.viewpager);
		// Moves to the third guide page and clicks the pager's last child, which starts
		// HomeActivity and finishes the guide.
		pager.setCurrentItem(2);
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		assertEquals(HomeActivity.class.getName(),
				shadowOf(pages).getNextStartedActivity().getComponent().getClassName());
		assertTrue(pages.isFinishing());
	}
}

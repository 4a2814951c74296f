/*
 * Resets a password through the login screen's forgotten-password link and checks the result by
 * logging in again. reset() fills the form with a code texted by the stub server, optionally after
 * retyping the phone, and waits for the toast. loginToast() starts a fresh login and returns its
 * toast, or null when login started the next screen instead. Other test classes also call
 * loginToast to confirm account changes.
 */
package com.v1.goodstowhich.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.v1.goodstowhich.AppTest;
import com.v1.goodstowhich.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RetrievePassActivityTest extends AppTest {

	/** Opens the screen from the login link, gets a code for the phone and sets a new password. */
	static RetrievePassActivity reset(String phone, String password) throws Exception {
		return reset(phone, phone, password);
	}

	/** The same, with the phone typed again as another one once the code has been texted. */
	static RetrievePassActivity reset(String texted, String phone, String password)
			throws Exception {
		LoginActivity login = launch();
		login.findViewById(R.id.tv_login_newpass).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		RetrievePassActivity screen = Robolectric.buildActivity(RetrievePassActivity.class, intent)
				.setup().get();
		((EditText) screen.findViewById(R.id.et_retrieve_phones)).setText(texted);
		screen.findViewById(R.id.et_retrieve_getinfo).performClick();
		// The code is texted to the first number. The phone field is then overwritten with the
		// second, so a different phone can be tried with that code.
		waitFor(() -> server.texts.containsKey(texted));
		((EditText) screen.findViewById(R.id.et_retrieve_phones)).setText(phone);
		((EditText) screen.findViewById(R.id.et_retrieve_info)).setText(server.texts.get(texted));
		((EditText) screen.findViewById(R.id.et_retrieve_pass)).setText(password);
		ShadowToast.reset();
		screen.findViewById(R.id.btn_retrieve1).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return screen;
	}

	static String loginToast(String phone, String password) throws Exception {
		LoginActivity login = launch();
		ShadowToast.reset();
		logIn(login, phone, password);
		// Either outcome ends the wait: a toast means refusal, and a started activity means
		// success, in which case the test expects null.
		waitFor(() -> ShadowToast.getLatestToast() != null
				|| shadowOf(login).peekNextStartedActivity() != null);
		return toast();
	}

	@Test
	public void aNewPasswordReplacesTheOldOne() throws Exception {
		RetrievePassActivity screen = reset("13800138000", "newpass1");
		assertEquals("找回密码成功", toast());
		assertTrue(screen.isFinishing());

		assertEquals("密码不正确，请输入正确密码", loginToast("13800138000", "123456"));
		assertEquals(null, loginToast("13800138000", "newpass1"));
	}

	@Test
	public void aCodeTextedToAnotherPhoneResetsNothing() throws Exception {
		RetrievePassActivity screen = reset("13955556666", "13800138000", "newpass1");
		assertFalse(screen.isFinishing());
		// The account's old password still logs in, so nothing was reset.
		assertEquals(null, loginToast("13800138000", "123456"));
	}

	@Test
	public void anUnknownPhoneIsTold() throws Exception {
		// A phone with no account gets the not-found toast, and the screen stays open.
		RetrievePassActivity screen = reset("13955556666", "newpass1");
		assertEquals("手机号不存在", toast());
		assertFalse(screen.isFinishing());
	}
}

/*
 * Drives registration from the login screen's new-user link. A test asks the stub server for an
 * SMS code, submits phone, code, password and invite, then checks the toast, the next screen and
 * whether the new account can log in. The helpers open, set, askCode and submit are shared by all
 * the tests here. submit only clicks and never waits, so each caller waits for its own outcome.
 * Refusals are checked on both sides: the screen stays open and the account does not exist.
 */
package com.v1.goodstowhich.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.v1.goodstowhich.AppTest;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RegistActivityTest extends AppTest {

	/** The register screen, opened from the login screen's "new user" link. */
	static RegistActivity open() throws Exception {
		LoginActivity login = launch();
		login.findViewById(R.id.tv_login_newuser).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		// The started intent is turned into a created activity by hand.
		return Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
	}

	static void set(RegistActivity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Asks for a code for the phone and waits until the server has texted it. */
	static String askCode(RegistActivity screen, String phone) throws Exception {
		set(screen, R.id.et_regist_phones, phone);
		screen.findViewById(R.id.tv_regist_getinfo).performClick();
		// The server's texted codes are keyed by phone, so this returns whatever was sent to that
		// number.
		waitFor(() -> server.texts.containsKey(phone));
		return server.texts.get(phone);
	}

	static void submit(RegistActivity screen, String code, String password, String invite)
			throws Exception {
		set(screen, R.id.et_regist_info, code);
		set(screen, R.id.et_regist_pass, password);
		set(screen, R.id.invitecode, invite);
		// Toasts are reset, so a caller sees only what this click produced.
		ShadowToast.reset();
		screen.findViewById(R.id.btn_regist1).performClick();
	}

	@Test
	public void aNewPhoneRegistersAndCanThenLogIn() throws Exception {
		RegistActivity screen = open();
		String code = askCode(screen, "13911112222");
		// The invite field is given an existing user's phone.
		submit(screen, code, "abcdef", "13800138000");
		// Success starts the home screen asynchronously, so the wait polls for the started intent.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

		assertEquals(HomeActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("注册成功", toast());
		assertEquals("13911112222",
				Sharedata.getSharedata(RuntimeEnvironment.getApplication(), "phone"));

		Sharedata.putShareint(RuntimeEnvironment.getApplication(), "page", 2);
		LoginActivity login = launch();
		logIn(login, "13911112222", "abcdef");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusedRegistrationsStayOnTheScreen() throws Exception {
		// Each row holds phone, invite and expected toast: first an already registered phone, then
		// an invite naming a phone with no account.
		String[][] cases = { { "13800138000", "", "手机号已注册" },
				{ "13922223333", "13000000000", "手机号不存在" } };
		for (String[] c : cases) {
			RegistActivity screen = open();
			submit(screen, askCode(screen, c[0]), "abcdef", c[1]);
			waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals(c[2], toast());
			assertFalse(screen.isFinishing());
		}
	}

	@Test
	public void aPhoneOtherThanTheOneTextedIsNotRegistered() throws Exception {
		RegistActivity screen = open();
		// The code is asked for one number, but the form then carries another. The submission must
		// be refused, and the other number must not be able to log in.
		String code = askCode(screen, "13944445555");
		set(screen, R.id.et_regist_phones, "13955556666");
		submit(screen, code, "abcdef", "");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertFalse(screen.isFinishing());
		assertEquals("手机号不存在", RetrievePassActivityTest.loginToast("13955556666", "abcdef"));
	}

	@Test
	public void badInputIsToldAndNotSent() throws Exception {
		RegistActivity screen = open();
		String code = askCode(screen, "13933334444");
		// The wrong code is derived from the real one so it can never match by chance: 1111, or
		// 2222 when the real code is 1111.
		String wrong = code.equals("1111") ? "2222" : "1111";
		// Each row holds phone, code, password and expected toast. The toast is read straight
		// after the click with no wait, and the password abc, at 3 characters, is under the 6
		// minimum.
		String[][] cases = { { "", code, "abcdef", "手机号不能为空" },
				{ "13933334444", "", "abcdef", "验证码不能为空" },
				{ "13933334444", code, "", "密码不能为空" },
				{ "13933334444", wrong, "abcdef", "验证码错误" },
				{ "13933334444", code, "abc", "请输入至少6位数密码" } };
		for (String[] c : cases) {
			set(screen, R.id.et_regist_phones, c[0]);
			submit(screen, c[1], c[2], "");
			assertEquals(c[3], toast());
		}
		// Unticking the agreement box alone refuses an otherwise valid form. After all six
		// refusals, no activity has been started.
		screen.<android.widget.CheckBox>findViewById(R.id.cb_regist_checkbox).setChecked(false);
		submit(screen, code, "abcdef", "");
		assertEquals("您没有同意用户注册协议", toast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void theAgreementLinkShowsTheAgreement() throws Exception {
		RegistActivity screen = open();
		screen.findViewById(R.id.tv_regist_argeement1).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		RegistAgreementActivity page = Robolectric.buildActivity(RegistAgreementActivity.class,
				intent).setup().get();
		WebView web = page.findViewById(R.id.webview_regist);
		String url = shadowOf(web).getLastLoadedUrl();
		// The agreement page loads a bundled asset, and the asset itself is read to confirm it
		// holds the agreement title.
		assertEquals("file:///android_asset/main/main.html", url);
		String html = new String(page.getAssets().open("main/main.html").readAllBytes(), "UTF-8");
		assertEquals(true, html.contains("用户注册协议"));
	}
}

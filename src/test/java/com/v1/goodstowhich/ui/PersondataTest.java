/*
 * Exercises the profile screen and the screens it opens. It shows the stored profile, uploads an
 * avatar from a bitmap and from a file Uri, changes the password, and binds a new phone with a
 * texted code. profile() is the shared entry route; each test then clicks through, feeds picked
 * results back through the activity shadow, and checks both the visible text and what the stub
 * server stored. Password and phone changes are confirmed end to end by trying a fresh login
 * through RetrievePassActivityTest.loginToast.
 */
package com.v1.goodstowhich.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.v1.goodstowhich.AppTest;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.activity.HomeActivity;
import com.v1.goodstowhich.http.HttpUtil;

public class PersondataTest extends AppTest {

	/**
	 * Reads a URL's whole body as UTF-8 text, so the profile endpoint can be queried directly
	 * without the UI.
	 */
	static String get(String url) throws Exception {
		return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/**
	 * Logs in, taps the home tab's avatar, which caches the profile and opens the side menu, then
	 * opens the profile from the menu.
	 */
	static ActivityController<Persondata> profile() throws Exception {
		HomeActivity home = home();
		home.findViewById(R.id.iv_hide_dsy).performClick();
		// The menu entry is opened only after the cached user name holds the expected name, which
		// shows the profile fetch has finished.
		waitFor(() -> "张师傅".equals(Sharedata.getSharedata(home, "username")));
		return entry(home, "个人资料", Persondata.class);
	}

	@Test
	public void showsTheProfileAndUploadsANewAvatar() throws Exception {
		Persondata screen = profile().get();
		assertEquals("张师傅", text(screen, R.id.tv_person_data_name));
		assertEquals("13800138000", text(screen, R.id.tv_person_data_phone));
		assertEquals("3101xxxxxxxxxxxxxx", text(screen, R.id.tv_person_data_card));

		// The avatar row shows a popup, and its pick-photo button starts a content picker for a
		// result.
		screen.findViewById(R.id.rt_person_data_hide).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Bitmap photo = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		// Answers the picker with the bitmap itself in the data extra, unlike the later test,
		// which answers with a file Uri.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("头像修改成功", toast());

		String url = Sharedata.getSharedata(screen, "headimgurl");
		assertTrue(url.startsWith(server.root() + "files/"));
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
		// The upload is looked up in the server's store by the last path segment of the stored
		// URL. It must equal the bitmap compressed to JPEG at quality 100, byte for byte.
		assertArrayEquals(jpeg.toByteArray(), server.files.get(url.substring(url.lastIndexOf('/') + 1)));
		// The profile endpoint's JSON escapes slashes, so the URL is matched with each / written
		// as \/.
		assertTrue(get(HttpUtil.supplyperson + "?providerid=1001").contains(url.replace("/", "\\/")));
	}

	@Test
	public void changesTheLoginPassword() throws Exception {
		Persondata screen = profile().get();
		screen.findViewById(R.id.rt_person_data_xiugai).performClick();
		ModifyPassword modify = next(screen, ModifyPassword.class);
		// A wrong old password keeps the screen open, and the right one finishes it.
		assertEquals("原密码不正确", changePassword(modify, "111111", "newpass1"));
		assertFalse(modify.isFinishing());
		assertEquals("密码修改成功", changePassword(modify, "123456", "newpass1"));
		assertTrue(modify.isFinishing());

		// After the change the old password is refused and the new one logs in; null means no
		// toast appeared.
		assertEquals("密码不正确，请输入正确密码",
				RetrievePassActivityTest.loginToast("13800138000", "123456"));
		assertEquals(null, RetrievePassActivityTest.loginToast("13800138000", "newpass1"));
	}

	/**
	 * Fills the old password and the new one twice, clicks confirm and returns the toast this
	 * click produced. The reset keeps an earlier toast from satisfying the wait.
	 */
	private static String changePassword(ModifyPassword modify, String old, String password)
			throws Exception {
		((EditText) modify.findViewById(R.id.et_modify_old_old_pass)).setText(old);
		((EditText) modify.findViewById(R.id.et_modify_old_pass)).setText(password);
		((EditText) modify.findViewById(R.id.et_modify_new_pass)).setText(password);
		ShadowToast.reset();
		modify.findViewById(R.id.btn_modify_yes).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return toast();
	}

	@Test
	public void bindsANewPhoneWithAnSmsCode() throws Exception {
		// The controller is kept here, unlike in the other tests, so the profile can later be
		// paused and resumed to show the new phone.
		ActivityController<Persondata> profile = profile();
		Persondata screen = profile.get();
		screen.findViewById(R.id.rt_person_data_phone).performClick();
		BingdingMobile bind = next(screen, BingdingMobile.class);
		((EditText) bind.findViewById(R.id.et_mobile_phones)).setText("13911112222");
		bind.findViewById(R.id.tv_mobile_getinfo).performClick();
		waitFor(() -> server.texts.containsKey("13911112222"));
		((EditText) bind.findViewById(R.id.et_mobile_info)).setText("0000");
		bind.findViewById(R.id.btn_mobile_yes).performClick();
		// The wrong code is refused straight after the click, so the toast is read with no wait.
		assertEquals("验证码不正确", toast());

		((EditText) bind.findViewById(R.id.et_mobile_info)).setText(server.texts.get("13911112222"));
		bind.findViewById(R.id.btn_mobile_yes).performClick();
		waitFor(bind::isFinishing);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// Pausing and resuming makes the profile show the new phone, and that number then logs in
		// with the unchanged password.
		profile.pause().resume();
		assertEquals("13911112222", text(screen, R.id.tv_person_data_phone));
		assertEquals(null, RetrievePassActivityTest.loginToast("13911112222", "123456"));
	}

	@Test
	public void aPhoneOtherThanTheOneTextedIsNotBound() throws Exception {
		Persondata screen = profile().get();
		screen.findViewById(R.id.rt_person_data_phone).performClick();
		BingdingMobile bind = next(screen, BingdingMobile.class);
		((EditText) bind.findViewById(R.id.et_mobile_phones)).setText("13911112222");
		bind.findViewById(R.id.tv_mobile_getinfo).performClick();
		waitFor(() -> server.texts.containsKey("13911112222"));
		((EditText) bind.findViewById(R.id.et_mobile_phones)).setText("13922223333");
		((EditText) bind.findViewById(R.id.et_mobile_info)).setText(server.texts.get("13911112222"));
		// The phone was retyped after the code was texted, so the code belongs to another number
		// and the bind must be refused.
		bind.findViewById(R.id.btn_mobile_yes).performClick();
		// There is no toast or finish to wait on, so the test sleeps, then drains the main looper
		// before checking that neither the screen nor the server changed.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(bind.isFinishing());
		assertEquals("13800138000", server.provider("1001").getString("phone"));
	}

	@Test
	public void anAvatarPickedAsAUriIsUploaded() throws Exception {
		Persondata screen = profile().get();
		screen.findViewById(R.id.rt_person_data_hide).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		// A real JPEG in the cache dir is returned as a file Uri, so the app must read the picked
		// file rather than a bitmap extra.
		File picked = new File(screen.getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("头像修改成功", toast());
		String url = Sharedata.getSharedata(screen, "headimgurl");
		// Only a non-empty upload is checked here, not its exact bytes.
		assertTrue(server.files.get(url.substring(url.lastIndexOf('/') + 1)).length > 0);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}

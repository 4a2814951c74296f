/*
 * Drives the courier identity-review screen against the stub server, from the home tab's banner
 * through choosing a company and a city, filling the form, attaching photos and submitting. banner
 * sets the provider's review state on the server, logs in and taps into the screen. takePhoto and
 * pickPhoto work the photo popup that the picture frames open: pickPhoto feeds a gallery result
 * back, and takePhoto returns the camera request. Pictures are 20 x 30 PNGs in the app's files
 * directory, so a shown bitmap 20 pixels wide proves that a test picture reached a frame.
 * Submissions are checked through the server's stored files and its getsupply answer.
 */
package com.v1.goodstowhich.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.v1.goodstowhich.AppTest;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.activity.HomeActivity;
import com.xiao.city_choose.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

public class IdentifyExamineTest extends AppTest {

	/** A courier not yet reviewed logs in and taps the home tab's review banner. */
	static IdentifyExamine fromBanner() throws Exception {
		return banner().get();
	}

	static ActivityController<IdentifyExamine> banner() throws Exception {
		// Puts provider 1001 in review state 0, the not-yet-reviewed courier that the banner is
		// for.
		server.provider("1001").put("auditingstate", 0);
		HomeActivity home = home();
		// Waits until the home screen has stored the server's state locally, so the banner is
		// tapped only once that state is known.
		waitFor(() -> Sharedata.getShareint(home, "auditingstate") == 0);
		return started(home);
	}

	private static ActivityController<IdentifyExamine> started(HomeActivity home) {
		home.findViewById(R.id.button_identity).performClick();
		return started(home, IdentifyExamine.class);
	}

	/** Fills in every field the submit asks for before the ID number. */
	private static void fillInAllButTheId(IdentifyExamine screen) {
		// The brand goes straight into shared preferences under compName and comptype, without the
		// company list; this is enough to get past the submit's brand check.
		Sharedata.putSharedata(screen, "compName", "EMS");
		Sharedata.putSharedata(screen, "comptype", "ems");
		// Single characters get past every check before the ID, as
		// missingOrWrongFieldsAreToldAndNothingIsSent shows.
		type(screen, R.id.et_identy_address, "站");
		type(screen, R.id.et_identy_phone, "1");
		type(screen, R.id.et_identy_server_num, "P");
		type(screen, R.id.et_identy_name, "李四");
	}

	/** What the stub server answers to a GET, as the app would see it. */
	static JSONObject get(String endpointAndQuery) throws Exception {
		// Reads the whole body and decodes it as UTF-8 before parsing, so the Chinese values
		// compare equal to the tests' literals.
		return new JSONObject(new String(new URL(server.root() + endpointAndQuery).openStream()
				.readAllBytes(), StandardCharsets.UTF_8));
	}

	/** A picture file in the app's storage, to be picked from the gallery. */
	static Uri picture(String name) throws Exception {
		// Uses the app's private files directory, the same directory the tests later delete from,
		// e.g. front.png in aPhotoGoneBeforeSendingIsNotSentAsIfItWere.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		write(file);
		// A file: URI, the form in which the screen receives the gallery's data.
		return Uri.fromFile(file);
	}

	/** Writes a 20 x 30 picture to the file, as the camera does to the one it is given. */
	static void write(File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The 20-pixel width is the value the tests check on shown bitmaps, and PNG keeps the
			// pixels exact.
			Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG,
					100, out);
		}
	}

	/** Taps the view and the photo popup's take-photo button; returns what that started. */
	static IntentForResult takePhoto(Activity screen, View frame) {
		// Reports external storage as mounted before the tap, so a camera start does not hinge on
		// the emulated storage's default state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Drains any activity-for-result started earlier, so the value returned below is null
		// unless this tap started one.
		while (shadowOf(screen).getNextStartedActivityForResult() != null) {
			// only what the tap starts counts
		}
		frame.performClick();
		// The popup is found as the application's latest popup window, so the frame click just
		// before must have opened it.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_take_photo).performClick();
		// Null when the take-photo button started nothing.
		return shadowOf(screen).getNextStartedActivityForResult();
	}

	/** Taps the view, picks from the gallery in the photo popup and returns the picture. */
	static void pickPhoto(Activity screen, View frame, String name) throws Exception {
		frame.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pick_photo).performClick();
		// The tap must have started the gallery request; its intent is what ties the result below
		// to that request.
		IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
		// Delivers RESULT_OK with the picture's file URI as data, as a gallery returns a choice.
		shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(picture(name)));
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void theFilledFormIsSubmittedForReview() throws Exception {
		IdentifyExamine screen = fromBanner();

		// Choosing the company starts CommonExpressActivity for a result; it is built from that
		// intent, and the result of the row it chose is fed back to the screen.
		screen.findViewById(R.id.rel_city_choose).performClick();
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		CommonExpressActivity express = Robolectric.buildActivity(CommonExpressActivity.class,
				pick.intent).setup().get();
		ListView companies = express.findViewById(R.id.lv_common_express);
		// Clicks the row at position 2 with a null view; it yields the brand asserted below and
		// later kuaidicode shentong on the server.
		companies.performItemClick(null, 2, 2);
		shadowOf(screen).receiveResult(pick.intent, shadowOf(express).getResultCode(),
				shadowOf(express).getResultIntent());
		assertEquals("申通快递", ((TextView) screen.findViewById(R.id.tv_brand_name)).getText().toString());

		screen.findViewById(R.id.rel_identify_one).performClick();
		// The city popup's three wheels are set directly, and the indexes 2, 1, 1 give the address
		// asserted below.
		View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView();
		((WheelView) wheels.findViewById(R.id.id_province_service_city_popupwind)).setCurrentItem(2);
		((WheelView) wheels.findViewById(R.id.id_city_service_city_popupwind)).setCurrentItem(1);
		((WheelView) wheels.findViewById(R.id.id_district_service_city_popupwind)).setCurrentItem(1);
		wheels.findViewById(R.id.btn_btn_city_popupwind_ok).performClick();
		assertEquals("广东省-深圳市-南山区", ((TextView) screen.findViewById(R.id.tv_address)).getText().toString());

		type(screen, R.id.et_identy_address, "南山站");
		type(screen, R.id.et_identy_phone, "075512345678");
		type(screen, R.id.et_identy_server_num, "P001");
		type(screen, R.id.et_identy_name, "张三");
		// A lowercase final x is accepted here, while missingOrWrongFieldsAreToldAndNothingIsSent
		// uses an uppercase X.
		type(screen, R.id.et_identy_ID, "11010519491231002x");
		screen.findViewById(R.id.cb_identy_checkbox).performClick();
		pickPhoto(screen, screen.findViewById(R.id.img_pic1), "selfie.png");
		pickPhoto(screen, screen.findViewById(R.id.img_pic2), "front.png");
		screen.findViewById(R.id.btn_identy_yes).performClick();
		// State 2 is the state under which a fresh screen shows the waiting notice asserted below.
		waitFor(() -> Sharedata.getShareint(screen, "auditingstate") == 2);

		JSONObject supply = get("getsupply?providerid=1001").getJSONObject("data");
		assertEquals("shentong", supply.getString("kuaidicode"));
		assertEquals("南山站", supply.getString("stationname"));
		// Both picked photos, selfie and front, reached the server.
		assertEquals(2, server.files.size());
		IdentifyExamine again = Robolectric.buildActivity(IdentifyExamine.class).setup().get();
		TextView state = again.findViewById(R.id.tv_show_identy);
		assertEquals(View.VISIBLE, state.getVisibility());
		assertEquals("正在审核，请耐心等待", state.getText().toString());
	}

	@Test
	public void missingOrWrongFieldsAreToldAndNothingIsSent() throws Exception {
		IdentifyExamine screen = fromBanner();
		View submit = screen.findViewById(R.id.btn_identy_yes);
		submit.performClick();
		// With every field empty the brand is reported first, so the brand check runs before the
		// checks on all other fields.
		assertEquals("品牌名称不能为空", toast());
		fillInAllButTheId(screen);
		submit.performClick();
		assertEquals("身份证号不能为空", toast());
		// This number shares its first 17 characters with the accepted one below; only the final
		// character differs, so the rejection comes from that character, not from the length.
		type(screen, R.id.et_identy_ID, "110105194912310021");
		submit.performClick();
		assertEquals("请输入有效身份证", toast());
		type(screen, R.id.et_identy_ID, "11010519491231002X");
		submit.performClick();
		// With a valid ID the next complaint is the missing selfie, and nothing has been uploaded.
		assertEquals("请上传手持身份证自拍照", toast());
		assertTrue(server.files.isEmpty());
	}

	@Test
	public void takePhotoOpensOneCameraAndTheHintPictureNone() throws Exception {
		IdentifyExamine screen = fromBanner();
		// Tapping the hint picture leads to no camera request, while the selfie frame's take-photo
		// starts one.
		assertNull(takePhoto(screen, screen.findViewById(R.id.iv_identy_picture)));
		IntentForResult camera = takePhoto(screen, screen.findViewById(R.id.img_pic1));
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera is given an output location; aPhotoTakenWhileTheScreenIsRecreatedIsShown
		// writes into that location.
		assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// Nothing else was started after the single camera request.
		assertNull(shadowOf(screen).getNextStartedActivityForResult());
	}

	@Test
	public void aPhotoTakenWhileTheScreenIsRecreatedIsShown() throws Exception {
		ActivityController<IdentifyExamine> screen = banner();
		IntentForResult camera = takePhoto(screen.get(), screen.get().findViewById(R.id.img_pic2));
		// Writes the picture where the camera was told to put it, since no real camera runs.
		write(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// Recreation replaces the activity instance before the result arrives.
		screen.recreate();
		// The result carries no data, so the new instance can show the photo only through the
		// output location it kept across recreation.
		shadowOf(screen.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ImageView frame = screen.get().findViewById(R.id.img_pic2);
		// A width of 20 shows that the written picture was decoded into the second frame.
		assertEquals(20, ((BitmapDrawable) frame.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void aFailedReviewsIdPhotosAreKeptInTheAppsOwnStorage() throws Exception {
		File id = new File(RuntimeEnvironment.getApplication().getFilesDir(), "id.png");
		write(id);
		// The server serves these same bytes at files/id.png, which is the provider's IDCardimgurl
		// in review state 3.
		server.files.put("id.png", Files.readAllBytes(id.toPath()));
		server.provider("1001").put("auditingstate", 3).put("IDCardimgurl", server.root() + "files/id.png");
		HomeActivity home = home();
		// After this tap the test waits until the picture URL reaches local storage, so the screen
		// opened next can find it.
		home.findViewById(R.id.iv_hide_dsy).performClick();
		waitFor(() -> (server.root() + "files/id.png").equals(Sharedata.getSharedata(home, "IDCardimgurl")));
		ImageView frame = started(home).get().findViewById(R.id.img_pic1);
		// The downloaded picture counts as shown once the selfie frame holds a bitmap 20 wide.
		waitFor(() -> frame.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) frame.getDrawable()).getBitmap().getWidth() == 20);
		started(home);
		// The kept copy is under the app's files directory, not under external storage.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "demo/idcard1.jpg").exists());
		assertTrue(new File(home.getFilesDir(), "demo/idcard1.jpg").exists());
	}

	@Test
	public void aPhotoGoneBeforeSendingIsNotSentAsIfItWere() throws Exception {
		IdentifyExamine screen = fromBanner();
		fillInAllButTheId(screen);
		type(screen, R.id.et_identy_ID, "11010519491231002X");
		pickPhoto(screen, screen.findViewById(R.id.img_pic1), "selfie.png");
		pickPhoto(screen, screen.findViewById(R.id.img_pic2), "front.png");
		// Deletes the picked front picture after it was chosen but before the submit.
		new File(screen.getFilesDir(), "front.png").delete();
		screen.findViewById(R.id.btn_identy_yes).performClick();
		// The failure toast follows the submit, and no file is stored, not even the selfie that is
		// still present.
		waitFor(() -> "上传失败".equals(toast()));
		assertTrue(server.files.isEmpty());
	}
}

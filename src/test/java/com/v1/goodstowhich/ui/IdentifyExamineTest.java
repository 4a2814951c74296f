package com.v1.goodstowhich.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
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

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class IdentifyExamineTest extends AppTest {

	/** A courier not yet reviewed logs in and taps the home tab's review banner. */
	static IdentifyExamine fromBanner() throws Exception {
		server.provider("1001").put("auditingstate", 0);
		HomeActivity home = home();
		waitFor(() -> Sharedata.getShareint(home, "auditingstate") == 0);
		home.findViewById(R.id.button_identity).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(IdentifyExamine.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(IdentifyExamine.class, started).setup().get();
	}

	/** What the stub server answers to a GET, as the app would see it. */
	static JSONObject get(String endpointAndQuery) throws Exception {
		return new JSONObject(new String(new URL(server.root() + endpointAndQuery).openStream()
				.readAllBytes(), StandardCharsets.UTF_8));
	}

	/** A picture file in the app's storage, to be picked from the gallery. */
	static Uri picture(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG,
					100, out);
		}
		return Uri.fromFile(file);
	}

	/** Taps the view, picks from the gallery in the photo popup and returns the picture. */
	static void pickPhoto(Activity screen, View frame, String name) throws Exception {
		frame.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pick_photo).performClick();
		IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(picture(name)));
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void theFilledFormIsSubmittedForReview() throws Exception {
		IdentifyExamine screen = fromBanner();

		screen.findViewById(R.id.rel_city_choose).performClick();
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		CommonExpressActivity express = Robolectric.buildActivity(CommonExpressActivity.class,
				pick.intent).setup().get();
		ListView companies = express.findViewById(R.id.lv_common_express);
		companies.performItemClick(null, 2, 2);
		shadowOf(screen).receiveResult(pick.intent, shadowOf(express).getResultCode(),
				shadowOf(express).getResultIntent());
		assertEquals("申通快递", ((TextView) screen.findViewById(R.id.tv_brand_name)).getText().toString());

		screen.findViewById(R.id.rel_identify_one).performClick();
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
		type(screen, R.id.et_identy_ID, "11010519491231002x");
		screen.findViewById(R.id.cb_identy_checkbox).performClick();
		pickPhoto(screen, screen.findViewById(R.id.img_pic1), "selfie.png");
		pickPhoto(screen, screen.findViewById(R.id.img_pic2), "front.png");
		screen.findViewById(R.id.btn_identy_yes).performClick();
		waitFor(() -> Sharedata.getShareint(screen, "auditingstate") == 2);

		JSONObject supply = get("getsupply?providerid=1001").getJSONObject("data");
		assertEquals("shentong", supply.getString("kuaidicode"));
		assertEquals("南山站", supply.getString("stationname"));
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
		assertEquals("品牌名称不能为空", toast());
		Sharedata.putSharedata(screen, "compName", "EMS");
		Sharedata.putSharedata(screen, "comptype", "ems");
		type(screen, R.id.et_identy_address, "站");
		type(screen, R.id.et_identy_phone, "1");
		type(screen, R.id.et_identy_server_num, "P");
		type(screen, R.id.et_identy_name, "李四");
		submit.performClick();
		assertEquals("身份证号不能为空", toast());
		type(screen, R.id.et_identy_ID, "110105194912310021");
		submit.performClick();
		assertEquals("请输入有效身份证", toast());
		type(screen, R.id.et_identy_ID, "11010519491231002X");
		submit.performClick();
		assertEquals("请上传手持身份证自拍照", toast());
		assertTrue(server.files.isEmpty());
	}
}

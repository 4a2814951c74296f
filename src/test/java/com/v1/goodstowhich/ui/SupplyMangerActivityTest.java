/*
 * Drives the supply-management hub and the screens it opens (storefront photos, delivery lines,
 * service area and value-added services) against the test server, then reads back what the server
 * stored. hub() opens the hub from the side menu, builds a second controller from the same intent
 * and keeps it in the hub field, so later steps can pause and resume it. Sub-screens are built
 * from the intent the hub recorded, and results are handed back with receiveResult. Stored state
 * is checked through IdentifyExamineTest.get and server.files.
 */
package com.v1.goodstowhich.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.v1.datetime.widget.xbWheelView;
import com.v1.goodstowhich.AppTest;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.activity.HomeActivity;
import com.xiao.city_choose.WheelView;

import java.io.File;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SupplyMangerActivityTest extends AppTest {
	/**
	 * Set by hub(); backToHub and the tests that reopen screens through hub.get() need hub() to
	 * have run first.
	 */
	private ActivityController<SupplyMangerActivity> hub;

	/** The hub from the side menu, with the supply record it fetched on resume. */
	private SupplyMangerActivity hub() throws Exception {
		SupplyMangerActivity screen = fromMenu(home(), "供应管理",
				SupplyMangerActivity.class).get();
		// Only a controller can pause and resume, so the hub is rebuilt from the intent of the one
		// the menu opened, and the tests work with this copy.
		hub = Robolectric.buildActivity(SupplyMangerActivity.class, screen.getIntent()).setup();
		// Waits until the record fetched on resume has put id_s 1 into shared preferences, so
		// sub-screens opened next see the saved values.
		waitFor(() -> Sharedata.getShareint(hub.get(), "id_s") == 1);
		return hub.get();
	}

	/** The hub as the seeded courier whose supply record the server doesn't hold sees it. */
	private SupplyMangerActivity hubWithoutRecord() throws Exception {
		Sharedata.putShareint(RuntimeEnvironment.getApplication(), "page", 2);
		LoginActivity login = launch();
		// Logs in as a seeded courier whose supply record the server lacks; the 40003 error then
		// reaches the hub as a toast of the raw reply, which the wait below looks for.
		logIn(login, "13911139000", "654321");
		// The next screen's intent is taken only once the login has started it.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		SupplyMangerActivity screen = fromMenu(Robolectric.buildActivity(HomeActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get(), "供应管理",
				SupplyMangerActivity.class).get();
		waitFor(() -> "{\"errcode\":40003}".equals(ShadowToast.getTextOfLatestToast()));
		return screen;
	}

	/** Submits and waits for the failure: the screen stays, its progress dialog gone. */
	private static void failedSubmit(Activity screen, int button) throws Exception {
		screen.findViewById(button).performClick();
		// The request is over once its progress dialog is dismissed; the failure toast and the
		// still-open screen are checked after that.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("上传失败", toast());
		assertTrue(!screen.isFinishing());
	}

	/** Comes back to the hub, which fetches the supply record again. */
	private void backToHub(java.util.function.BooleanSupplier fetched) throws Exception {
		// Pausing and resuming the hub makes it fetch again; the given condition tells when the
		// new values have been stored.
		hub.pause().resume();
		waitFor(fetched);
	}

	/** Taps the row and starts the screen it opens. */
	private <T extends Activity> T open(Activity from, int row, Class<T> type) {
		from.findViewById(row).performClick();
		Intent started = shadowOf(from).getNextStartedActivity();
		// Fails at once if the row opened a different screen than expected.
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	private static View popup() {
		// Wheel pickers come up as popup windows and only the latest one is read, so this must be
		// called right after the tap that opens it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void aStorefrontPhotoIsReplaced() throws Exception {
		LooksShowActivity photos = open(hub(), R.id.rt_order_commpany, LooksShowActivity.class);
		// Only the second slot gets a picture, so after saving photo1 stays empty and only photo2
		// points at a file the server stored.
		IdentifyExamineTest.pickPhoto(photos, photos.findViewById(R.id.img_show2), "shop.png");
		photos.findViewById(R.id.rel_save_photo).performClick();
		waitFor(() -> photos.isFinishing());
		assertEquals("上传图片成功", ShadowToast.getTextOfLatestToast());
		JSONObject shown = IdentifyExamineTest.get("getworkphoto?providerid=1001").getJSONObject("data");
		assertEquals("", shown.getString("photo1"));
		assertTrue(shown.getString("photo2").startsWith(server.root() + "files/"));
		// Exactly one upload reached the server.
		assertEquals(1, server.files.size());

		// reopened, the slot shows the uploaded 20 x 30 picture, not the 48 x 48 placeholder
		LooksShowActivity again = open(hub.get(), R.id.rt_order_commpany, LooksShowActivity.class);
		ImageView slot = again.findViewById(R.id.img_show2);
		// Idles the looper 100 ms at a time until the slot holds a bitmap 20 wide, the uploaded
		// picture.
		waitFor(() -> {
			// Volley's image loader hands on its answers 100 ms late
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return slot.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) slot.getDrawable()).getBitmap().getWidth() == 20;
		});
	}

	@Test
	public void aStorefrontPhotoTakenWhileThePageIsRecreatedIsKept() throws Exception {
		hub().findViewById(R.id.rt_order_commpany).performClick();
		ActivityController<LooksShowActivity> photos = Robolectric.buildActivity(
				LooksShowActivity.class, shadowOf(hub.get()).getNextStartedActivity()).setup();
		// Starts a camera capture for the first slot; the test then writes a picture to the output
		// file the camera intent names, as a camera app would.
		IntentForResult camera = IdentifyExamineTest.takePhoto(photos.get(),
				photos.get().findViewById(R.id.img_show1));
		IdentifyExamineTest.write(new File(
				((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// The activity is recreated before the result arrives, and saving still uploads one file,
		// so the pending capture outlived the recreation.
		photos.recreate();
		shadowOf(photos.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
		photos.get().findViewById(R.id.rel_save_photo).performClick();
		waitFor(() -> photos.get().isFinishing());
		assertEquals(1, server.files.size());
	}

	@Test
	public void aStorefrontPhotoThatCannotBeStoredIsNotOffered() throws Exception {
		// A plain file stands where external storage would be, so nothing can be stored under it;
		// the picked photo is dropped and saving only asks for a picture.
		File notAFolder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sd");
		notAFolder.createNewFile();
		ShadowEnvironment.setExternalStorageDirectory(notAFolder.toPath().resolve("card"));
		LooksShowActivity photos = open(hub(), R.id.rt_order_commpany, LooksShowActivity.class);
		IdentifyExamineTest.pickPhoto(photos, photos.findViewById(R.id.img_show2), "shop.png");
		photos.findViewById(R.id.rel_save_photo).performClick();
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDeliveryLineIsAddedAndOneDeleted() throws Exception {
		hub().findViewById(R.id.rt_order_xianlu).performClick();
		SupplyXIanlu lines = Robolectric.buildActivity(SupplyXIanlu.class,
				shadowOf(hub.get()).getNextStartedActivity()).setup().get();
		ListView list = lines.findViewById(R.id.list_xianlu);
		// The seeded courier starts with two delivery lines.
		waitFor(() -> list.getAdapter().getCount() == 2);

		// The add and submit buttons share one footer, reached through the submit button's parent.
		View footer = (View) lines.findViewById(R.id.rt_xianlu_ok).getParent();
		footer.findViewById(R.id.rt_supply_list_item_to).performClick();
		IntentForResult add = shadowOf(lines).getNextStartedActivityForResult();
		AddorfySupplyxianlu line = Robolectric.buildActivity(AddorfySupplyxianlu.class,
				add.intent).setup().get();
		GridView provinces = line.findViewById(R.id.gv_xianlu_gridiews);
		// Two clicks on grid position 0 leave two province names shown, and the server later holds
		// them as 0,3.
		provinces.performItemClick(null, 0, 0);
		provinces.performItemClick(null, 0, 0);
		assertEquals("福建    广东    ", text(line, R.id.tv_dest_name));
		((EditText) line.findViewById(R.id.et_xianlu_shouzhong)).setText("12");
		((EditText) line.findViewById(R.id.et_xianlu_xuzhong)).setText("6");
		// The slowest-days wheel is set to item 4 and the fastest to item 2; they are sent as
		// slowday 4 and fastday 2.
		line.findViewById(R.id.rt_spiner_zuiman).performClick();
		((xbWheelView) popup().findViewById(R.id.timepick_numdate)).setCurrentItem(4);
		popup().findViewById(R.id.set).performClick();
		line.findViewById(R.id.rt_spiner_zuikuai).performClick();
		((xbWheelView) popup().findViewById(R.id.timepick_numdate)).setCurrentItem(2);
		popup().findViewById(R.id.set).performClick();
		line.findViewById(R.id.btn_supply_xianlu_item_ok).performClick();
		// The add screen's result code and intent are handed back by hand to the lines screen that
		// asked for them.
		shadowOf(lines).receiveResult(add.intent, shadowOf(line).getResultCode(),
				shadowOf(line).getResultIntent());

		((CheckBox) lines.findViewById(R.id.iv_xianlu_add)).setChecked(true);
		// With the checkbox turned on, the first row's delete button is clicked before submitting.
		list.getAdapter().getView(0, null, list).findViewById(R.id.supply_list_item_delete)
				.performClick();
		footer.findViewById(R.id.rt_xianlu_ok).performClick();
		waitFor(() -> lines.isFinishing());
		assertEquals("提交成功", toast());

		// The server's line list for this id holds only the added line, with its provinces, both
		// weights and both day counts.
		JSONArray served = IdentifyExamineTest.get("getsupplyluxian?kdserverid=1").getJSONArray("data");
		assertEquals(1, served.length());
		JSONObject added = served.getJSONObject(0);
		assertEquals("0,3", added.getString("provinces"));
		assertEquals(12, added.getDouble("firstweight"), 0);
		assertEquals(6, added.getDouble("secondweight"), 0);
		assertEquals(2, added.getInt("fastday"));
		assertEquals(4, added.getInt("slowday"));
		SupplyXIanlu again = open(hub.get(), R.id.rt_order_xianlu, SupplyXIanlu.class);
		ListView shown = again.findViewById(R.id.list_xianlu);
		// Reopened, the screen shows two lines with the added one first.
		waitFor(() -> shown.getAdapter().getCount() == 2);
		assertEquals("福建    广东    ", ((TextView) shown.getAdapter().getView(0, null, shown)
				.findViewById(R.id.supply_list_item_name)).getText().toString());
	}

	@Test
	public void aWeightOfJustAPointIsRefused() throws Exception {
		hub().findViewById(R.id.rt_order_xianlu).performClick();
		SupplyXIanlu lines = Robolectric.buildActivity(SupplyXIanlu.class,
				shadowOf(hub.get()).getNextStartedActivity()).setup().get();
		View footer = (View) lines.findViewById(R.id.rt_xianlu_ok).getParent();
		footer.findViewById(R.id.rt_supply_list_item_to).performClick();
		AddorfySupplyxianlu line = Robolectric.buildActivity(AddorfySupplyxianlu.class,
				shadowOf(lines).getNextStartedActivityForResult().intent).setup().get();
		((GridView) line.findViewById(R.id.gv_xianlu_gridiews)).performItemClick(null, 0, 0);
		((EditText) line.findViewById(R.id.et_xianlu_shouzhong)).setText(".");
		((EditText) line.findViewById(R.id.et_xianlu_xuzhong)).setText("6");
		line.findViewById(R.id.btn_supply_xianlu_item_ok).performClick();
		assertEquals("输入格式不正确，请重新输入", toast());
		assertTrue(!line.isFinishing());
	}

	/**
	 * Opens the picker from the given row, turns the hour and minute wheels to the given items and
	 * confirms; items 9 and 0 later read back as 09:00.
	 */
	private void pickTime(ServiceArea area, int row, int hour, int minute) {
		area.findViewById(row).performClick();
		((xbWheelView) popup().findViewById(R.id.hour)).setCurrentItem(hour);
		((xbWheelView) popup().findViewById(R.id.mins)).setCurrentItem(minute);
		popup().findViewById(R.id.set).performClick();
	}

	@Test
	public void theServiceAreaIsSetAsARegionWithHours() throws Exception {
		ServiceArea area = open(hub(), R.id.rt_order_quyu, ServiceArea.class);
		// The saved region starts as 上海市上海市黄浦区; wheel items 3 and 1 change it to 浙江省杭州市西湖区.
		assertEquals("上海市上海市黄浦区", text(area, R.id.tv_quyu_service_area));
		area.findViewById(R.id.lt_serice_area_yinchangqu).performClick();
		View wheels = popup();
		((WheelView) wheels.findViewById(R.id.id_province_service_city_popupwind)).setCurrentItem(3);
		((WheelView) wheels.findViewById(R.id.id_district_service_city_popupwind)).setCurrentItem(1);
		wheels.findViewById(R.id.btn_btn_city_popupwind_ok).performClick();
		assertEquals("浙江省杭州市西湖区", text(area, R.id.tv_quyu_service_area));
		pickTime(area, R.id.rt_service_area_start, 9, 0);
		pickTime(area, R.id.rt_service_area_stop, 17, 30);
		area.findViewById(R.id.btn_tijiao_service_area).performClick();
		waitFor(() -> area.isFinishing());
		assertEquals("提交成功", toast());

		// The hub has fetched again once shared preferences hold the new province; the reopened
		// screen then shows the region and the hours padded to two digits.
		backToHub(() -> "浙江省".equals(Sharedata.getSharedata(hub.get(), "province_s")));
		ServiceArea again = open(hub.get(), R.id.rt_order_quyu, ServiceArea.class);
		assertEquals("浙江省杭州市西湖区", text(again, R.id.tv_quyu_service_area));
		assertEquals("09:00", text(again, R.id.et_service_area_start));
		assertEquals("17:30", text(again, R.id.et_service_area_stop));
	}

	@Test
	public void hoursPickedOutOfOrderAreSentAsShown() throws Exception {
		// saved 08:00 to 18:00: a start of 10:00 leaves the end, one of 20:00 pushes it along
		ServiceArea area = open(hub(), R.id.rt_order_quyu, ServiceArea.class);
		pickTime(area, R.id.rt_service_area_start, 10, 0);
		assertEquals("18:00", text(area, R.id.et_service_area_stop));
		pickTime(area, R.id.rt_service_area_start, 20, 0);
		// When the start passes the end, the end takes the start's time, written unpadded as 20:0.
		assertEquals("20:0", text(area, R.id.et_service_area_stop));
		area.findViewById(R.id.btn_tijiao_service_area).performClick();
		waitFor(() -> area.isFinishing());
		JSONObject supply = IdentifyExamineTest.get("getsupply?providerid=1001").getJSONObject("data");
		// Both times are stored as minutes since midnight: 20:00 is 20 × 60 = 1200.
		assertEquals(1200, supply.getInt("serverstarttime"));
		assertEquals(1200, supply.getInt("serverendtime"));

		// an end of 7:15 before the start of 20:00 pulls the start back
		ServiceArea again = open(hub.get(), R.id.rt_order_quyu, ServiceArea.class);
		pickTime(again, R.id.rt_service_area_stop, 7, 15);
		// An end before the start copies the end into the start, written 7:15.
		assertEquals("7:15", text(again, R.id.et_service_area_start));
		again.findViewById(R.id.btn_tijiao_service_area).performClick();
		waitFor(() -> again.isFinishing());
		supply = IdentifyExamineTest.get("getsupply?providerid=1001").getJSONObject("data");
		// 7:15 is 7 × 60 + 15 = 435 minutes, for both start and end.
		assertEquals(435, supply.getInt("serverstarttime"));
		assertEquals(435, supply.getInt("serverendtime"));
	}

	/** Taps four points of the map, then the first again, which shows its place. */
	private static MapView fourPoints(ServiceArea area) {
		MapView map = area.findViewById(R.id.service_area_bmapView);
		// Gives the map a second of looper time to lay out before it is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
		// x > 60 means the map is over 120 px wide, so x + 60 stays inside it; the same holds for
		// y.
		assertTrue(x > 60 && y > 60);
		// Taps the corners of a 60 px square starting at the center, going right, down, then left;
		// the fifth tap lands on the first point.
		tap(map, x, y);
		tap(map, x + 60, y);
		tap(map, x + 60, y + 60);
		tap(map, x, y + 60);
		tap(map, x, y);
		return map;
	}

	@Test
	public void theServiceAreaIsSetAsFourPointsOnTheMap() throws Exception {
		ServiceArea area = open(hub(), R.id.rt_order_quyu, ServiceArea.class);
		((RadioButton) area.findViewById(R.id.radiobutton2_service_area)).performClick();
		area.findViewById(R.id.btn_tijiao_service_area).performClick();
		// Submitting map mode with no points is refused with a toast asking for four.
		assertEquals("请在地图上选择4个点作为服务范围", toast());
		MapView map = fourPoints(area);
		// The address button added by the repeated tap is the map's first child.
		String address = ((Button) ((ViewGroup) map).getChildAt(0)).getText().toString();
		assertEquals("北纬31.23040 东经121.47370", address);
		area.findViewById(R.id.btn_tijiao_service_area).performClick();
		waitFor(() -> area.isFinishing());
		// reopened before the hub has fetched the record again, the map comes back as saved
		ServiceArea reopened = open(hub.get(), R.id.rt_order_quyu, ServiceArea.class);
		// The reopened screen is in map mode even before the hub fetches again.
		assertTrue(((RadioButton) reopened.findViewById(R.id.radiobutton2_service_area)).isChecked());

		JSONObject supply = IdentifyExamineTest.get("getsupply?providerid=1001").getJSONObject("data");
		assertEquals(1, supply.getInt("serverareatype"));
		assertEquals(31.2304, supply.getDouble("latitude1"), 1e-9);
		assertEquals(121.4737, supply.getDouble("longitude1"), 1e-9);
		// The second point lies east of the first and the fourth lies south of it, in the order of
		// the taps.
		assertTrue(supply.getDouble("longitude2") > 121.4737);
		assertTrue(supply.getDouble("latitude4") < 31.2304);
		backToHub(() -> Sharedata.getShareint(hub.get(), "serverareatype_s") == 1);
		ServiceArea again = open(hub.get(), R.id.rt_order_quyu, ServiceArea.class);
		assertTrue(((RadioButton) again.findViewById(R.id.radiobutton2_service_area)).isChecked());
	}

	@Test
	public void aCourierWithoutASupplyRecordIsToldTheSaveFailed() throws Exception {
		SupplyMangerActivity without = hubWithoutRecord();
		ServiceArea area = open(without, R.id.rt_order_quyu, ServiceArea.class);
		// Without a record the area screen starts in region mode; the region save, the map save
		// and the value-added save all fail with the same toast.
		assertTrue(((RadioButton) area.findViewById(R.id.radiobutton1_service_area)).isChecked());
		failedSubmit(area, R.id.btn_tijiao_service_area);
		((RadioButton) area.findViewById(R.id.radiobutton2_service_area)).performClick();
		fourPoints(area);
		failedSubmit(area, R.id.btn_tijiao_service_area);
		failedSubmit(open(without, R.id.rt_order_zengzhi, ServiceValueadd.class),
				R.id.btn_service_value_tijiao);
	}

	@Test
	public void valueAddedServicesOpenedBeforeTheRecordCameAreSentUnset() throws Exception {
		HomeActivity home = home();
		ServiceValueadd values;
		synchronized (server) {
			// the server answers the hub's fetch only after the screen is open
			values = open(fromMenu(home, "供应管理", SupplyMangerActivity.class).get(),
					R.id.rt_order_zengzhi, ServiceValueadd.class);
		}
		values.findViewById(R.id.btn_service_value_tijiao).performClick();
		waitFor(() -> values.isFinishing());
		JSONObject supply = IdentifyExamineTest.get("getsupply?providerid=1001").getJSONObject("data");
		// Saved before the record arrived, the ticket and assurance flags both go out as 0.
		assertEquals(0, supply.getInt("Haveticket"));
		assertEquals(0, supply.getInt("Haveassurance"));
	}

	@Test
	public void valueAddedServicesAreChanged() throws Exception {
		ServiceValueadd values = open(hub(), R.id.rt_order_zengzhi, ServiceValueadd.class);
		EditText rate = values.findViewById(R.id.et_service_value_baolu);
		EditText minimum = values.findViewById(R.id.et_service_value_zuidishoufei);
		// The fetched rate and minimum are shown as doubles, 1.0 and 5.0.
		assertEquals("1.0", rate.getText().toString());
		assertEquals("5.0", minimum.getText().toString());
		View submit = values.findViewById(R.id.btn_service_value_tijiao);
		rate.setText("");
		submit.performClick();
		assertEquals("保率不能为空", toast());
		// An empty rate and a rate with two points are refused with different toasts, and the
		// screen stays open.
		rate.setText("1..5");
		submit.performClick();
		assertEquals("输入格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		rate.setText("3");
		minimum.setText("8");
		((RadioButton) values.findViewById(R.id.radiobutton2_service_value_fapiao_no)).performClick();
		submit.performClick();
		waitFor(() -> values.isFinishing());
		assertEquals("修改成功", toast());

		JSONObject supply = IdentifyExamineTest.get("getsupply?providerid=1001").getJSONObject("data");
		// The rate is entered as a percent, so 3 is stored as 0.03, while the minimum of 8 is
		// stored unchanged.
		assertEquals(0.03, supply.getDouble("assuranceratio"), 1e-9);
		assertEquals(8, supply.getDouble("minassurancer"), 0);
		assertEquals(0, supply.getInt("Haveticket"));
		// Waits until the hub has stored the new rate, so the reopened screen shows 3.0 and the
		// no-invoice choice.
		backToHub(() -> "0.03".equals(Sharedata.getSharedata(hub.get(), "assuranceratio")));
		ServiceValueadd again = open(hub.get(), R.id.rt_order_zengzhi, ServiceValueadd.class);
		assertEquals("3.0", ((EditText) again.findViewById(R.id.et_service_value_baolu)).getText().toString());
		assertTrue(((RadioButton) again.findViewById(R.id.radiobutton2_service_value_fapiao_no)).isChecked());
	}
}

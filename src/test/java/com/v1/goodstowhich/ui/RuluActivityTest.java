/*
 * Covers parcel entry for accepted order 20004. The tests open it from its home-list row, add
 * parcels through the form and its scanner, region, product, packaging and photo sub-screens, edit
 * and swipe-delete rows, and submit to the stub server. forResult builds each started screen from
 * the peeked intent, and back hands the finished screen's result code and intent to its starter,
 * so a sub-screen must finish before back is called. Parcels under entry live in the static
 * RuluActivity.result. Totals, dialog texts and the server's stored parcels are checked after each
 * step.
 */
package com.v1.goodstowhich.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.v1.goodstowhich.AppTest;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.activity.HomeActivity;
import com.v1.goodstowhich.list.FirstPageData;
import com.v1.goodstowhich.swipemenulistview.SwipeMenuListView;
import com.xiao.city_choose.WheelView;
import com.xiaob.zxing.camera.MipcaActivityCapture;

/** Entering the parcels of an accepted order, from its row on the home tab. */
public class RuluActivityTest extends AppTest {

	/**
	 * Set on the first mine() call and then reused, so later calls read the same home screen and
	 * its list.
	 */
	private HomeActivity home;

	/** The home tab's list of my accepted orders, as the seeded courier sees it after login. */
	private ListView mine() throws Exception {
		if (home == null) {
			home = home();
			// Switches the home tab to the list of all orders, once per test.
			home.findViewById(R.id.home_all).performClick();
		}
		ListView mine = (ListView) home.findViewById(R.id.list_home_page_all);
		// Drains the main looper, then measures and lays out the list at 480 by 4000. ListView
		// creates its child rows only during layout, and the getChildAt calls need those rows.
		idle();
		mine.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		mine.layout(0, 0, 480, 4000);
		return mine;
	}

	/** Order 20004's row button of the home tab opens its parcel entry. */
	private RuluActivity intake() throws Exception {
		// The entered parcels are static and outlive a test, so they are cleared before each
		// intake.
		RuluActivity.result.clear();
		ListView list = mine();
		// Waits for both orders to load, then lays out the list again so the rows exist as
		// children before they are searched.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		ListView mine = mine();
		for (int i = 0; i < mine.getChildCount(); i++) {
			// Rows are matched by order id rather than position, so the order of the two rows does
			// not matter.
			if (((FirstPageData) mine.getItemAtPosition(i)).getOrderid().equals("20004")) {
				mine.getChildAt(i).findViewById(R.id.btn_accept).performClick();
			}
		}
		// The click started the entry screen from home. It is built from that intent, and the wait
		// lets its list adapter be set.
		RuluActivity screen = forResult(home, RuluActivity.class);
		waitFor(() -> list(screen).getAdapter() != null);
		return screen;
	}

	/** The orders left in the home tab's list. */
	private String left() throws Exception {
		idle();
		String ids = "";
		// Joins the remaining ids with spaces and trims them; a single order 20005 gives "20005".
		// Each mine() call lays the list out again.
		for (int i = 0; i < mine().getAdapter().getCount(); i++) {
			ids += ((FirstPageData) mine().getItemAtPosition(i)).getOrderid() + " ";
		}
		return ids.trim();
	}

	private static SwipeMenuListView list(Activity screen) {
		return (SwipeMenuListView) screen.findViewById(R.id.list_rulu);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen that from started, made as the system makes it; back() later takes the intent. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T forResult(Activity from, Class<T> type) {
		// The intent is only peeked, so back() can later take the same intent and pair it with the
		// result.
		Intent intent = shadowOf(from).peekNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return (T) Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands what the finished screen to returned to the screen from that started it. */
	private static void back(Activity from, Activity to) {
		assertTrue(to.isFinishing());
		// Delivers the finished screen's result code and intent to the starter as its activity
		// result, then drains the looper so the starter's handling runs.
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivity(),
				shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
		idle();
	}

	/** The footer's add button opens an empty form for the order. */
	private static ruluxinxi add(RuluActivity screen) {
		SwipeMenuListView list = list(screen);
		// The footer is the list's last child, which is why the list must be laid out; its add row
		// opens the form.
		View footer = list.getChildAt(list.getChildCount() - 1);
		footer.findViewById(R.id.tv_rulu_list_item_xianlu).performClick();
		return forResult(screen, ruluxinxi.class);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Picks a photo for frame (img_pic1 or img_pic2) from the gallery. */
	private static void photo(TakePhotoActivity photos, int frame, String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// Writes a small file whose contents name the picture, so the server's stored upload can
		// later be matched to this file.
		Files.write(file.toPath(), ("picture " + name).getBytes());
		photos.findViewById(frame).performClick();
		popup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(photos).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Answers the gallery pick with the file's Uri.
		shadowOf(photos).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
	}

	/** The vouchers of the form: the waybill photo and, when insured, the goods photo. */
	private static void vouchers(ruluxinxi form, boolean insured) throws Exception {
		form.findViewById(R.id.rt_lulu_item_shangchuanpingzheng).performClick();
		TakePhotoActivity photos = forResult(form, TakePhotoActivity.class);
		// The goods-photo frame shows only for insured parcels, and the second photo is picked
		// only then.
		assertEquals(insured ? View.VISIBLE : View.GONE,
				photos.findViewById(R.id.ll_shiwu).getVisibility());
		// File names carry the waybill number, for example waybill-ZT3000000003, so each upload
		// traces back to its parcel.
		photo(photos, R.id.img_pic1, "waybill-" + text(form, R.id.et_rulu_wuliudanhao));
		if (insured) {
			photo(photos, R.id.img_pic2, "goods-" + text(form, R.id.et_rulu_wuliudanhao));
		}
		// Saving finishes the photo screen, and its result is then handed back to the form.
		photos.findViewById(R.id.rl_takephoto_save).performClick();
		back(form, photos);
	}

	@Test
	public void twoParcelsAreEnteredEditedOneDeletedAndSubmitted() throws Exception {
		RuluActivity screen = intake();

		// the first: scanned number, picked destination, product and packaging, insured
		ruluxinxi form = add(screen);
		// A new form starts with the order's own destination.
		assertEquals("上海  上海  徐汇区", text(form, R.id.tv_rulu_item_mudidi));
		form.findViewById(R.id.iv_rulu_item_shaomiao).performClick();
		MipcaActivityCapture scanner = forResult(form, MipcaActivityCapture.class);
		((EditText) scanner.findViewById(android.R.id.edit)).setText("ZT3000000003");
		// The number is typed into the scanner's edit field and confirmed with its button; back()
		// then returns it to the form.
		scanner.findViewById(android.R.id.button1).performClick();
		back(form, scanner);
		assertEquals("ZT3000000003", text(form, R.id.et_rulu_wuliudanhao));

		form.findViewById(R.id.rt_lulu_item_mudidi).performClick();
		View region = popup().getContentView();
		((WheelView) region.findViewById(R.id.id_province_service_city_popupwind)).setCurrentItem(2);
		((WheelView) region.findViewById(R.id.id_district_service_city_popupwind)).setCurrentItem(1);
		// Wheel positions 2 and 1 pick the province and district that the next check expects.
		region.findViewById(R.id.btn_btn_city_popupwind_ok).performClick();
		assertEquals("广东省  广州市  天河区", text(form, R.id.tv_rulu_item_mudidi));

		form.findViewById(R.id.rt_rulu_pinming).performClick();
		((WheelView) popup().getContentView().findViewById(R.id.timepick_string_data)).setCurrentItem(2);
		// Position 2 of the product wheel is what the server later stores as product 3. The
		// packaging wheel is left at its default, stored as packer 1.
		popup().getContentView().findViewById(R.id.set).performClick();
		assertEquals("数码家电", text(form, R.id.tv_rulu_pinming));
		form.findViewById(R.id.rt_rulu_baozhuang).performClick();
		popup().getContentView().findViewById(R.id.set).performClick();
		assertEquals("纸箱", text(form, R.id.tv_rulu_baozhuang));

		// Ticking insurance and the fifth option adds a premium of 3. The later edit lowers the
		// price to 15 and the row shows 18.00, so the price started at 18, and 18 + 3 = 21.
		form.findViewById(R.id.ch_rulu_huobaobao).performClick();
		form.findViewById(R.id.rulu_item_radiobutton5).performClick();
		assertEquals("合计￥：21.00元", text(form, R.id.tv_rulu_count));
		vouchers(form, true);
		form.findViewById(R.id.btn_rulu_item_baocun).performClick();
		back(screen, form);
		assertEquals("总计：21.00元", text(screen, R.id.tv_rulu_list_weibu_count));

		// the second: typed number, the order's own destination and price, not insured
		form = add(screen);
		((EditText) form.findViewById(R.id.et_rulu_wuliudanhao)).setText("ZT3000000004");
		vouchers(form, false);
		form.findViewById(R.id.btn_rulu_item_baocun).performClick();
		back(screen, form);
		SwipeMenuListView list = list(screen);
		assertEquals(2, RuluActivity.result.size());
		assertEquals("ZT3000000004",
				((TextView) list.getChildAt(1).findViewById(R.id.tv_rulu_list_item_xianlu_hao)).getText());
		// The second parcel adds the order's own price of 18 with no premium: 21 + 18 = 39.
		assertEquals("总计：39.00元", text(screen, R.id.tv_rulu_list_weibu_count));

		// edit the first: a lower price, the insurance kept
		list.getChildAt(0).findViewById(R.id.rt_rulu_list_item_to).performClick();
		form = forResult(screen, ruluxinxi.class);
		assertEquals("ZT3000000003", text(form, R.id.et_rulu_wuliudanhao));
		((EditText) form.findViewById(R.id.et_rulu_jiner)).setText("15");
		// Editing only the price keeps the premium: 15 + 3 = 18 for the row, and 18 + 18 = 36
		// overall.
		form.findViewById(R.id.btn_rulu_item_baocun).performClick();
		back(screen, form);
		assertEquals("￥18.00",
				((TextView) list.getChildAt(0).findViewById(R.id.tv_rulu_list_item_count)).getText());
		assertEquals("总计：36.00元", text(screen, R.id.tv_rulu_list_weibu_count));

		// swipe the second away with its delete item
		swipe(list, 1);
		// After the swipe, the row's second child is its menu, and the menu's second item deletes.
		// Removing the 18.00 parcel leaves 18.00.
		ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(1)).getChildAt(1);
		assertEquals(View.VISIBLE, menu.getVisibility());
		menu.getChildAt(1).performClick();
		idle();
		assertEquals(1, RuluActivity.result.size());
		assertEquals("总计：18.00元", text(screen, R.id.tv_rulu_list_weibu_count));

		// submit after the confirmation
		list.getChildAt(list.getChildCount() - 1).findViewById(R.id.rt_rulu_list_weibu_ok).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirmation quotes the total being submitted.
		assertEquals("揽收入录金额18.00元,确定提交？",
				((TextView) confirm.findViewById(R.id.tv_price)).getText().toString());
		confirm.findViewById(R.id.rt_alert_1_yes).performClick();
		waitFor(screen::isFinishing);
		assertEquals("录入订单提交成功！", toast());
		// A successful submit clears the static result list and drops 20004 from the home list,
		// leaving 20005.
		assertEquals(0, RuluActivity.result.size());
		assertEquals("20005", left());

		// The order moves to state 3 with one logistics number. Only the kept parcel exists on the
		// server, with the edited price 15, the picked region, product 3, premium 3 and declared
		// value 1000.
		assertEquals(3, server.order("20004").getInt("state"));
		assertEquals(1, server.order("20004").getJSONArray("logisticsnumlist").length());
		JSONObject parcel = server.parcels.get("ZT3000000003");
		assertEquals("20004", parcel.getString("orderid"));
		assertEquals("广东省", parcel.getString("prov"));
		assertEquals("天河区", parcel.getString("dist"));
		assertEquals(3, parcel.getInt("product"));
		assertEquals(1, parcel.getInt("packer"));
		assertEquals(15.0, parcel.getDouble("kuaidiprice"), 0);
		assertEquals(1, parcel.getInt("requestassurance"));
		assertEquals(1000.0, parcel.getDouble("declaredvalue"), 0);
		assertEquals(3.0, parcel.getDouble("assurancer"), 0);
		// The second picture is the goods photo. Its stored name is the URL's last segment,
		// URL-decoded, and its bytes are those written by photo().
		JSONArray pictures = parcel.getJSONArray("pictures");
		assertEquals(2, pictures.length());
		assertEquals("picture goods-ZT3000000003", new String(server.files.get(URLDecoder.decode(
				pictures.getString(1).substring(pictures.getString(1).lastIndexOf('/') + 1),
				StandardCharsets.UTF_8))));
		assertTrue(!server.parcels.containsKey("ZT3000000004"));
	}

	@Test
	public void theBackKeyAsksBeforeDroppingTheParcels() throws Exception {
		RuluActivity screen = intake();
		ruluxinxi form = add(screen);
		((EditText) form.findViewById(R.id.et_rulu_wuliudanhao)).setText("ZT3000000004");
		vouchers(form, false);
		form.findViewById(R.id.btn_rulu_item_baocun).performClick();
		back(screen, form);
		// A full back press, down then up, shows a confirmation instead of leaving. Cancelling
		// keeps the screen and its one entered parcel.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("主人，离开本页面将清除录入的信息",
				((TextView) ask.findViewById(R.id.text_dialog_text)).getText().toString());
		assertTrue(ask.isShowing() && !screen.isFinishing());
		ask.findViewById(R.id.button_dialog_cancel).performClick();
		assertTrue(!screen.isFinishing());
		assertEquals(1, RuluActivity.result.size());
	}

	@Test
	public void theSupplierInsuranceIsChargedToTheCentAndKeptOnEdit() throws Exception {
		RuluActivity screen = intake();
		// the value-added services as the supplier hub keeps them: 1%, at least 5
		Sharedata.putShareint(screen, "Haveassurance", 1);
		Sharedata.putSharedata(screen, "assuranceratio", "0.01");
		Sharedata.putSharedata(screen, "minassurancer", "5.0");
		ruluxinxi form = add(screen);
		((EditText) form.findViewById(R.id.et_rulu_wuliudanhao)).setText("ZT3000000004");
		form.findViewById(R.id.ch_rulu_huobaobao).performClick();
		form.findViewById(R.id.rulu_item_radiobutton2).performClick();
		((EditText) form.findViewById(R.id.et_rulu_item_jiazhi)).setText("1234");
		// 1234 at 1% is 12.34, above the minimum of 5, so the premium is charged to the cent.
		assertEquals("保费￥12.34", text(form, R.id.tv_rulu_item_baofei));
		vouchers(form, true);
		form.findViewById(R.id.btn_rulu_item_baocun).performClick();
		back(screen, form);

		list(screen).getChildAt(0).findViewById(R.id.rt_rulu_list_item_to).performClick();
		form = forResult(screen, ruluxinxi.class);
		// Reopening the saved parcel restores the chosen option. Saving again keeps type 1,
		// premium 12.34 and value 1234.
		assertTrue(((RadioButton) form.findViewById(R.id.rulu_item_radiobutton2)).isChecked());
		form.findViewById(R.id.btn_rulu_item_baocun).performClick();
		back(screen, form);
		assertEquals(1, RuluActivity.result.get(0).getAssurancetype());
		assertEquals(12.34, RuluActivity.result.get(0).getAssurancer(), 0);
		assertEquals(1234.0, RuluActivity.result.get(0).getJiazhi(), 0);
	}

	@Test
	public void anEmptyFieldAUsedNumberAndACancelledOrderAreRefused() throws Exception {
		RuluActivity screen = intake();
		ruluxinxi form = add(screen);
		// Save checks the waybill number first, then the voucher, and the form stays open while
		// either is missing.
		form.findViewById(R.id.btn_rulu_item_baocun).performClick();
		assertEquals("物流单号不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_rulu_wuliudanhao)).setText("SF1000000001");
		form.findViewById(R.id.btn_rulu_item_baocun).performClick();
		assertEquals("上传面单凭证", ShadowToast.getTextOfLatestToast());
		assertTrue(!form.isFinishing());
		vouchers(form, false);
		form.findViewById(R.id.btn_rulu_item_baocun).performClick();
		back(screen, form);

		SwipeMenuListView list = list(screen);
		// A number the server already has gets a dialog naming it. The order stays in state 2, and
		// both orders remain on the home list.
		list.getChildAt(list.getChildCount() - 1).findViewById(R.id.rt_rulu_list_weibu_ok).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rt_alert_1_yes).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_text) != null);
		Dialog used = ShadowDialog.getLatestDialog();
		assertEquals("主人，单号重复啦SF1000000001",
				((TextView) used.findViewById(R.id.text_dialog_text)).getText().toString());
		used.findViewById(R.id.button_dialog_confirm).performClick();
		assertEquals(2, server.order("20004").getInt("state"));
		assertTrue(!screen.isFinishing());
		assertEquals(2, mine().getAdapter().getCount());

		// the order was cancelled meanwhile: the code's message, and the row leaves the home tab
		server.order("20004").put("state", 9);
		list.getChildAt(list.getChildCount() - 1).findViewById(R.id.rt_rulu_list_weibu_ok).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rt_alert_1_yes).performClick();
		// The wait must pass over the earlier duplicate-number dialog, so it requires a newer
		// dialog that has the message view.
		waitFor(() -> ShadowDialog.getLatestDialog() != used
				&& ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_text) != null);
		Dialog cancelled = ShadowDialog.getLatestDialog();
		assertEquals("主人，订单已被撤销啦",
				((TextView) cancelled.findViewById(R.id.text_dialog_text)).getText().toString());
		cancelled.findViewById(R.id.button_dialog_confirm).performClick();
		assertTrue(screen.isFinishing());
		assertEquals("20005", left());
	}
}

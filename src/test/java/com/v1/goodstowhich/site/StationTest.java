/*
 * Covers the home screen's station tab for station 1001 against the stub server's SiteArea: the
 * tab's figures, buying storage packages from the balance or through WxPayUtile, the parcel lists
 * by state with pull-to-refresh and detail, the service-point and referral web pages, and that
 * closing screens stops their background work. Screens are started by hand from the intents they
 * recorded. Each purchase goes through checkout and then confirm, and balance and stored read the
 * server's records to see what a payment changed.
 */
package com.v1.goodstowhich.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;


import net.sourceforge.simcpux.WxPayUtile;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.v1.goodstowhich.AppTest;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.activity.HomeActivity;
import com.v1.goodstowhich.mlistview.RefreshListView;
import com.v1.goodstowhich.ui.LoginActivity;

import stubserver.SiteArea;

public class StationTest extends AppTest {

	/** The main screen on the station tab, its figures loaded. */
	private static HomeActivity siteTab() throws Exception {
		HomeActivity home = home();
		home.findViewById(R.id.lt_site).performClick();
		// The tab's views exist only after it loads; the figure containing 20, the storage count,
		// shows that the data has arrived.
		waitFor(() -> home.findViewById(R.id.service_charge_text1) != null
				&& text(home, R.id.service_charge_text1).contains("20"));
		return home;
	}

	/** Clicks a view and starts the screen it asks for, as the system would. */
	private static <T extends Activity> T open(Activity from, int view, Class<T> type) {
		from.findViewById(view).performClick();
		// Getting rather than peeking consumes the intent, so a later open from the same screen
		// reads the next one.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String page(WebView web) throws Exception {
		String url = shadowOf(web).getLastLoadedUrl();
		// Fetches the page at the web view's last loaded URL and decodes it as UTF-8 so the test
		// can search its text.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static double balance() throws Exception {
		// Station 1001 starts with 980; each assertion compares against the server's figure, not
		// the screen's.
		return server.area(SiteArea.class).balance("1001");
	}

	private static int stored() {
		return server.area(SiteArea.class).stations.get("1001").optInt("storekuaidicount");
	}

	/**
	 * Picks a package row, opens the pay screen and waits until its balance list has an adapter,
	 * so confirm can run as soon as this returns.
	 */
	private static ZhifuActivity checkout(HomeActivity home, int row) throws Exception {
		ServiceChargeActivity charge = open(home, R.id.service_charge_all, ServiceChargeActivity.class);
		assertEquals("20", text(charge, R.id.charge_kecunjian));
		ListView list = (ListView) charge.findViewById(R.id.taocanlist);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, row, 0);
		ZhifuActivity pay = open(charge, R.id.lijigoumai_btn, ZhifuActivity.class);
		waitFor(() -> ((ListView) pay.findViewById(R.id.zhifu_yuedk)).getAdapter() != null);
		return pay;
	}

	private static void confirm(Activity pay) {
		// The pay button opens a confirmation dialog, and pressing its positive button sends the
		// payment; only the latest dialog is answered.
		pay.findViewById(R.id.zhifu_lijizhifu_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
	}

	@Test
	public void siteTabShowsFiguresAndOpensItsScreens() throws Exception {
		HomeActivity home = siteTab();
		assertEquals("KD1001", text(home, R.id.couriernum));
		assertEquals("余额：980元", text(home, R.id.service_charge_text2));
		assertEquals("未取 2", text(home, R.id.collection_manage_text1));
		assertEquals("问题 1", text(home, R.id.collection_manage_text3));
		home.findViewById(R.id.collection_manage_all).performClick();
		Intent parcels = shadowOf(home).getNextStartedActivity();
		// The parcel screen receives the three counts as string extras, taken from the tab's
		// figures.
		assertEquals("2", parcels.getStringExtra("weiqu"));
		assertEquals("1", parcels.getStringExtra("yiqu"));
		assertEquals("1", parcels.getStringExtra("yitui"));
		home.findViewById(R.id.service_charge_all).performClick();
		assertEquals("20", shadowOf(home).getNextStartedActivity().getStringExtra("kecun"));
		home.findViewById(R.id.recommend_site).performClick();
		assertEquals(RecommentActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void buyingFromTheBalanceGrowsTheStorageCount() throws Exception {
		HomeActivity home = siteTab();
		ServiceChargeActivity charge = open(home, R.id.service_charge_all, ServiceChargeActivity.class);
		charge.findViewById(R.id.lijigoumai_btn).performClick();
		// With no package picked, the buy button only shows a toast and starts nothing.
		assertEquals("请选择一个套餐", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(charge).getNextStartedActivity());

		ZhifuActivity pay = checkout(home, 0);
		assertEquals("基础套餐", text(pay, R.id.zhifu_shangpinname));
		// Package row 0 costs 30 from the balance: 980 becomes 950, and the storage count goes
		// from 20 to 130.
		confirm(pay);
		// Once the payment is answered, the pay screen sends the user back to the home screen with
		// a content extra.
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent back = shadowOf(pay).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("支付完成", back.getStringExtra("content"));
		assertEquals("成功购买：基础套餐,扣除余额：30.0元", ShadowToast.getTextOfLatestToast());
		assertEquals(130, stored());
		assertEquals(950.0, balance(), 0.001);

		// the consumption page of the top-up screen lists the purchase
		ServiceChargeActivity again = open(home, R.id.service_charge_all, ServiceChargeActivity.class);
		// The records screen is reached from a fresh fee screen, because the intent queue of the
		// first one was already drained.
		XiangqingActivity records = open(again, R.id.charge_xiaofeijilu, XiangqingActivity.class);
		String html = page((WebView) records.findViewById(R.id.xiangqing_webview));
		assertTrue(html, html.contains("基础套餐 30元 余额30.00元 微信0.00元"));
	}

	@Test
	public void anOrderNumberPaysOnlyOnce() throws Exception {
		ZhifuActivity pay = checkout(siteTab(), 0);
		// Two dialogs are opened for the same order number. The second is confirmed first and
		// pays, so confirming the first must fail, leaving 130 and 950 as after a single payment.
		pay.findViewById(R.id.zhifu_lijizhifu_btn).performClick();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		confirm(pay);
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.showedToast("购买失败，请重新购买") && stored() == 130);
		assertEquals(130, stored());
		assertEquals(950.0, balance(), 0.001);
	}

	@Test
	public void weChatPaysOnlyWhenTheBillingSaysPaid() throws Exception {
		HomeActivity home = siteTab();
		ZhifuActivity pay = checkout(home, 1);
		confirm(pay);
		// Package row 1 goes through the pay helper. While the helper reports unpaid, a trade
		// stays in the wechat state on the server and neither the count nor the balance changes.
		waitFor(() -> "微信支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> server.area(SiteArea.class).trades.values().stream()
				.anyMatch(t -> "wechat".equals(t.optString("state"))));
		assertEquals(20, stored());
		assertEquals(980.0, balance(), 0.001);

		// The paid flag is reset in finally so later tests see the unpaid default. Once paid, row
		// 1 takes the count from 20 to 7020 and uses up the whole 980 balance.
		WxPayUtile.setPaid(true);
		try {
			confirm(checkout(home, 1));
			waitFor(() -> stored() == 7020);
		} finally {
			WxPayUtile.setPaid(false);
		}
		assertEquals(0.0, balance(), 0.001);
	}

	@Test
	public void parcelsByStateRefreshAndDetails() throws Exception {
		CollectionManageActivity parcels = open(siteTab(), R.id.collection_manage_all,
				CollectionManageActivity.class);
		RefreshListView waiting = (RefreshListView) parcels.findViewById(R.id.weiqu_listview);
		waitFor(() -> waiting.getAdapter() != null
				&& ((ListView) parcels.findViewById(R.id.wenti_listview)).getAdapter() != null);
		assertEquals("2", text(parcels, R.id.weiqu_num));
		parcels.findViewById(R.id.wenti).performClick();
		ListView problems = (ListView) parcels.findViewById(R.id.wenti_listview);
		assertEquals(View.VISIBLE, problems.getVisibility());
		assertEquals(View.INVISIBLE, waiting.getVisibility());
		// Position 1 of the problem list carries the unreachable-phone reason.
		View row = problems.getAdapter().getView(1, null, problems);
		assertEquals("收件人电话无法接通",
				((TextView) row.findViewById(R.id.collectionadapt_reason_wenti)).getText().toString());

		// A new waiting parcel is added on the server; only a refresh can show it.
		server.area(SiteArea.class).parcels.add(new JSONObject().put("id", "506")
				.put("providerid", "1001").put("kuaidisn", "3101234572").put("state", 0));
		long t = SystemClock.uptimeMillis();
		// A down at y 10, a move to y 400 and an up, all with one timestamp, pull the list
		// downward far enough to refresh it, after which the waiting count reads 3.
		waiting.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		waiting.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 400, 0));
		waiting.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400, 0));
		waitFor(() -> text(parcels, R.id.weiqu_num).equals("3"));

		// Position 1 is parcel 501 because the refresh list's header sits at position 0 of the
		// wrapping adapter.
		View first = waiting.getAdapter().getView(1, null, waiting);
		first.findViewById(R.id.collectionadapt_checkbtn).performClick();
		Intent next = shadowOf(parcels).getNextStartedActivity();
		assertEquals("501", next.getStringExtra("id"));
		DetailedpageActivity detail = Robolectric.buildActivity(DetailedpageActivity.class, next)
				.setup().get();
		waitFor(() -> text(detail, R.id.detailed_couriernum).equals("3101234567"));
		assertEquals("未取件", text(detail, R.id.detailed_state));
		assertEquals("夏商超市服务站", text(detail, R.id.detailed_where));
		assertEquals("此快递已于 2015-10-22 09:30服务站入库", text(detail, R.id.detailed_beizhu));
		detail.findViewById(R.id.detailed_callstation).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		// Both call buttons open the dialer with a tel: URI and do not place the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:05925551234", dial.getDataString());
		detail.findViewById(R.id.detailed_callcustome).performClick();
		assertEquals("tel:13900001111", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void servicePointsNearTheLocationAndTheReferralPage() throws Exception {
		HomeActivity home = siteTab();
		ServicePointActivity points = open(home, R.id.service_point_all, ServicePointActivity.class);
		WebView web = (WebView) points.findViewById(R.id.servicepoint_webview);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		String html = page(web);
		// Service points must come nearest first, with the far one left out.
		assertTrue(html, html.indexOf("人民广场服务站") < html.indexOf("南京西路服务站"));
		assertFalse(html, html.contains("浦东机场服务站"));

		RecommentActivity referral = open(home, R.id.recommend_site, RecommentActivity.class);
		html = page((WebView) referral.findViewById(R.id.recomment_webview));
		assertTrue(html, html.contains("邀请码：13800138000"));
		// A back key down and up must finish the referral screen.
		referral.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		referral.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(referral.isFinishing());
	}

	@Test
	public void recordAndFeeScreensShowTheirLists() throws Exception {
		// These screens fill their lists without waiting for the server: 3 records and 5
		// purchases.
		XiaofeiActivity spent = Robolectric.buildActivity(XiaofeiActivity.class).setup().get();
		ListView list = (ListView) spent.findViewById(R.id.xiaofei_list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("2.00", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.xiaofei_price)).getText().toString());
		GoumaiActivity bought = Robolectric.buildActivity(GoumaiActivity.class).setup().get();
		assertEquals(5, ((ListView) bought.findViewById(R.id.goumai_list)).getAdapter().getCount());
		ZifeibiaozhunActivity fees = Robolectric.buildActivity(ZifeibiaozhunActivity.class).setup()
				.get();
		fees.findViewById(R.id.zifeibiaozhun_back).performClick();
		assertTrue(fees.isFinishing());
	}

	@Test
	public void aCourierWithoutAStationGetsNoOrderNumberToPay() throws Exception {
		// The phone and page values are stored before login, and then a courier with no station
		// logs in.
		Sharedata.putSharedata(RuntimeEnvironment.getApplication(), "phone", "13911139000");
		Sharedata.putShareint(RuntimeEnvironment.getApplication(), "page", 2);
		LoginActivity login = launch();
		logIn(login, "13911139000", "654321");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		HomeActivity home = next(login, HomeActivity.class);
		home.findViewById(R.id.lt_site).performClick();
		waitFor(() -> home.findViewById(R.id.service_charge_all) != null);
		ServiceChargeActivity charge = open(home, R.id.service_charge_all, ServiceChargeActivity.class);
		ListView list = (ListView) charge.findViewById(R.id.taocanlist);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, 0, 0);
		ZhifuActivity pay = open(charge, R.id.lijigoumai_btn, ZhifuActivity.class);
		// Without a station the server gives no order number, so the pay screen shows a toast and
		// finishes itself.
		waitFor(pay::isFinishing);
		assertEquals("获取订单失败，请重新购买", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingTheParcelAndServicePointScreensStopsTheirWork() throws Exception {
		HomeActivity home = siteTab();
		// Opening the parcel screen must raise the thread count, and destroying it must return it
		// to exactly this value.
		long before = dispatchers();
		home.findViewById(R.id.collection_manage_all).performClick();
		ActivityController<CollectionManageActivity> parcels = started(home, CollectionManageActivity.class);
		assertTrue(dispatchers() > before);
		parcels.pause().stop().destroy();
		waitFor(() -> dispatchers() == before);

		home.findViewById(R.id.service_point_all).performClick();
		ActivityController<ServicePointActivity> points = started(home, ServicePointActivity.class);
		WebView web = (WebView) points.get().findViewById(R.id.servicepoint_webview);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		points.pause().stop().destroy();
		// The destroyed screen's web view is pointed at a blank page, and 61 seconds of
		// main-looper time pass; the URL staying blank shows that nothing on that screen loaded
		// the page again.
		web.loadUrl("about:blank");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
	}
}

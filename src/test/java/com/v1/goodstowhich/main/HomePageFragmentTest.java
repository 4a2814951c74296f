/*
 * Exercises the home tab against the stub server: the nearby list where orders are grabbed or
 * declined, the mine list with its sorting and row buttons, the review and route banner, the
 * online switch and service hours, the profile menu and pushed messages. Each test logs in through
 * home() and waits on the main looper until Volley has filled a list. It then clicks buttons
 * inside rows found by row(). Server records are edited directly through server.order,
 * server.provider and server.area before or between clicks, and read back afterwards to see what
 * the app sent.
 */
package com.v1.goodstowhich.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import com.v1.goodstowhich.AppTest;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.activity.HomeActivity;
import com.v1.goodstowhich.list.FirstPageData;
import com.v1.goodstowhich.model.AppointmentMessage;
import com.v1.goodstowhich.ui.LoginActivity;

import stubserver.SupplyArea;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class HomePageFragmentTest extends AppTest {

	/** The row of the list that shows this order, laid out as the screen shows it. */
	static View row(ListView list, String orderid) {
		// Laying the list out 4000 pixels tall gives each loaded row a child view, so child index
		// i matches adapter position i while the list is unscrolled.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((FirstPageData) list.getItemAtPosition(i)).getOrderid().equals(orderid)) {
				return list.getChildAt(i);
			}
		}
		// Reached when no laid-out row holds that order id, whether it left the adapter or lay
		// below the 4000-pixel height.
		throw new AssertionError("no row for " + orderid);
	}

	/**
	 * Works on any view containing the id, not only rows, and fails with ClassCastException if the
	 * view found is not a TextView.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void grabbedAndAcceptedOrdersMoveFromNearbyToMine() throws Exception {
		Sharedata.putSharedata(RuntimeEnvironment.getApplication(), "phone", "13800138000");
		HomeActivity home = home();
		ListView nearby = (ListView) home.findViewById(R.id.list_home_page_yuyue);
		// The seeded data gives two nearby orders, 20001 and 20002.
		waitFor(() -> nearby.getAdapter().getCount() == 2);
		View grab = row(nearby, "20001");
		assertEquals("距离：362m", text(grab, R.id.tv_distance));
		grab.findViewById(R.id.btn_accept).performClick();
		waitFor(() -> nearby.getAdapter().getCount() == 1);
		assertEquals("抢单成功，请立即致电寄件人核对订单信息并于30分钟内完成揽收",
				ShadowToast.getTextOfLatestToast());
		row(nearby, "20002").findViewById(R.id.btn_accept).performClick();
		waitFor(() -> nearby.getAdapter().getCount() == 0);
		// The second grab leaves the courier's provider id 1001 on the order's server record.
		assertEquals("1001", server.order("20002").getString("providerid"));

		home.findViewById(R.id.home_all).performClick();
		ListView mine = (ListView) home.findViewById(R.id.list_home_page_all);
		// After both grabs this list holds four orders: the two seeded accepted ones plus the two
		// just grabbed.
		waitFor(() -> mine.getAdapter().getCount() == 4);
		assertEquals(View.VISIBLE, mine.getVisibility());
		// the countdown from the grab to its pickup deadline, 30 minutes later
		waitFor(() -> text(row(mine, "20001"), R.id.tv_time_down).startsWith("29:"));
		assertEquals("订单号：20001", text(row(mine, "20001"), R.id.tv_orderid));
	}

	@Test
	public void takenAndDeclinedOrdersLeaveTheNearbyList() throws Exception {
		HomeActivity home = home();
		// the first login cleared the saved position; the location client reports it again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Refresh asks for nearby orders again, now that a position has been reported.
		home.findViewById(R.id.img_refresh).performClick();
		ListView nearby = (ListView) home.findViewById(R.id.list_home_page_yuyue);
		waitFor(() -> nearby.getAdapter().getCount() == 2);
		// The order is marked as taken by provider 1002 only after it is listed, so the grab's
		// reply reports it as already taken and its row is dropped.
		server.order("20001").put("state", 2).put("providerid", "1002");
		row(nearby, "20001").findViewById(R.id.btn_accept).performClick();
		waitFor(() -> nearby.getAdapter().getCount() == 1);
		assertEquals("订单已被抢", ShadowToast.getTextOfLatestToast());
		row(nearby, "20002").findViewById(R.id.btn_reject).performClick();
		waitFor(() -> nearby.getAdapter().getCount() == 0);
		assertEquals("不接预约单", ShadowToast.getTextOfLatestToast());
		home.findViewById(R.id.img_refresh).performClick();
		waitFor(() -> "附近订单暂被抢完".equals(ShadowToast.getTextOfLatestToast()));
		// Declining removes the row but leaves the order at state 1 on the server, and the refresh
		// above still finds nothing to show.
		assertEquals(1, server.order("20002").getInt("state"));
	}

	@Test
	public void aGrabDisablesTheTappedButtonAndTwoDeclinesRemoveTheirOwnRows() throws Exception {
		// A copy of 20001 under id 20006 adds a third nearby row with the same data, and it is
		// added before login so that the first load includes it.
		server.orders.add(new JSONObject(server.order("20001").toString()).put("orderid", "20006"));
		Sharedata.putSharedata(RuntimeEnvironment.getApplication(), "phone", "13800138000");
		HomeActivity home = home();
		ListView nearby = (ListView) home.findViewById(R.id.list_home_page_yuyue);
		waitFor(() -> nearby.getAdapter().getCount() == 3);
		Button grab = (Button) row(nearby, "20001").findViewById(R.id.btn_accept);
		Button other = (Button) row(nearby, "20006").findViewById(R.id.btn_accept);
		grab.performClick();
		// While the grab's request is in flight, only the tapped button is disabled; the other
		// row's grab button stays enabled.
		assertEquals("false true", grab.isEnabled() + " " + other.isEnabled());
		waitFor(() -> nearby.getAdapter().getCount() == 2);
		assertTrue(grab.isEnabled());

		// the second row is declined while the first decline's reply still waits
		View second = row(nearby, "20006");
		// The 20006 view was kept from before this decline, so the later click goes through that
		// same view after 20002 has left the list.
		row(nearby, "20002").findViewById(R.id.btn_reject).performClick();
		// Only the server side is awaited here: the main looper is not idled, so the Volley answer
		// to the first decline stays queued until waitFor below runs it.
		while (!server.order("20002").has("declined")) {
			Thread.sleep(20);
		}
		Thread.sleep(300);
		second.findViewById(R.id.btn_reject).performClick();
		// The count reaches 0 only if each decline's reply removed the order it was made for.
		waitFor(() -> nearby.getAdapter().getCount() == 0);
	}

	@Test
	public void theBannerFollowsTheReviewAndRouteState() throws Exception {
		// With auditingstate 0, the banner shows the review message and the grab is refused by a
		// toast right at the click, without waiting on the server.
		server.provider("1001").put("auditingstate", 0);
		Sharedata.putSharedata(RuntimeEnvironment.getApplication(), "phone", "13800138000");
		HomeActivity home = home();
		ListView nearby = (ListView) home.findViewById(R.id.list_home_page_yuyue);
		waitFor(() -> nearby.getAdapter().getCount() == 2);
		assertEquals("只有通过身份审核才能接单~", text(home.findViewById(R.id.rl_identity), R.id.tv_identity));
		row(nearby, "20001").findViewById(R.id.btn_accept).performClick();
		assertEquals("未完成身份审核无法抢单~", ShadowToast.getTextOfLatestToast());
		home.findViewById(R.id.button_identity).performClick();
		assertEquals("com.v1.goodstowhich.ui.IdentifyExamine",
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Review passes, but the supply area record has an empty lines array, so after a refresh
		// the banner asks for a route and the grab is refused while the order stays at state 1.
		server.provider("1001").put("auditingstate", 1);
		server.area(SupplyArea.class).supply("1001").put("lines", new JSONArray());
		home.findViewById(R.id.img_refresh).performClick();
		waitFor(() -> text(home.findViewById(R.id.rl_identity), R.id.tv_identity)
				.equals("请先添加服务线路才能抢单哦~"));
		row(nearby, "20001").findViewById(R.id.btn_accept).performClick();
		waitFor(() -> "上海线路未设置，请到供应管理添加".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.order("20001").getInt("state"));
		home.findViewById(R.id.button_identity).performClick();
		// In this state the same banner button leads to supply management instead of the review
		// screen.
		assertEquals("com.v1.goodstowhich.ui.SupplyMangerActivity",
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// A fresh HomeActivity is built to show auditingstate 3, whose banner text is the failure
		// text followed by the stored cause.
		server.provider("1001").put("auditingstate", 3).put("auditingfailcause", "照片不清晰");
		ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class)
				.setup();
		View banner = again.get().findViewById(R.id.rl_identity);
		waitFor(() -> text(banner, R.id.tv_identity).equals("审核失败照片不清晰"));
		// A pause followed by a resume must leave the failure banner visible.
		again.pause().resume();
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void myOrdersSortAndOpenTheirScreens() throws Exception {
		HomeActivity home = home();
		home.findViewById(R.id.home_all).performClick();
		ListView mine = (ListView) home.findViewById(R.id.list_home_page_all);
		waitFor(() -> mine.getAdapter().getCount() == 2);
		// img_set opens the panel whose btn_b2 and btn_b1 reorder this list: b2 puts 20004 first,
		// and b1 puts 20005 first.
		home.findViewById(R.id.img_set).performClick();
		home.findViewById(R.id.btn_b2).performClick();
		waitFor(() -> ((FirstPageData) mine.getItemAtPosition(0)).getOrderid().equals("20004"));
		assertEquals("20005", ((FirstPageData) mine.getItemAtPosition(1)).getOrderid());
		home.findViewById(R.id.btn_b1).performClick();
		waitFor(() -> ((FirstPageData) mine.getItemAtPosition(0)).getOrderid().equals("20005"));

		View appointment = row(mine, "20005");
		assertEquals("时间：2026-12-12 09:00:00", text(appointment, R.id.tv_time));
		appointment.findViewById(R.id.btn_accept).performClick();
		// On an accepted order the accept button opens the entry screen, with the whole
		// FirstPageData as a serializable extra and number 0.
		Intent rulu = shadowOf(home).getNextStartedActivity();
		assertEquals("com.v1.goodstowhich.ui.RuluActivity", rulu.getComponent().getClassName());
		FirstPageData data = (FirstPageData) rulu.getSerializableExtra("data");
		assertEquals("20005 苏州 日用品 4", data.getOrderid() + " " + data.getCity() + " "
				+ data.getProduct() + " " + data.getWeight());
		assertEquals(0, rulu.getIntExtra("number", -1));
		row(mine, "20004").findViewById(R.id.btn_reject).performClick();
		Intent chedan = shadowOf(home).getNextStartedActivity();
		assertEquals(CheDanActivity.class.getName(), chedan.getComponent().getClassName());
		// The cancel button passes its values in a bundle under the key chedan: the order id,
		// number 1 and user type 1.
		Bundle bundle = chedan.getBundleExtra("chedan");
		assertEquals("20004 1 1", bundle.getString("orderid") + " " + bundle.getInt("number")
				+ " " + bundle.getString("usertype"));
	}

	@Test
	public void onlineStateAndServiceHoursAreKeptOnTheServer() throws Exception {
		HomeActivity home = home();
		Button start = (Button) home.findViewById(R.id.btn_c1);
		Button end = (Button) home.findViewById(R.id.btn_c2);
		// The start time saved under time_Start_home reaching 08:00 marks the service hours as
		// loaded before anything is changed.
		waitFor(() -> "08:00".equals(Sharedata.getSharedata(home, "time_Start_home")));
		home.findViewById(R.id.cb_homepage_checkbox).performClick();
		// Toggling the checkbox sets serverstate 1 on the provider's record.
		waitFor(() -> server.provider("1001").optInt("serverstate") == 1);
		home.findViewById(R.id.img_set).performClick();
		pickTime(start, 9, 30);
		pickTime(end, 8, 0);
		home.findViewById(R.id.img_set).performClick();
		// A start of 09:30 with an end of 08:00 is refused when img_set closes the panel, so
		// nothing is sent for it.
		assertEquals("开始时间不能小于结束时间", ShadowToast.getTextOfLatestToast());
		home.findViewById(R.id.img_set).performClick();
		pickTime(end, 20, 15);
		home.findViewById(R.id.img_set).performClick();
		JSONObject supply = server.area(SupplyArea.class).supply("1001");
		// The server keeps times as minutes after midnight: 20:15 is 20*60+15 = 1215, and 09:30 is
		// 570.
		waitFor(() -> supply.optInt("serverendtime") == 20 * 60 + 15);
		assertEquals(9 * 60 + 30, supply.getInt("serverstarttime"));

		// A new HomeActivity, built without logging in again, must show the saved hours and the
		// online state, which is checked through the switch's background drawable.
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Button shown = (Button) again.findViewById(R.id.btn_c2);
		waitFor(() -> shown.getText().toString().equals("20:15"));
		assertEquals("09:30", ((Button) again.findViewById(R.id.btn_c1)).getText().toString());
		assertEquals(R.drawable.on, shadowOf(again.findViewById(R.id.cb_homepage_checkbox)
				.getBackground()).getCreatedFromResId());
	}

	/**
	 * Clicks a time button, sets the TimePickerDialog that opens and confirms it. Idling the
	 * looper lets the dialog's callback update the button before the next step.
	 */
	static void pickTime(Button button, int hour, int minute) {
		button.performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theAvatarRefreshesTheProfileAndOpensTheMenu() throws Exception {
		HomeActivity home = home();
		View menu = home.findViewById(R.id.rl_home_menu);
		// The first avatar tap shows the menu and fetches the profile, which saves the name under
		// username.
		home.findViewById(R.id.iv_hide_dsy).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		waitFor(() -> "张师傅".equals(Sharedata.getSharedata(home, "username")));
		home.findViewById(R.id.iv_hide_dsy).performClick();
		// A second tap hides the menu, and a third shows it again, now filled from the fetched
		// profile.
		assertEquals(View.GONE, menu.getVisibility());
		home.findViewById(R.id.iv_hide_dsy).performClick();
		assertEquals("张师傅", text(menu, R.id.tv_person_name));
		assertEquals("4.8", text(menu, R.id.tv_person_fen));

		// Opening the activity entry hides its new marker and starts the activity page.
		home.findViewById(R.id.ll_prize_action1).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.iv_new_action).getVisibility());
		assertEquals("com.v1.goodstowhich.ui.NewActionActivity",
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pushedMessagesRingForANewOrderAndAskForANewLogin() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Each sound resource is registered with ShadowMediaPlayer as a 100 ms clip with no
		// preparation delay, so the players can prepare and start.
		for (int sound : new int[] { R.raw.shishi, R.raw.yuyue }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
					+ app.getPackageName() + "/" + sound), new ShadowMediaPlayer.MediaInfo(100, 0));
		}
		HomeActivity home = home();
		// A pushorder message with IsDirect 0 starts the shishi player and not the yuyue one, both
		// reached through the static tance field.
		AppointmentMessage.parseData(
				"{\"custom_content\":{\"method\":\"pushorder\",\"orderid\":\"20001\",\"IsDirect\":0}}");
		assertTrue(HomePageFragment.tance.player_shishi.isPlaying());
		assertTrue(!HomePageFragment.tance.player_yuyue.isPlaying());

		// relogin clears the saved providerid and shows the offline dialog, whose confirm button
		// starts the login screen from home.
		AppointmentMessage.parseData("{\"custom_content\":{\"method\":\"relogin\"}}");
		assertEquals("", Sharedata.getSharedata(app, "providerid"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("主人，您的账号已下线，请重新登录",
				((TextView) dialog.findViewById(R.id.text_dialog_text)).getText().toString());
		dialog.findViewById(R.id.button_dialog_confirm).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}

/*
 * Checks the courier's order list against the orders held by the stub server: four tabs in a
 * ViewPager that filter the same orders by state, each row's text and button for its state, the
 * detail screen each state opens, and the remind and delete requests. The helpers are static and
 * package-visible. Every test starts with openOrders because the pager builds its pages
 * asynchronously and list returns null until a page has a view. Assertions read server.orders
 * directly, so they see the server's state after a button's request rather than the screen's copy.
 */
package com.v1.goodstowhich.main.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.v1.goodstowhich.AppTest;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.list.OrderManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderManagerActivityTest extends AppTest {

	/** Logs in, opens the side menu as the home tab's avatar does and picks "my orders". */
	static OrderManagerActivity openOrders() throws Exception {
		// The wait covers the adapter and tab 1's list, so tabs 0 and 1 can be read as soon as
		// this returns; tabs 2 and 3 each need their own wait once chosen.
		OrderManagerActivity orders = fromMenu(home(), "我的订单", OrderManagerActivity.class).get();
		ViewPager pager = (ViewPager) orders.findViewById(R.id.mViewPager);
		waitFor(() -> pager.getAdapter() != null && list(orders, 1) != null);
		return orders;
	}

	/** The order list of one tab, null until the pager has made its page. */
	static ListView list(OrderManagerActivity orders, int tab) {
		ViewPager pager = (ViewPager) orders.findViewById(R.id.mViewPager);
		// The fragment at that position has no view until the pager has created its page, so a
		// caller that gets null must poll.
		View page = ((OrderFragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
		return page == null ? null : (ListView) page.findViewById(R.id.listview_order);
	}

	static List<String> ids(ListView list) {
		List<String> ids = new ArrayList<String>();
		// A list with no adapter yields an empty result instead of failing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			ids.add(((OrderManager) list.getAdapter().getItem(i)).getOrderid());
		}
		return ids;
	}

	/** Measures and lays out the list tall enough that every row draws, as HomePageFragmentTest's row does. */
	static int laidOut(ListView list) {
		// Forcing an exact 480 by 8000 size gives every row room to become a child, so the child
		// count returned is the number of rows drawn, for example 9 on the all tab.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 8000);
		return list.getChildCount();
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	static JSONObject order(String orderid) {
		// A linear search over the server's live order objects; it returns null once an order has
		// been deleted, which the delete test polls for.
		for (JSONObject order : server.orders) {
			if (order.optString("orderid").equals(orderid)) {
				return order;
			}
		}
		return null;
	}

	/** Clicks a row of a tab's list and brings up the screen it starts. */
	static <T extends Activity> T openRow(OrderManagerActivity orders, int tab, int position,
			Class<T> type) {
		ListView list = list(orders, tab);
		// There is no row view, and the position doubles as the row id.
		list.performItemClick(null, position, position);
		return next(orders, type);
	}

	@Test
	public void myOrdersInFourTabsSwitchedByTapAndSwipe() throws Exception {
		OrderManagerActivity orders = openOrders();
		LinearLayout tabs = (LinearLayout) orders.findViewById(R.id.mRadioGroup_content);
		ViewPager pager = (ViewPager) orders.findViewById(R.id.mViewPager);
		assertEquals(4, tabs.getChildCount());
		assertEquals("全部", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertTrue(tabs.getChildAt(0).isSelected());
		// only the courier's own orders in the states the list shows; the failed one as failed
		ListView all = list(orders, 0);
		// The all tab holds nine orders; index 5 is 9006, the failed one.
		assertEquals(List.of("9001", "9002", "9003", "9004", "9005", "9006", "5001", "5002", "5003"),
				ids(all));
		// All nine rows are drawn, so getView runs its branch for each state without error.
		assertEquals(9, laidOut(all));
		View failed = row(all, 5);
		assertEquals("交易失败", text(failed, R.id.tv_order_state));
		assertEquals("删除", text(failed, R.id.tv_order_tixing));
		assertEquals("李雷", text(failed, R.id.tv_order_name));
		assertEquals("已评价", text(row(all, 4), R.id.tv_order_state));
		// Row 1 is order 9002, which has two parcels, so its row shows a count of 2 and the total
		// paid.
		assertEquals("共2单", text(row(all, 1), R.id.tv_order_allnum));
		assertEquals("实付:27.0元", text(row(all, 1), R.id.tv_order_allmoney));

		// A fake drag left by 60% of the page width makes the pager settle on tab 1, and the tab
		// strip moves its selection to match.
		pager.beginFakeDrag();
		pager.fakeDragBy(-pager.getWidth() * 0.6f);
		pager.endFakeDrag();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(1).isSelected());
		assertFalse(tabs.getChildAt(0).isSelected());
		assertEquals(List.of("9001"), ids(list(orders, 1)));
		assertEquals("待付款", text(row(list(orders, 1), 0), R.id.tv_order_state));

		// Tapping a tab header switches pages too; the lists on tabs 2 and 3 had not been built
		// yet, hence the waits.
		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		waitFor(() -> list(orders, 2) != null);
		assertEquals(List.of("9002", "9003"), ids(list(orders, 2)));
		tabs.getChildAt(3).performClick();
		waitFor(() -> list(orders, 3) != null);
		assertEquals(List.of("9004", "9005", "5001", "5002", "5003"), ids(list(orders, 3)));
		assertEquals(5, laidOut(list(orders, 3)));
	}

	@Test
	public void remindToPayAndDeleteReachTheServer() throws Exception {
		OrderManagerActivity orders = openOrders();
		ListView waiting = list(orders, 1);
		// Row 0 of tab 1 is order 9001; its button sends the remind request, and the server then
		// records the order as reminded.
		row(waiting, 0).findViewById(R.id.tv_order_tixing).performClick();
		waitFor(() -> "成功提醒！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, order("9001").optInt("reminded"));

		ListView all = list(orders, 0);
		// The button on the failed row 9006 removes the row at once, before the server answers,
		// and the server's copy disappears later.
		row(all, 5).findViewById(R.id.tv_order_tixing).performClick();
		assertEquals(List.of("9001", "9002", "9003", "9004", "9005", "5001", "5002", "5003"), ids(all));
		waitFor(() -> order("9006") == null);
	}

	@Test
	public void remindFailsOnceTheOrderIsNoLongerAwaitingPayment() throws Exception {
		OrderManagerActivity orders = openOrders();
		// The state changes only on the server, so the list still offers the reminder for 9001,
		// but the server refuses it and leaves the flag at 0.
		order("9001").put("state", "4");
		row(list(orders, 1), 0).findViewById(R.id.tv_order_tixing).performClick();
		waitFor(() -> "提醒失败，请再次提醒！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, order("9001").optInt("reminded"));
	}

	@Test
	public void detailsOfEachStateAndTheTracking() throws Exception {
		OrderManagerActivity orders = openOrders();
		// Each state opens its own detail class: row 0, unpaid, opens screen 3; row 2 opens screen
		// 4; rows 3 and 4, done, open screen 5; row 5, failed, opens the fail screen.
		Order_Details_Activity3 unpaid = openRow(orders, 0, 0, Order_Details_Activity3.class);
		assertEquals("订单金额(含保费):  ￥13.5", text(unpaid, R.id.tv_money1_order_details));
		assertEquals("保费（平台保险）：", text(unpaid, R.id.assurancetype));
		assertEquals("订单号：9001", text(unpaid, R.id.tv_orderid_order_details));
		unpaid.findViewById(R.id.tv_tixing_order_details).performClick();
		waitFor(() -> order("9001").optInt("reminded") == 1);

		Order_Details_Activity4 sent = openRow(orders, 0, 2, Order_Details_Activity4.class);
		TextView last = (TextView) sent.findViewById(R.id.tv_lastcontent_middle);
		// The latest tracking event loads after the screen opens, so its text is polled for.
		waitFor(() -> last.getText().toString().equals("快件到达杭州转运中心"));
		assertEquals("2026-12-11 08:20:00", text(sent, R.id.tv_lasttime_middle));
		sent.findViewById(R.id.rl_wuliu_middle).performClick();
		WuLiuResultActivity tracking = next(sent, WuLiuResultActivity.class);
		ListAdapter events = findList(tracking.getWindow().getDecorView()).getAdapter();
		waitFor(() -> events.getCount() == 2);
		// Each tracking item is the event time and its text joined by a newline, the latest first.
		assertEquals("2026-12-11 08:20:00\n快件到达杭州转运中心", events.getItem(0));

		Order_Details_Activity5 done = openRow(orders, 0, 3, Order_Details_Activity5.class);
		TextView doneLast = (TextView) done.findViewById(R.id.tv_lastcontent_success);
		waitFor(() -> doneLast.getText().toString().equals("快件已签收"));
		// Order 9004 has no rating, so its rating block is gone; 9005 shows its block with a
		// rating of 4.
		assertEquals(View.GONE, done.findViewById(R.id.rl_apprise_success).getVisibility());
		Order_Details_Activity5 rated = openRow(orders, 0, 4, Order_Details_Activity5.class);
		assertEquals(View.VISIBLE, rated.findViewById(R.id.rl_apprise_success).getVisibility());
		assertEquals(4f, ((RatingBar) rated.findViewById(R.id.rb_appraise_success)).getRating(), 0);

		Order_Details_Activity_Fail fail = openRow(orders, 0, 5, Order_Details_Activity_Fail.class);
		assertEquals("订单号：9006", text(fail, R.id.tv_orderid_fail));
		assertEquals("李雷", text(fail, R.id.tv_name_fail));
	}

	@Test
	public void anOrderOfSeveralParcelsAsksWhichAndAParcelWithoutTrackingSaysSo() throws Exception {
		OrderManagerActivity orders = openOrders();
		// Because 9002 has two parcels, tapping it shows a picker dialog instead of starting a
		// screen. The second parcel opens the sent-order detail, and with no tracking for that
		// parcel a toast says so.
		list(orders, 0).performItemClick(null, 1, 1);
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		ListView parcels = findList(pick.getWindow().getDecorView());
		assertEquals(2, parcels.getAdapter().getCount());
		parcels.performItemClick(null, 1, 1);
		Order_Details_Activity4 second = next(orders, Order_Details_Activity4.class);
		assertEquals("保费（服务商保险）：", text(second, R.id.assurancetype));
		waitFor(() -> "亲，暂无物流信息".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anOrderInAStateWithoutItsOwnRowStillGetsOne() throws Exception {
		OrderManagerActivity orders = openOrders();
		ListView all = list(orders, 0);
		((OrderManager) all.getAdapter().getItem(5)).setState("2");
		((BaseAdapter) all.getAdapter()).notifyDataSetChanged();
		// Order 9006 was set to state "2" and the adapter told to refresh; all nine rows must
		// still draw.
		assertEquals(9, laidOut(all));
		// drawn into the recycled row of an order awaiting sign-off, as the list does
		View row = all.getAdapter().getView(5, all.getChildAt(1), all);
		assertEquals("9006", text(row, R.id.tv_order_number));
		assertEquals("", text(row, R.id.tv_order_state));
		assertEquals("", text(row, R.id.tv_order_allnum));
	}

	/** The request threads of every Volley queue now running. */
	@Test
	public void aClosedDetailScreenStopsItsRequestThreads() throws Exception {
		OrderManagerActivity orders = openOrders();
		// Opening a detail screen must raise the thread count, and a full pause, stop and destroy
		// must bring it back to exactly the starting value. Both the unpaid and the sent screens
		// are checked.
		long before = dispatchers();
		list(orders, 0).performItemClick(null, 0, 0);
		ActivityController<Order_Details_Activity3> unpaid = started(orders,
				Order_Details_Activity3.class);
		assertTrue(dispatchers() > before);
		unpaid.pause().stop().destroy();
		waitFor(() -> dispatchers() == before);
		list(orders, 0).performItemClick(null, 2, 2);
		ActivityController<Order_Details_Activity4> sent = started(orders,
				Order_Details_Activity4.class);
		assertTrue(dispatchers() > before);
		sent.pause().stop().destroy();
		waitFor(() -> dispatchers() == before);
	}

	/**
	 * A depth-first search, the given view included, returning the first ListView found or null.
	 * It serves dialog and screen decor views whose list ids are not used here.
	 */
	static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = findList(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

/*
 * Drives the order-status screen through Robolectric. Each test reaches it from the main screen's
 * side menu, switches tabs by clicking their labels and checks the rows each tab's pull-to-refresh
 * list shows. The helpers depend on call order. tab() clicks and drains the main looper, then
 * waits until the list has an adapter; only after that can row(), text() and count() read rows
 * from that adapter. pull() fakes a finger drag and waits for the refresh to end, so counts read
 * after it reflect the reloaded or appended rows.
 */
package com.v1.goodstowhich.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sampledemo.view.PullToRefreshListView;
import com.v1.goodstowhich.AppTest;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.list.FirstPageData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SupplyManagementActivityTest extends AppTest {

	/** Opens the order-status screen from the side menu of the main screen. */
	static SupplyManagementActivity open() throws Exception {
		// The main screen is built first and the menu entry is picked by its visible label, so
		// every test here depends on that label text.
		return fromMenu(home(), "订单状态", SupplyManagementActivity.class).get();
	}

	/** Shows a tab and returns its list once its rows are in. */
	static PullToRefreshListView tab(SupplyManagementActivity screen, int tab, int list)
			throws Exception {
		// A tab's list is not in the layout until the tab is first shown (the first test checks
		// this), so the view is looked up only after the click and the looper has run the posted
		// work.
		screen.findViewById(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final PullToRefreshListView view = (PullToRefreshListView) screen.findViewById(list);
		// Rows arrive asynchronously; polling until an adapter is set keeps callers from reading a
		// list that has no data yet.
		waitFor(() -> view.getRefreshableView().getAdapter() != null);
		return view;
	}

	static View row(PullToRefreshListView view, int position) {
		ListView list = view.getRefreshableView();
		// Builds a fresh row from the adapter instead of reading a child of the list, so rows
		// outside the visible area can be read too; passing null means no old view is reused.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Drags a finger over the list by dy pixels (down when positive) from its top or bottom. */
	static void pull(PullToRefreshListView view, float dy) throws Exception {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		// A downward drag starts 5 px below the top edge and an upward one 5 px above the bottom,
		// so each begins inside the view at the end it pulls from; for example, dy = -400 on a 600
		// px list goes from y 595 to 195.
		float y = dy > 0 ? 5 : view.getHeight() - 5;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five moves 10 ms apart each cover a fifth of dy: with dy = 400 from y 5 they land at 85,
		// 165, 245, 325 and 405, and the up event at 60 ms lifts at that last spot.
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x,
					y + dy * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy,
				0));
		// Returns once the refresh the drag set off is over, so the caller sees the list's new row
		// count.
		waitFor(() -> !view.isRefreshing());
	}

	static int count(PullToRefreshListView view) {
		return view.getRefreshableView().getAdapter().getCount();
	}

	@Test
	public void eachTabShowsItsRows() throws Exception {
		SupplyManagementActivity screen = open();
		assertNull(screen.findViewById(R.id.list_yuyue_dingdan));

		PullToRefreshListView yuyue = tab(screen, R.id.tv_supply_poinment,
				R.id.list_yuyue_dingdan);
		// Each tab's first load gives ten rows, and the text checks expect row n to carry n, as in
		// 正文2 for row 2.
		assertEquals(10, count(yuyue));
		View row = row(yuyue, 2);
		assertEquals("正文2", text(row, R.id.tv_yuyue_dingdan_content));
		assertEquals("2015.02.02", text(row, R.id.tv_yuyue_dingdan_date));
		// A row's cancel button asks for confirmation in a dialog, and that dialog's no button
		// closes it.
		row.findViewById(R.id.btn_yuyue_no).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		confirm.findViewById(R.id.rt_alert_1_no).performClick();
		assertFalse(confirm.isShowing());

		PullToRefreshListView quhuo = tab(screen, R.id.tv_supply_daiquhuo,
				R.id.list_waitquhuo_dingdan);
		assertEquals(10, count(quhuo));
		assertEquals("正文9", text(row(quhuo, 9), R.id.tv_waitq_dingdan_content));

		PullToRefreshListView shouhuo = tab(screen, R.id.tv_supply_daishouhuo,
				R.id.list_waitshowhuo_dingdan);
		assertEquals(10, count(shouhuo));
		row = row(shouhuo, 3);
		// The fields of row 3 follow its index: order 10111113, three orders and 3.00 paid.
		assertEquals("10111113", text(row, R.id.tv_waitshouhuo_dangdan_dan));
		assertEquals("共3单", text(row, R.id.tv_waits_count));
		assertEquals("实付3.00元", text(row, R.id.tv_waits_money));
		// Each row of the to-receive list holds its own nested list, here of five items.
		ListView lines = (ListView) row.findViewById(R.id.list_waitshouhuo_item);
		assertEquals(5, lines.getAdapter().getCount());
		assertEquals("好累啊4", text(lines.getAdapter().getView(4, null, lines),
				R.id.tv_waitshouhuo_item2_content));

		PullToRefreshListView comment = tab(screen, R.id.tv_supply_pinglun,
				R.id.list_comment_dingdan);
		assertEquals(10, count(comment));
		assertEquals("1000015", text(row(comment, 5), R.id.tv_comment_dangdan_dan));
		// Opening another tab hides the first tab's list container instead of removing it, so the
		// earlier reference stays attached.
		assertEquals(View.GONE, ((View) yuyue.getParent()).getVisibility());
	}

	@Test
	public void pullingRefreshesEachList() throws Exception {
		SupplyManagementActivity screen = open();
		PullToRefreshListView comment = tab(screen, R.id.tv_supply_pinglun,
				R.id.list_comment_dingdan);
		shadowOf(Looper.getMainLooper()).idle();
		pull(comment, 400);
		// After a pull down the list reports refresh type 1 and holds 25 rows instead of 10.
		assertEquals(1, comment.getRefreshType());
		assertEquals(25, count(comment));

		// Selecting the last row puts the list at its bottom, so the upward drag pulls from the
		// end: refresh type 2, and 20 more rows make 45.
		comment.getRefreshableView().setSelection(24);
		shadowOf(Looper.getMainLooper()).idle();
		pull(comment, -400);
		assertEquals(2, comment.getRefreshType());
		assertEquals(45, count(comment));

		int[][] others = { { R.id.tv_supply_poinment, R.id.list_yuyue_dingdan },
				{ R.id.tv_supply_daiquhuo, R.id.list_waitquhuo_dingdan },
				{ R.id.tv_supply_daishouhuo, R.id.list_waitshowhuo_dingdan } };
		// The other three tabs get only the pull-down, and each still shows ten rows after it.
		for (int[] other : others) {
			PullToRefreshListView list = tab(screen, other[0], other[1]);
			shadowOf(Looper.getMainLooper()).idle();
			pull(list, 400);
			assertEquals(1, list.getRefreshType());
			assertEquals(10, count(list));
		}
	}

	@Test
	public void aPickupRowOpensEntryAndCancellation() throws Exception {
		SupplyManagementActivity screen = open();
		PullToRefreshListView quhuo = tab(screen, R.id.tv_supply_daiquhuo,
				R.id.list_waitquhuo_dingdan);
		View row = row(quhuo, 3);

		// Confirming a pickup opens the entry screen with the row's data object and its position
		// as number, 3 here.
		row.findViewById(R.id.btn_waitq_yes).performClick();
		Intent entry = shadowOf(screen).getNextStartedActivity();
		assertEquals(RuluActivity.class.getName(), entry.getComponent().getClassName());
		assertTrue(entry.getSerializableExtra("data") instanceof FirstPageData);
		assertEquals(3, entry.getIntExtra("number", -1));

		row.findViewById(R.id.btn_waitq_no).performClick();
		Intent cancel = shadowOf(screen).getNextStartedActivity();
		assertEquals(Cancellation.class.getName(), cancel.getComponent().getClassName());
		// The cancellation screen is built from the intent the list started, as the system would
		// start it.
		Cancellation cancellation = Robolectric.buildActivity(Cancellation.class, cancel).setup()
				.get();
		View toushu = cancellation.findViewById(R.id.lt_cancellation_toushu);
		// Choosing the complaint option shows its mark and text box and disables the option;
		// choosing the online option below reverses all three.
		toushu.performClick();
		assertEquals(View.VISIBLE,
				cancellation.findViewById(R.id.iv_cancelation_toushu).getVisibility());
		assertEquals(View.VISIBLE,
				cancellation.findViewById(R.id.et_cancellation_toushu).getVisibility());
		assertFalse(toushu.isEnabled());

		cancellation.findViewById(R.id.rt_cancellation_xianshang).performClick();
		assertEquals(View.VISIBLE,
				cancellation.findViewById(R.id.iv_cancelation_xianshang).getVisibility());
		assertEquals(View.GONE,
				cancellation.findViewById(R.id.iv_cancelation_toushu).getVisibility());
		assertEquals(View.GONE,
				cancellation.findViewById(R.id.et_cancellation_toushu).getVisibility());
		assertTrue(toushu.isEnabled());

		cancellation.findViewById(R.id.iv_cancellation_back).performClick();
		// The back button finishes the cancellation screen.
		assertTrue(cancellation.isFinishing());
	}
}

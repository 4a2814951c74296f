/*
 * Drives the home screen's query tab end to end under Robolectric: choosing a courier, scanning or
 * typing a tracking number, reading the result screen, and reopening or deleting entries kept in
 * the history database. Robolectric does not start the screens an activity asks for, so the
 * helpers take the recorded intent, build that screen from it, and hand a finished screen's result
 * back with receiveResult. Each test begins with queryTab so the tab's views exist. After a query
 * click, result consumes the started intent and waits until the result screen shows either its
 * event rows or its no-result message.
 */
package com.v1.goodstowhich.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnomex.where.express_choose.ExpressActivity;
import com.v1.goodstowhich.AppTest;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.activity.HomeActivity;
import com.v1.goodstowhich.activity.QueryResultActivity;
import com.v1.goodstowhich.sqlite.HistoryDB;
import com.v1.goodstowhich.swipemenulistview.SwipeMenuListView;
import com.v1.goodstowhich.ui.HistoryActivity;
import com.xiaob.zxing.camera.MipcaActivityCapture;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class QueryFragmentTest extends AppTest {

	/**
	 * Idling the main looper after the click lets the tab's fragment attach, so its views can be
	 * found by id right after this returns.
	 */
	private static HomeActivity queryTab() throws Exception {
		HomeActivity home = home();
		home.findViewById(R.id.lt_query).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** Clicks a view of the query tab and starts, as the system does, the screen it asks for. */
	private static <T extends Activity> T open(HomeActivity home, int view, Class<T> type) {
		home.findViewById(view).performClick();
		// Peeking checks the screen type without consuming the intent; getNextStartedActivity
		// below consumes it, so later peeks see only what is started afterwards.
		Intent next = shadowOf(home).peekNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, shadowOf(home).getNextStartedActivity()).setup()
				.get();
	}

	/** Hands a finished screen's result back to the tab that started it. */
	private static void answer(HomeActivity home, Activity done) {
		// The picker or scanner must have finished itself; its result code and data then reach the
		// home screen under the intent that started it.
		assertTrue(done.isFinishing());
		shadowOf(home).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
				shadowOf(done).getResultIntent());
	}

	private static QueryResultActivity result(HomeActivity home) throws Exception {
		// This consumes the intent queued by the query button or the scanner's result, so it must
		// be called once per query.
		Intent next = shadowOf(home).getNextStartedActivity();
		QueryResultActivity result = Robolectric.buildActivity(QueryResultActivity.class, next)
				.setup().get();
		View rows = result.findViewById(R.id.rt_query_two);
		View none = result.findViewById(R.id.tv_show_query_result);
		// The lookup ends asynchronously, and either block becoming visible means it is done, so
		// the same helper serves found and unknown numbers.
		waitFor(() -> rows.getVisibility() == View.VISIBLE || none.getVisibility() == View.VISIBLE);
		return result;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aNumberWithItsCourierShowsItsEventsNewestFirstAndIsKept() throws Exception {
		HomeActivity home = queryTab();
		ExpressActivity express = open(home, R.id.iv_btn_querys_toselect, ExpressActivity.class);
		ListView couriers = (ListView) express.findViewById(R.id.list);
		// Every entry of the courier list is checked, and the one whose name matches is clicked,
		// which sets the picker's result.
		for (int i = 0; i < couriers.getCount(); i++) {
			if ("顺丰速运".equals(((com.garnomex.where.express_choose.ExpressModel) couriers
					.getItemAtPosition(i)).getExpressName())) {
				couriers.performItemClick(null, i, i);
			}
		}
		answer(home, express);
		assertEquals("顺丰速运", text(home, R.id.et_querys_select));

		((EditText) home.findViewById(R.id.et_querys_dan)).setText(" SF1000000001 ");
		// The number was typed with spaces on both sides; the result screen must show it trimmed.
		home.findViewById(R.id.btn_query_s).performClick();
		QueryResultActivity result = result(home);
		assertEquals("SF1000000001", text(result, R.id.tv_query_reslut_comId));
		assertEquals("顺丰速运", text(result, R.id.tv_query_reslut_comName));
		ListView events = (ListView) result.findViewById(R.id.query_result_list);
		assertEquals(4, events.getCount());
		// Building the view for position 0 shows the latest event, the signed-for one at 11:30, so
		// events are listed newest first.
		View newest = events.getAdapter().getView(0, null, events);
		assertEquals("快件已签收", ((TextView) newest.findViewById(R.id.tv_query_content)).getText());
		assertEquals("11:30:00", ((TextView) newest.findViewById(R.id.tv_query_time)).getText());
		// One successful query leaves exactly one history row, stored with the courier's code
		// rather than the display name the tab showed.
		assertEquals(1, HistoryDB.getInstance().select().size());
		assertEquals("shunfeng", HistoryDB.getInstance().select().get(0).getComtype());
	}

	@Test
	public void aScannedNumberIsLookedUp() throws Exception {
		HomeActivity home = queryTab();
		MipcaActivityCapture scan = open(home, R.id.iv_btn_querys_carme,
				MipcaActivityCapture.class);
		((EditText) scan.findViewById(android.R.id.edit)).setText("YT2000000002");
		// The capture screen is driven through a plain edit field and button1 instead of the
		// camera, and the typed text becomes the scanned number.
		scan.findViewById(android.R.id.button1).performClick();
		answer(home, scan);
		// The scan result starts the query with no press of the query button and no courier
		// picked; the result screen still names a courier and lists two events.
		QueryResultActivity result = result(home);
		assertEquals("圆通速递", text(result, R.id.tv_query_reslut_comName));
		assertEquals(2, ((ListView) result.findViewById(R.id.query_result_list)).getCount());
	}

	@Test
	public void anEmptyNumberIsRefusedAndAnUnknownOneFindsNothing() throws Exception {
		HomeActivity home = queryTab();
		((EditText) home.findViewById(R.id.et_querys_dan)).setText("  ");
		// A number made only of spaces is refused with a toast, and, as checked next, no screen is
		// started.
		home.findViewById(R.id.btn_query_s).performClick();
		assertEquals("物流单号不能为空", toast());
		assertNull(shadowOf(home).peekNextStartedActivity());

		((EditText) home.findViewById(R.id.et_querys_dan)).setText("XX404");
		// An unknown number still opens the result screen, but only its no-result message shows
		// and nothing is added to the history.
		home.findViewById(R.id.btn_query_s).performClick();
		QueryResultActivity result = result(home);
		assertEquals(View.VISIBLE, result.findViewById(R.id.tv_show_query_result).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.rt_query_two).getVisibility());
		assertEquals(0, HistoryDB.getInstance().select().size());
	}

	@Test
	public void theHistoryQueriesAgainAndASwipeDeletes() throws Exception {
		HomeActivity home = queryTab();
		((EditText) home.findViewById(R.id.et_querys_dan)).setText("YT2000000002");
		home.findViewById(R.id.btn_query_s).performClick();
		result(home);

		HistoryActivity history = open(home, R.id.btn_query_s_set, HistoryActivity.class);
		// The history screen fills its list only after the main looper has run.
		shadowOf(Looper.getMainLooper()).idle();
		SwipeMenuListView list = (SwipeMenuListView) history.findViewById(R.id.list_history);
		assertEquals(1, list.getCount());
		View row = list.getChildAt(0);
		assertEquals("YT2000000002", ((TextView) row.findViewById(R.id.history_sn)).getText());

		// Tapping a kept row starts a new query carrying the number and the stored courier code as
		// extras. The intent is consumed here, so the null check after the swipe sees only what
		// the menu starts.
		list.performItemClick(row, 0, 0);
		Intent again = shadowOf(history).getNextStartedActivity();
		assertEquals(QueryResultActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("YT2000000002", again.getStringExtra("et_querys_dan"));
		assertEquals("yuantong", again.getStringExtra("et_querys_select"));

		// swipe the row to the left: its menu shows; its second item deletes it
		swipe(list, 0);
		// Child 1 of the swiped row is its menu; showing it starts no screen, and its item 1
		// removes the row from both the list and the database.
		ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertNull(shadowOf(history).peekNextStartedActivity());
		menu.getChildAt(1).performClick();
		assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getCount());
		assertEquals(0, HistoryDB.getInstance().select().size());
	}
}

/*
 * Drives the cancel screen from the home tab's row to the server's record. Its rules link opens a
 * page that closes itself. Cancel is tried first with no reason and then with one. The order comes
 * from server.order as a live JSONObject, so the same reference shows its state before and after
 * each click. A last idle of the main looper lets the home list catch up after the screen
 * finishes.
 */
package com.v1.goodstowhich.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.v1.goodstowhich.AppTest;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.activity.HomeActivity;
import com.v1.goodstowhich.list.FirstPageData;

/** Cancelling an accepted order from its row on the home tab. */
public class CheDanActivityTest extends AppTest {

	@Test
	public void aReasonCancelsTheOrderAndTheRulesOpen() throws Exception {
		HomeActivity home = home();
		home.findViewById(R.id.home_all).performClick();
		ListView mine = (ListView) home.findViewById(R.id.list_home_page_all);
		// The seeded courier starts with two accepted orders on this tab, 20004 and 20005.
		waitFor(() -> mine.getAdapter().getCount() == 2);
		HomePageFragmentTest.row(mine, "20004").findViewById(R.id.btn_reject).performClick();
		CheDanActivity screen = Robolectric.buildActivity(CheDanActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();

		screen.findViewById(R.id.tv_shuangyue).performClick();
		Intent rules = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShuangyueActivity.class.getName(), rules.getComponent().getClassName());
		ShuangyueActivity page = Robolectric.buildActivity(ShuangyueActivity.class, rules)
				.setup().get();
		page.findViewById(R.id.img_finish).performClick();
		assertTrue(page.isFinishing());

		JSONObject order = server.order("20004");
		screen.findViewById(R.id.btn_Chedan).performClick();
		// With no reason picked, the click only toasts, and state 2 shows the order on the server
		// was left alone.
		assertEquals("请选择撤单理由！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, order.getInt("state"));

		// Tapping reason 3 and then reason 2 checks that the choices exclude each other: only the
		// second keeps its check mark, and its text field appears.
		screen.findViewById(R.id.relative3).performClick();
		screen.findViewById(R.id.relative2).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.img_2).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.img_3).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.relative2_2).getVisibility());
		((EditText) screen.findViewById(R.id.edit_cd1)).setText("电话无人接听");
		screen.findViewById(R.id.btn_Chedan).performClick();
		waitFor(screen::isFinishing);
		assertEquals("撤单成功", ShadowToast.getTextOfLatestToast());
		// The cancel request moves the order to state 9 and stores the choice as cancelordertype
		// 1, along with the typed remark.
		assertEquals(9, order.getInt("state"));
		assertEquals(1, order.getInt("cancelordertype"));
		assertEquals("电话无人接听", order.getString("cancelremark"));

		// the broadcast takes its row away
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, mine.getAdapter().getCount());
		assertEquals("20005", ((FirstPageData) mine.getItemAtPosition(0)).getOrderid());
	}
}

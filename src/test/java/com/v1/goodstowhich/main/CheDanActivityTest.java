package com.v1.goodstowhich.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.v1.goodstowhich.AppTest;
import com.v1.goodstowhich.R;

/** Cancelling an accepted order, as the home tab's row button opens it. */
public class CheDanActivityTest extends AppTest {

	/** The seeded courier's accepted order 20004 in the server. */
	private static JSONObject accepted() throws Exception {
		for (JSONObject order : server.orders) {
			if ("20004".equals(order.optString("orderid"))) {
				return order;
			}
		}
		JSONObject order = new JSONObject().put("orderid", "20004").put("state", 2)
				.put("providerid", "1001");
		server.orders.add(order);
		return order;
	}

	@Test
	public void aReasonCancelsTheOrderAndTheRulesOpen() throws Exception {
		JSONObject order = accepted();
		Bundle chedan = new Bundle();
		chedan.putString("orderid", "20004");
		chedan.putInt("number", 1);
		chedan.putString("usertype", "1");
		CheDanActivity screen = Robolectric.buildActivity(CheDanActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CheDanActivity.class)
						.putExtra("chedan", chedan)).setup().get();

		screen.findViewById(R.id.tv_shuangyue).performClick();
		Intent rules = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShuangyueActivity.class.getName(), rules.getComponent().getClassName());
		ShuangyueActivity page = Robolectric.buildActivity(ShuangyueActivity.class, rules)
				.setup().get();
		page.findViewById(R.id.img_finish).performClick();
		assertTrue(page.isFinishing());

		screen.findViewById(R.id.btn_Chedan).performClick();
		assertEquals("请选择撤单理由！", ShadowToast.getTextOfLatestToast());
		assertEquals(2, order.getInt("state"));

		screen.findViewById(R.id.relative3).performClick();
		screen.findViewById(R.id.relative2).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.img_2).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.img_3).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.relative2_2).getVisibility());
		((EditText) screen.findViewById(R.id.edit_cd1)).setText("电话无人接听");
		screen.findViewById(R.id.btn_Chedan).performClick();
		waitFor(screen::isFinishing);
		assertEquals("撤单成功", ShadowToast.getTextOfLatestToast());
		assertEquals(9, order.getInt("state"));
		assertEquals(1, order.getInt("cancelordertype"));
		assertEquals("电话无人接听", order.getString("cancelremark"));
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("chedan", sent.getAction());
		assertEquals("20004", sent.getStringExtra("orderid"));
		assertEquals(1, sent.getIntExtra("number", 0));
	}
}

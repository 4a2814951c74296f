package com.v1.goodstowhich.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.v1.goodstowhich.AppTest;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.Toast.Sharedata;
import com.v1.goodstowhich.activity.HomeActivity;
import com.v1.goodstowhich.list.FirstPageData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HomePageFragmentTest extends AppTest {

	/** The row of the list that shows this order, laid out as the screen shows it. */
	static View row(ListView list, String orderid) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((FirstPageData) list.getItemAtPosition(i)).getOrderid().equals(orderid)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row for " + orderid);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void grabbedAndAcceptedOrdersMoveFromNearbyToMine() throws Exception {
		Sharedata.putSharedata(RuntimeEnvironment.getApplication(), "phone", "13800138000");
		HomeActivity home = home();
		ListView nearby = (ListView) home.findViewById(R.id.list_home_page_yuyue);
		waitFor(() -> nearby.getAdapter().getCount() == 2);
		View grab = row(nearby, "20001");
		assertEquals("距离：362m", text(grab, R.id.tv_distance));
		grab.findViewById(R.id.btn_accept).performClick();
		waitFor(() -> nearby.getAdapter().getCount() == 1);
		assertEquals("抢单成功，请立即致电寄件人核对订单信息并于30分钟内完成揽收",
				ShadowToast.getTextOfLatestToast());
		row(nearby, "20002").findViewById(R.id.btn_accept).performClick();
		waitFor(() -> nearby.getAdapter().getCount() == 0);
		assertEquals("1001", server.order("20002").getString("providerid"));

		home.findViewById(R.id.home_all).performClick();
		ListView mine = (ListView) home.findViewById(R.id.list_home_page_all);
		waitFor(() -> mine.getAdapter().getCount() == 4);
		assertEquals(View.VISIBLE, mine.getVisibility());
		View grabbed = row(mine, "20001");
		waitFor(() -> text(grabbed, R.id.tv_time_down).startsWith("29:"));
		assertEquals("订单号：20001", text(grabbed, R.id.tv_orderid));
	}
}

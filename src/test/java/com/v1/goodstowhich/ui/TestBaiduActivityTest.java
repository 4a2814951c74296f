/*
 * Builds the map screen directly and checks what a tap does. The first tap at the map's center
 * only toasts the tapped longitude and latitude. A second tap at the same point adds one child to
 * the map, a button labelled with that point's latitude and longitude.
 */
package com.v1.goodstowhich.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.baidu.mapapi.map.MapView;
import com.v1.goodstowhich.AppTest;
import com.v1.goodstowhich.R;

/** The map screen, which nothing in the app starts: it is started on its own. */
public class TestBaiduActivityTest extends AppTest {

	@Test
	public void aTapDropsAMarkerWhoseTapShowsItsAddress() {
		TestBaiduActivity screen = Robolectric.buildActivity(TestBaiduActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		MapView map = (MapView) screen.findViewById(R.id.test_bmapView);
		float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
		tap(map, x, y);
		String where = ShadowToast.getTextOfLatestToast();
		assertTrue(where, where.startsWith("单击,当前经度： 121.4737") && where.contains("当前纬度：31.2304"));
		// The first tap adds no marker view.
		assertEquals(0, map.getChildCount());
		tap(map, x, y);
		assertEquals(1, map.getChildCount());
		assertEquals("北纬31.23040 东经121.47370", ((Button) map.getChildAt(0)).getText().toString());
	}
}

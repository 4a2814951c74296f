/*
 * Checks the courier picker screen in Robolectric, building it each time from an empty intent. One
 * test picks a row and reads back the result the activity finishes with. The other follows the
 * floating letter view the screen adds to the window manager through to its destruction.
 */
package com.v1.goodstowhich.listter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.v1.goodstowhich.AppTest;
import com.v1.goodstowhich.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class ListerActivityTest extends AppTest {

	@Test
	public void aPickedCourierIsReturnedWithItsCode() throws Exception {
		// nothing in the app starts it; it is started as a picker for result
		ListerActivity lister = Robolectric.buildActivity(ListerActivity.class, new Intent())
				.setup().get();
		// The list holds 10 entries in all, and position 6 is expected to be the row headed by the
		// letter B.
		ListView list = (ListView) lister.findViewById(R.id.list);
		assertEquals(10, list.getCount());
		assertEquals("B", ((TextView) list.getAdapter().getView(6, null, list)
				.findViewById(R.id.alpha)).getText());

		list.performItemClick(null, 6, 6);
		assertTrue(lister.isFinishing());
		// The picked company's name and type come back as extras, under the result code 54.
		assertEquals(54, shadowOf(lister).getResultCode());
		Intent picked = shadowOf(lister).getResultIntent();
		assertEquals("百世汇通", picked.getStringExtra("comName"));
		assertEquals("huitong", picked.getStringExtra("comType"));
	}

	@Test
	public void closingTheListRemovesItsLetterOverlay() throws Exception {
		ActivityController<ListerActivity> lister = Robolectric.buildActivity(ListerActivity.class,
				new Intent()).setup();
		ShadowWindowManagerImpl windows = Shadow.extract(lister.get().getSystemService(WindowManager.class));
		// The overlay is the first TextView among the views the shadow window manager holds, and
		// this exact instance is checked after destroy, not just any TextView.
		View overlay = windows.getViews().stream().filter(v -> v instanceof TextView).findFirst().get();
		lister.get().findViewById(R.id.img_finish).performClick();
		// Removal is checked only after the full pause, stop and destroy sequence, so the overlay
		// may go in any of those callbacks.
		lister.pause().stop().destroy();
		assertFalse(windows.getViews().contains(overlay));
	}
}

/*
 * Shows Util's status quick-action popup over a bare Activity and checks its choices. The popup is
 * taken from the application shadow as the latest popup window, and its tracks container holds one
 * child per choice. In both tests a click on a choice must dismiss the popup.
 */
package com.v1.goodstowhich.popuswindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.v1.goodstowhich.AppTest;
import com.v1.goodstowhich.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UtilTest extends AppTest {

	@Test
	public void theStatusPopupOffersThreeChoicesAndClosesOnOne() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The last argument is 2 here and 0 in the other test; here the popup offers three choices
		// and is showing.
		Util.showStatusQuickAction(activity, activity.getWindow().getDecorView(), 2);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ViewGroup tracks = (ViewGroup) popup.getContentView().findViewById(R.id.tracks);
		assertEquals(3, tracks.getChildCount());
		assertEquals("离开", ((TextView) tracks.getChildAt(2).findViewById(R.id.tv_title)).getText());
		tracks.getChildAt(2).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void aChoiceWithNothingToOpenStartsNoScreen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// With activity checking on, starting an activity that no component resolves throws, so
		// this test passes only if choice 0 starts no screen.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Util.showStatusQuickAction(activity, activity.getWindow().getDecorView(), 0);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) popup.getContentView().findViewById(R.id.tracks)).getChildAt(0).performClick();
		assertFalse(popup.isShowing());
	}
}

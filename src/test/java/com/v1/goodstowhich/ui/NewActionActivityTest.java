/*
 * Follows the home screen's promotions entry to the promotions list, then on to one promotion's
 * content page. It checks that the list loads two items and that the second item's title and HTML
 * body reach the content screen. Robolectric does not launch started activities by itself, so each
 * intent is taken from the shadow and used to build the next activity by hand.
 */
package com.v1.goodstowhich.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.v1.goodstowhich.AppTest;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class NewActionActivityTest extends AppTest {

	@Test
	public void thePromotionsListOpensAPromotionsContent() throws Exception {
		HomeActivity home = home();
		home.findViewById(R.id.ll_prize_action1).performClick();
		NewActionActivity actions = Robolectric.buildActivity(NewActionActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = (ListView) actions.findViewById(R.id.listview_action);
		// The adapter fills asynchronously, so its count is polled. Position 1 is the second
		// promotion.
		waitFor(() -> list.getCount() == 2);
		assertEquals("邀请快递员得奖励", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.tv_title_action)).getText());

		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(actions).getNextStartedActivity();
		NewActionContentActivity content = Robolectric.buildActivity(
				NewActionContentActivity.class, next).setup().get();
		assertEquals("邀请快递员得奖励",
				((TextView) content.findViewById(R.id.tv_title_action)).getText());
		ShadowWebView web = shadowOf((WebView) content.findViewById(R.id.web_new_action));
		// The body is loaded as HTML data with a base URL rather than by URL, so the check reads
		// the recorded data.
		waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
		assertEquals("<p>每邀请一位快递员注册，奖励10元。</p>", web.getLastLoadDataWithBaseURL().data);
	}
}

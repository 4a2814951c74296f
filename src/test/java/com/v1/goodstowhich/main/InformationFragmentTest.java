/*
 * Tests the news tab's paged list of notices against the stub server: the first page, more pages
 * as the end is reached, the end-of-data toast, the details screen, and two timing cases. The
 * tests expect one row beyond the notices, so ten notices give a count of 11. A page is asked for
 * by selecting the last row and calling onScrollStateChanged with SCROLL_STATE_IDLE. Each test
 * then waits on the main looper until the count changes.
 */
package com.v1.goodstowhich.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import com.v1.goodstowhich.AppTest;
import com.v1.goodstowhich.R;
import com.v1.goodstowhich.activity.HomeActivity;
import com.v1.goodstowhich.ui.InfoDetailsActivity;
import com.v1.goodstowhich.ui.PageListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class InformationFragmentTest extends AppTest {

	@Test
	public void theNewsTabPagesTheNoticesAndOpensTheirDetails() throws Exception {
		HomeActivity home = home();
		home.findViewById(R.id.lt_information).performClick();
		// The list exists only once the fragment's view is made, hence the null check before
		// reading the count.
		waitFor(() -> home.findViewById(R.id.list_info_mation) != null
				&& ((PageListView) home.findViewById(R.id.list_info_mation)).getCount() > 1);
		PageListView list = (PageListView) home.findViewById(R.id.list_info_mation);
		assertEquals(10 + 1, list.getCount());

		// scrolled to the end, the next page comes; past the last one the list says so
		list.setSelection(list.getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second page adds two notices, making 12 in all, and a further pull past it only
		// toasts that everything is loaded.
		waitFor(() -> list.getCount() == 12 + 1);
		list.setSelection(list.getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("已加载全部数据", ShadowToast.getTextOfLatestToast());

		View first = list.getAdapter().getView(0, null, list);
		// The newest notice, number 12, comes first in the list.
		assertEquals("通知 12", ((TextView) first.findViewById(R.id.tv_title_info)).getText());
		first.findViewById(R.id.rl_look_details).performClick();
		Intent details = shadowOf(home).getNextStartedActivity();
		InfoDetailsActivity page = Robolectric.buildActivity(InfoDetailsActivity.class, details)
				.setup().get();
		assertEquals("通知 12", ((TextView) page.findViewById(R.id.tv_title_action)).getText());
		// The details screen loads the notice's HTML through loadDataWithBaseURL, which is read
		// back from the WebView shadow.
		assertEquals("<p>第12条通知的详情。</p>", shadowOf((WebView) page.findViewById(
				R.id.web_new_action)).getLastLoadDataWithBaseURL().data);
		// Row 1's details link is gone, unlike row 0's.
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list)
				.findViewById(R.id.rl_look_details).getVisibility());
	}

	@Test
	public void aPullBeforeTheFirstPageArrivesSkipsNoPage() throws Exception {
		HomeActivity home = home();
		home.findViewById(R.id.lt_information).performClick();
		// Running pending transactions makes the fragment's view without idling the looper, so the
		// first page's reply is still unhandled.
		home.getSupportFragmentManager().executePendingTransactions();
		PageListView list = (PageListView) home.findViewById(R.id.list_info_mation);
		// pulled while the first page is still on its way
		assertEquals(1, list.getCount());
		// This early pull must not move the paging on: the count still reaches 11 first and then
		// 13, so no page is skipped.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getCount() == 10 + 1);
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getCount() == 12 + 1);
	}

	@Test
	public void aRecreatedViewKeepsTheRowsWithoutCopies() throws Exception {
		HomeActivity home = home();
		home.findViewById(R.id.lt_information).performClick();
		waitFor(() -> home.findViewById(R.id.list_info_mation) != null
				&& ((PageListView) home.findViewById(R.id.list_info_mation)).getCount() > 1);
		// the tab's fragment, the last one added, has its view destroyed and made again
		FragmentManager fragments = home.getSupportFragmentManager();
		Fragment news = fragments.findFragmentById(R.id.ft_content);
		// Detach and attach destroy and rebuild the fragment's view, and the count must then stay
		// 11 rather than grow from rows being added twice.
		fragments.beginTransaction().detach(news).commit();
		fragments.executePendingTransactions();
		fragments.beginTransaction().attach(news).commit();
		fragments.executePendingTransactions();
		// Sleeping and then idling gives any request started by the rebuilt view time to answer
		// before the rows are counted.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10 + 1, ((PageListView) home.findViewById(R.id.list_info_mation)).getCount());
	}
}

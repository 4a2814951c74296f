/*
 * Drives AsyncOnRefreshListener through real touch drags on a short pull-to-refresh list: a
 * downward drag reloads page 1 and replaces the rows, an upward drag loads the next page and
 * appends it, and a page that failed is asked for again on the next upward drag.
 */
package com.syledex.android.widgets.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.syledex.android.mvc.KaKaDroidActivity;
import com.syledex.core.android.lang.entity.DataSet;
import com.syledex.core.android.lang.entity.Entity;
import com.syledex.core.android.lang.entity.Paging;
import com.v1.goodstowhich.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AsyncOnRefreshListenerTest extends AppTest {

	/**
	 * A list entry that prints as its name, so the shown rows compare as one string.
	 */
	static class Row implements Entity<String> {
		private static final long serialVersionUID = 1L;
		final String name;

		Row(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/** A pull-to-refresh list that is always at its start and its end (it is short). */
	static class PullList extends PullToRefreshBase<ListView> {
		PullList(Context context) {
			super(context, null);
		}

		@Override
		protected ListView createRefreshableView(Context context, AttributeSet attrs) {
			return new ListView(context);
		}

		@Override
		protected boolean isReadyForPullDown() {
			return true;
		}

		@Override
		protected boolean isReadyForPullUp() {
			return true;
		}
	}

	/**
	 * One down, move and up sequence at x 10; from 100 to 400 is a downward drag, the reverse an
	 * upward one.
	 */
	static void pull(PullList view, float from, float to) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, to, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, to, 0));
	}

	/** A pull list on the screen that refreshes through an AsyncOnRefreshListener running the worker. */
	static PullList listening(KaKaDroidActivity screen, AsyncOnRefreshListener.RefreshAsyncWorker<Row> worker) {
		AsyncOnRefreshListener<ListView, Row> listener = new AsyncOnRefreshListener<ListView, Row>(screen, worker);
		// Progress is off for both directions so no dialog is involved; view and listener are
		// linked both ways, as the view reports pulls and the listener is handed the view it
		// refreshes.
		listener.setShowRefreshProgress(false);
		listener.setShowMoreProgress(false);
		PullList view = new PullList(screen);
		view.setOnRefreshListener(listener);
		listener.setRefreshView(view);
		return view;
	}

	@Test
	public void pullingDownLoadsPageOneAndPullingUpAppendsTheNextPage() throws Exception {
		KaKaDroidActivity screen = Robolectric.buildActivity(KaKaDroidActivity.class).setup().get();
		final List<Row> shown = new ArrayList<Row>();
		final PullList view = listening(screen, new AsyncOnRefreshListener.RefreshAsyncWorker<Row>() {
					@Override
					public DataSet<Row> execute(Paging paging) {
						DataSet<Row> page = new DataSet<Row>();
						// Each page holds two rows named from its page number, for example 2a and
						// 2b.
						page.add(new Row(paging.getCurrentPage() + "a"));
						page.add(new Row(paging.getCurrentPage() + "b"));
						return page;
					}

					@Override
					public void callback(List<Row> results, boolean clear) {
						if (clear) {
							shown.clear();
						}
						shown.addAll(results);
					}
				});

		pull(view, 100, 400);
		// The refresh is already marked as running right after the release, before the worker has
		// answered.
		assertTrue(view.isRefreshing());
		waitFor(() -> !view.isRefreshing());
		assertEquals("[1a, 1b]", shown.toString());

		pull(view, 400, 100);
		waitFor(() -> !view.isRefreshing());
		assertEquals("[1a, 1b, 2a, 2b]", shown.toString());

		pull(view, 100, 400);
		waitFor(() -> !view.isRefreshing());
		// A second downward drag starts again from page 1 and clears the appended page.
		assertEquals("[1a, 1b]", shown.toString());
		assertFalse(view.isRefreshing());
	}

	@Test
	public void aFailedPullUpEndsTheRefreshAndTheNextPullUpAsksForThatPageAgain() throws Exception {
		KaKaDroidActivity screen = Robolectric.buildActivity(KaKaDroidActivity.class).setup().get();
		final List<String> asked = new ArrayList<String>();
		final PullList view = listening(screen, new AsyncOnRefreshListener.RefreshAsyncWorker<Row>() {
					@Override
					public DataSet<Row> execute(Paging paging) throws Exception {
						asked.add("" + paging.getCurrentPage());
						// Only the second request, made by the first upward drag, fails, with a
						// connection error.
						if (asked.size() == 2) {
							throw new java.net.ConnectException("offline");
						}
						return new DataSet<Row>();
					}

					@Override
					public void callback(List<Row> results, boolean clear) {
					}
				});

		pull(view, 100, 400);
		waitFor(() -> !view.isRefreshing());
		pull(view, 400, 100);
		waitFor(() -> !view.isRefreshing());
		pull(view, 400, 100);
		waitFor(() -> !view.isRefreshing());
		// The failed page 2 is not counted as loaded, so the next upward drag asks for it again.
		assertEquals("[1, 2, 2]", asked.toString());
	}
}

/*
 * Hides a header and a footer by giving them a negative top padding equal to their measured
 * height, and reveals them by changing that padding. Touch moves at the top of the list pull the
 * header down at half the finger's travel, passing through the pull-down and release states.
 * Lifting the finger in the release state keeps the header open and calls onDownPullRefresh. A
 * scroll that settles with the last row visible opens the footer and calls onLoadingMore once,
 * until hideFooterView clears the flag.
 */
package com.v1.goodstowhich.mlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.v1.goodstowhich.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A list that refreshes when pulled down from its top and loads more when scrolled to its
 * bottom. The header (listview_header) shows while pulling; the owner ends a refresh with
 * hideHeaderView and a load with hideFooterView.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * The header's three states; current holds one of them, and show changes it together with the
	 * header text.
	 */
	private static final int PULL_DOWN = 0;
	private static final int RELEASE = 1;
	private static final int REFRESHING = 2;
	private View header, footer;
	private TextView state, lastUpdate;
	private int headerHeight, footerHeight;
	private int current = PULL_DOWN;
	/**
	 * -1 means no touch down has been seen, so moves without a down are ignored.
	 */
	private float downY = -1;
	private boolean loadingMore;
	private OnRefreshListener listener;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.listview_header, null);
		state = (TextView) header.findViewById(R.id.tv_listview_header_state);
		lastUpdate = (TextView) header.findViewById(R.id.tv_listview_header_last_update_time);
		// Measuring without limits gives the header's own height before layout, which the negative
		// padding needs.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		header.setPadding(0, -headerHeight, 0, 0);
		addHeaderView(header, null, false);
		footer = inflater.inflate(R.layout.listview_footer, null);
		footer.measure(0, 0);
		footerHeight = footer.getMeasuredHeight();
		footer.setPadding(0, -footerHeight, 0, 0);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (current == REFRESHING || downY < 0 || getFirstVisiblePosition() != 0) {
				break;
			}
			// Half the finger's travel; e.g. a 240 px drag gives 120, which with a 100 px header
			// sets the padding to 20 and the state to release.
			int pulled = (int) (ev.getY() - downY) / 2;
			if (pulled > 0) {
				header.setPadding(0, pulled - headerHeight, 0, 0);
				show(pulled > headerHeight ? RELEASE : PULL_DOWN);
				// Consuming the move keeps the list from scrolling while the header is being
				// pulled.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			downY = -1;
			if (current == RELEASE) {
				header.setPadding(0, 0, 0, 0);
				show(REFRESHING);
				if (listener != null) {
					listener.onDownPullRefresh();
				}
			} else if (current == PULL_DOWN) {
				header.setPadding(0, -headerHeight, 0, 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_TOUCH_SCROLL && !loadingMore
				&& getLastVisiblePosition() == getCount() - 1 && getCount() > 2) {
			loadingMore = true;
			footer.setPadding(0, 0, 0, 0);
			// Selecting the last position scrolls the newly opened footer into view.
			setSelection(getCount() - 1);
			if (listener != null) {
				listener.onLoadingMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	/** Ends a refresh: hides the header and notes the time. */
	public void hideHeaderView() {
		header.setPadding(0, -headerHeight, 0, 0);
		show(PULL_DOWN);
		lastUpdate.setText("最后刷新时间："
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
	}

	/** Ends a load of more rows: hides the footer. */
	public void hideFooterView() {
		footer.setPadding(0, -footerHeight, 0, 0);
		loadingMore = false;
	}

	private void show(int next) {
		current = next;
		state.setText(next == REFRESHING ? "正在刷新..." : next == RELEASE ? "松开刷新" : "下拉刷新");
	}
}

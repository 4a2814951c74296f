/*
 * A vertical list showing a window of rows centred on the current index, rebuilt from the adapter
 * whenever the adapter, the row count or the index changes. Drags and taps become setCurrentItem
 * calls, which clamp the index and notify every listener after the rows are redrawn.
 */
package com.xiao.city_choose;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: shows the items around the current one; dragging moves by one item per row height, a tap
 * picks the row under it. Changing the current item tells the changing listeners.
 */
public class WheelView extends LinearLayout {
	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private float lastY;
	private boolean moved;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		// An index that still fits the new adapter is kept, and listeners are not told; only an
		// index past the end is reset to 0.
		if (currentItem >= adapter.getItemsCount()) {
			currentItem = 0;
		}
		rebuild();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			rebuild();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private void rebuild() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		// With 7 visible items and current 10, rows 7 to 13 are built; indexes outside the data
		// get blank rows, so the current item stays in the middle. An even count such as 4 gives
		// half 2 and so 5 rows.
		int half = visibleItems / 2;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View item = i >= 0 && i < viewAdapter.getItemsCount() ? viewAdapter
					.getItem(i, null, this) : viewAdapter.getEmptyItem(null, this);
			if (i == currentItem) {
				item.setBackgroundColor(0xFFDDEEFF);
			}
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Row height comes from the first child and is at least 1, so the division below cannot be
		// by zero.
		int rowHeight = getChildCount() > 0 ? Math.max(1, getChildAt(0).getHeight()) : 1;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			moved = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - lastY;
			// Each time the finger has travelled one row height from lastY the wheel steps one
			// item, a downward drag going to the earlier item, and lastY restarts there.
			if (Math.abs(dy) >= rowHeight) {
				moved = true;
				lastY = event.getY();
				setCurrentItem(currentItem + (dy > 0 ? -1 : 1));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				// A tap maps to the row under it: with 7 rows and current 10, a tap in row 5 asks
				// for 10 - 3 + 5 = 12, then clamped by setCurrentItem.
				int row = (int) (event.getY() / rowHeight);
				setCurrentItem(currentItem - visibleItems / 2 + row);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}

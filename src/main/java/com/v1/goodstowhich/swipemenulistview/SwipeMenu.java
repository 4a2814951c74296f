package com.v1.goodstowhich.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

/**
 * The menu behind one row of a SwipeMenuListView: its items, left to right, in the order that the
 * SwipeMenuCreator adds them (the index that OnMenuItemClickListener gets).
 */
public class SwipeMenu {
	private final Context context;
	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}

package com.v1.goodstowhich.popuswindow;

import android.graphics.drawable.Drawable;

/**
 * One choice in a QuickAction: its id, title and icon.
 */
public class ActionItem {
	/**
	 * Reported to the listener beside the item's position, so ids need not follow the order of
	 * items.
	 */
	private int actionId;
	private String title;
	private Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}
}

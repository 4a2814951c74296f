package com.v1.goodstowhich.main.order;

import android.app.Activity;
import android.util.DisplayMetrics;

/** Screen measures for the order screen's tab strip. */
public class BaseTools {

	/** The width of the activity's display in pixels. */
	public static int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Fills dm with the default display's size as the window manager reports it.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}

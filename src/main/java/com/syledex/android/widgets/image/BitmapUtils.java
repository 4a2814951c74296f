package com.syledex.android.widgets.image;

import android.graphics.BitmapFactory;

/**
 * Bitmap decoding helpers.
 */
public class BitmapUtils {

	/** Decoding options for a bitmap read from a file; the platform chooses where pixels live. */
	public static BitmapFactory.Options createNativeAllocOptions() {
		// A fresh object is made each call, so one caller's changes never reach another.
		return new BitmapFactory.Options();
	}
}

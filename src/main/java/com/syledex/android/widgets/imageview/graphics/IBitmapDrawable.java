/*
 * Gives callers a single getter for an implementer's Bitmap.
 */
package com.syledex.android.widgets.imageview.graphics;

import android.graphics.Bitmap;

public interface IBitmapDrawable {

	Bitmap getBitmap();
}

/*
 * Shows the loading dialog with its own style and layout, then resolves windowIsFloating from the
 * theme of a view inside it; a nonzero value means the layout was inflated in a floating dialog
 * theme.
 */
package com.syledex.android.widgets;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.TypedValue;

import com.v1.goodstowhich.AppTest;
import com.v1.goodstowhich.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoadingProgressDialogTest extends AppTest {

	@Test
	public void theLayoutIsInflatedInTheDialogsTheme() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		LoadingProgressDialog dialog = new LoadingProgressDialog(screen, R.style.load_data, R.layout.progressbar);
		dialog.show();
		TypedValue floating = new TypedValue();
		dialog.findViewById(R.id.tv_progressbar).getContext().getTheme()
				.resolveAttribute(android.R.attr.windowIsFloating, floating, true);
		assertTrue(floating.data != 0);
	}
}

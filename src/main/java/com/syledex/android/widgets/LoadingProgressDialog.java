/*
 * Builds a dialog whose content is the given layout resource, inflated after the theme is applied
 * to the dialog's context and stretched to fill the dialog in both directions.
 */
package com.syledex.android.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class LoadingProgressDialog extends Dialog {

	
	public LoadingProgressDialog(final Context context, final int themeId, final int layoutId) {
		super(context);
		getContext().setTheme(themeId);
		LayoutInflater inflater = LayoutInflater.from(getContext());
	    addContentView(inflater.inflate(layoutId, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

}

/*
 * Declares a single no-argument dispose method that implementers provide.
 */
package com.syledex.android.widgets.imageview.utils;

public interface IDisposable {

	void dispose();
}

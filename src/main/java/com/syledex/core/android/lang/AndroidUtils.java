package com.syledex.core.android.lang;

import android.os.Build;

public class AndroidUtils {

	/**
	 * Before Froyo a reused HTTP connection could hand back a spoiled stream, so keep-alive is
	 * turned off there.
	 */
	public static void disableConnectionReuseIfNecessary() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			// This is a process-wide property, so it affects every later HTTP connection of the
			// app.
			System.setProperty("http.keepAlive", "false");
		}
	}
}

package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK's entry point: sharing is an outside service that is not rebuilt here,
 * so there is nothing to set up.
 */
public class ShareSDK {

	/**
	 * Empty here, while ShareSDK's own initSDK sets the SDK up for the app.
	 */
	public static void initSDK(Context context) {
	}
}

package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics agent: an analytics service is not rebuilt here, so the page
 * and session events the app reports are dropped.
 */
public class MobclickAgent {

	/**
	 * Does nothing here, while Umeng's agent starts timing the session.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}

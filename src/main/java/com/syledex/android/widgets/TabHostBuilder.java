/*
 * Creates a LocalActivityManager, restores it from savedInstanceState, attaches it to the TabHost
 * and returns it to the caller.
 */
package com.syledex.android.widgets;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.os.Bundle;
import android.widget.TabHost;

public class TabHostBuilder {
	
	public static LocalActivityManager setupTabHost(final Activity activity, final Bundle savedInstanceState, final TabHost tabHost) {
		LocalActivityManager mLocalActivityManager = new LocalActivityManager(activity, false);
		mLocalActivityManager.dispatchCreate(savedInstanceState);
		tabHost.setup(mLocalActivityManager);
		return mLocalActivityManager;
	}

}

package com.v1.goodstowhich.sqlite;

import android.app.Activity;
import android.os.Bundle;
import android.os.Process;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.syledex.android.mvc.KaKaApplication;
import com.syledex.core.android.lang.ApplicationHelper;
import com.v1.goodstowhich.Toast.Sharedata;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the shared request queue and the location client, whose fixes are
 * kept in Sharedata as lon2/lat2, anew every second (a login that clears Sharedata gets them
 * back), and knows the open activities so that Exit can close them.
 * The framework base gives it the log file, the shared executor and the low-memory listeners.
 */
public class MyApplication extends KaKaApplication {
	private static MyApplication app;
	private static RequestQueue queue;
	/** Set once the new-action promotion has been shown and closed. */
	public static boolean isAction;
	public LocationClient mLocationClient;
	private final List<Activity> activities = new ArrayList<Activity>();
	private final ApplicationHelper helper = new ApplicationHelper();

	@Override
	protected ApplicationHelper getApplicationHelper() {
		return helper;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		queue = Volley.newRequestQueue(this);
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new MyLocationListener());
		LocationClientOption option = new LocationClientOption();
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle state) {
				activities.add(activity);
			}

			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}
		});
	}

	public static MyApplication getApp() {
		return app;
	}

	public static RequestQueue getQueue() {
		return queue;
	}

	/** Closes every open screen and ends the process. */
	public void Exit() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		Process.killProcess(Process.myPid());
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Sharedata.putSharedata(MyApplication.this, "lon2",
					String.valueOf(location.getLongitude()));
			Sharedata.putSharedata(MyApplication.this, "lat2",
					String.valueOf(location.getLatitude()));
		}
	}
}

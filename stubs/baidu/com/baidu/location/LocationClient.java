package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu's location client, which reads the device's position: this one reports
 * the position set in the system property goodstowhich.location ("latitude,longitude"),
 * once on start() and then every scan span (if one of at least a second is set) until stop().
 */
public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			String[] at = System.getProperty("goodstowhich.location", "31.2304,121.4737")
					.split(",");
			// Every fix here has a fixed radius of 30 m, unlike Baidu's, which reports the fix's
			// accuracy.
			BDLocation location = new BDLocation(Double.parseDouble(at[0].trim()),
					Double.parseDouble(at[1].trim()), 30f);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}
}

package com.baidu.mapapi.map;

/**
 * Stand-in for how Baidu's map shows the device's own position.
 */
public class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}

	final LocationMode mode;

	/**
	 * Direction and custom marker are ignored here, unlike Baidu's.
	 */
	public MyLocationConfiguration(LocationMode mode, boolean enableDirection,
			BitmapDescriptor customMarker) {
		this.mode = mode;
	}
}

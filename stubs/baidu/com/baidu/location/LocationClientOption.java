package com.baidu.location;

/**
 * Stand-in for Baidu's location options (see LocationClient): only the scan span is used.
 */
public class LocationClientOption {
	int scanSpan;

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setOpenGps(boolean open) {
	}

	/**
	 * Ignored here, unlike Baidu's, which converts fixes to this coordinate type.
	 */
	public void setCoorType(String type) {
	}

	public void setScanSpan(int millis) {
		scanSpan = millis;
	}

	public void setLocationMode(LocationMode mode) {
	}
}

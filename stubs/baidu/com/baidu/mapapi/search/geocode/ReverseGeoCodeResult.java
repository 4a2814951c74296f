package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the answer to a Baidu reverse geocoding request: the address of the place.
 */
public class ReverseGeoCodeResult {
	private final String address;

	ReverseGeoCodeResult(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}

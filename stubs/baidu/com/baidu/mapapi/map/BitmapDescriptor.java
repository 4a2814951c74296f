package com.baidu.mapapi.map;

/**
 * Stand-in for Baidu's marker image: the drawable resource that the map stand-in draws.
 */
public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}

package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for a change of Baidu's map view: a new zoom level or a new centre.
 */
public class MapStatusUpdate {
	final float zoom;
	final LatLng center;

	MapStatusUpdate(float zoom, LatLng center) {
		this.zoom = zoom;
		this.center = center;
	}
}

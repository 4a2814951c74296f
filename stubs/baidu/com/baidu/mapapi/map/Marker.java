package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for a marker on Baidu's map: its place, image and whether it can be dragged.
 */
public class Marker extends Overlay {
	LatLng position;
	final BitmapDescriptor icon;
	final int zIndex;
	final boolean draggable;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex, boolean draggable) {
		this.position = position;
		this.icon = icon;
		this.zIndex = zIndex;
		this.draggable = draggable;
	}

	public LatLng getPosition() {
		return position;
	}
}

package com.baidu.mapapi.map;

/**
 * Stand-in for the options of an overlay added to Baidu's map.
 */
public abstract class OverlayOptions {
	abstract Overlay create();
}

package com.baidu.mapapi.map;

/**
 * Stand-in for an overlay on Baidu's map.
 */
public class Overlay {
}

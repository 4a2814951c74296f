package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the answer to a Baidu address search; the stand-in geocoder makes none.
 */
public class GeoCodeResult {
}

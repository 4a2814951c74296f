/*
 * Keeps bitmaps in a HashMap keyed by the URL string; an entry stays until it is replaced under
 * the same key or flush clears them all.
 */
package com.syledex.android.mvc;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * HashMap bitmap cache.
 * 
 */
public class HashMapBitmapCache implements BitmapCache {
	private HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
	
	@Override
	public void flush() {
		bitmaps.clear();
	}

	@Override
	public Bitmap get(String url) {
		return bitmaps.get(url);
	}

	@Override
	public void put(String url, Bitmap bm) {
		bitmaps.put(url, bm);
	}
}

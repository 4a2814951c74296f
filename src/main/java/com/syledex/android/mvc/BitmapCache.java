package com.syledex.android.mvc;

import android.graphics.Bitmap;

/**
 * Interface for bitmap cache.
 *
 */
public interface BitmapCache {
	/**
	 * Put a bitmap into cache
	 * 
	 * @param url
	 * @param bm
	 */
	public void put(String url, Bitmap bm);
	
	/**
	 * Get a bitmap from cache
	 * 
	 * @param url
	 */
	public Bitmap get(String url);
	
	/**
	 * Flush bitmap cache
	 */
	public void flush();
}

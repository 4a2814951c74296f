package com.syledex.android.mvc;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * A bitmap cache whose bitmaps the garbage collector may take back when memory runs short; it
 * empties itself when the application reports low memory.
 */
public class SoftReferenceImageCache implements BitmapCache, ApplicationManager.OnLowMemoryListener {
	private final HashMap<String, SoftReference<Bitmap>> bitmaps = new HashMap<String, SoftReference<Bitmap>>();

	public SoftReferenceImageCache(Context context) {
		// Low-memory flushing happens only when the given context is the ApplicationManager
		// itself.
		if (context instanceof ApplicationManager) {
			((ApplicationManager) context).registerOnLowMemoryListener(this);
		}
	}

	@Override
	public synchronized void put(String url, Bitmap bm) {
		bitmaps.put(url, new SoftReference<Bitmap>(bm));
	}

	@Override
	public synchronized Bitmap get(String url) {
		SoftReference<Bitmap> ref = bitmaps.get(url);
		Bitmap bm = ref == null ? null : ref.get();
		// An entry whose bitmap the collector took is removed, so it is not looked up again.
		if (ref != null && bm == null) {
			bitmaps.remove(url);
		}
		return bm;
	}

	@Override
	public synchronized void flush() {
		bitmaps.clear();
	}

	@Override
	public void onLowMemoryReceived() {
		flush();
	}
}

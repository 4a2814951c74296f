package com.geniusgithub.lazyloaddemo.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * Stand-in for the lazy-load demo's ImageLoader, which can't be had here: it hands the work on
 * to universal-image-loader, which fetches a picture, caches it and sets it on the view.
 */
public class ImageLoader {
	private final com.nostra13.universalimageloader.core.ImageLoader loader =
			com.nostra13.universalimageloader.core.ImageLoader.getInstance();

	public ImageLoader(Context context) {
		synchronized (ImageLoader.class) {
			if (!loader.isInited()) {
				loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
			}
		}
	}

	/** Shows the picture at url in the view; with cacheOnly, only one already in memory. */
	public void DisplayImage(String url, ImageView imageView, boolean cacheOnly) {
		if (!cacheOnly) {
			loader.displayImage(url, imageView);
			return;
		}
		List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url,
				loader.getMemoryCache());
		if (!cached.isEmpty()) {
			imageView.setImageBitmap(cached.get(0));
		}
	}
}

package com.v1.goodstowhich.image;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/** Sets up the shared Universal Image Loader, keeping downloaded pictures in a cache folder. */
public class ImageCripicture {

	/**
	 * Returns the shared loader, first configured to cache on disk under the app's cache folder
	 * named cacheName.
	 */
	public static ImageLoader initImageLoader(Context context, ImageLoader imageLoader,
			String cacheName) {
		// The loader passed in is not used; the result is always the shared instance.
		imageLoader = ImageLoader.getInstance();
		// The loader is set up only once, so a later call with another cacheName still uses the
		// first folder.
		if (!imageLoader.isInited()) {
			// The application context is used so that the configuration does not keep an Activity
			// alive.
			imageLoader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.diskCache(new UnlimitedDiskCache(new File(context.getCacheDir(), cacheName)))
					.build());
		}
		return imageLoader;
	}
}

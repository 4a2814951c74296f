package com.v1.goodstowhich.imageloade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads pictures from their address on a worker thread and keeps them in memory: loadImage
 * answers a picture already loaded at once, and otherwise hands it to the callback on the main
 * thread when it arrives.
 */
public class AsyncImageLoader {
	/**
	 * With the default size rule each entry counts as 1, so this holds up to 32 pictures whatever
	 * their size. It is static, so every loader shares it.
	 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(32);
	private final Handler main = new Handler(Looper.getMainLooper());

	public interface ImageDownloadCallBack {
		void onImageDownloaded(ImageView imageView, Bitmap bitmap);
	}

	public AsyncImageLoader(Context context) {
	}

	/** The picture at url if it is loaded already; else null, and the callback gets it later. */
	public Bitmap loadImage(final ImageView imageView, final String url,
			final ImageDownloadCallBack callback) {
		// A null or empty url returns null and the callback is never called.
		if (url == null || url.equals("")) {
			return null;
		}
		Bitmap cached = CACHE.get(url);
		if (cached != null) {
			return cached;
		}
		// A new thread starts for each picture not yet cached, so two calls for the same url
		// before it arrives download it twice.
		new Thread() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// When the data cannot be decoded, nothing is cached and the callback is not
					// called.
					if (bitmap == null) {
						return;
					}
					CACHE.put(url, bitmap);
					// The callback is posted to the main thread so that it may change views.
					main.post(new Runnable() {
						public void run() {
							callback.onImageDownloaded(imageView, bitmap);
						}
					});
				} catch (Exception e) {
					// no picture: the view keeps what it shows
				}
			}
		}.start();
		return null;
	}
}

package com.syledex.android.mvc;

import java.util.concurrent.ExecutorService;

/**
 * Interface for application manager.
 *
 */
public interface ApplicationManager {
	/**
	 * Get bitmap cache.
	 *
	 * @return BitmapCache instance
	 */
	public BitmapCache getCacheForBitmap();
	
	/**
	 * Get executor service.
	 *
	 * @return executor
	 */
	public ExecutorService getExecutor();
	
	/**
	 * Register on low memory listener.
	 * 
	 * @param listener
	 */
	public void registerOnLowMemoryListener(OnLowMemoryListener listener);
	
	/**
	 * Interface for low memory listener.
	 *
	 */
	public interface OnLowMemoryListener {
		/**
		 * called when on low memory received.
		 */
		public void onLowMemoryReceived();
	}
}

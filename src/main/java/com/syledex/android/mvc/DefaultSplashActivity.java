/*
 * Runs registered initialization components one after another, each on a background AsyncTask. The
 * next component starts only from onPostExecute on the main thread, and only after the previous
 * performInitialization returned true. A false result calls that component's breakInitChain and
 * stops the chain. When the last component succeeds, initializationCompleted runs. Subclasses add
 * components before calling initApplication and override the empty hooks to react to each step.
 */
package com.syledex.android.mvc;

import android.app.Activity;
import android.os.AsyncTask;

import com.syledex.android.app.view.AppInitializationComponent;
import com.syledex.core.android.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Splash to perform some initializations.
 * 
 */
public class DefaultSplashActivity extends Activity {

	private static final String LOG_TAG = DefaultSplashActivity.class.getName();
	
	private List<AppInitializationComponent> components;
	/**
	 * Position of the running component; it advances only on success, so after a break it still
	 * points at the component that failed.
	 */
	private int componentIndex = 0;
	
	public DefaultSplashActivity() {
		components = new ArrayList<AppInitializationComponent>();
	}
	
	/**
	 * Add an initialization component.
	 * 
	 * @param component
	 */
	protected void addInitializationComponent(AppInitializationComponent component) {
		components.add(component);
	}
	
	/**
	 * Called when some error occured.
	 */
	protected void handleUnknownException(Exception e) {
		// Also called from doInBackground on the worker thread, so an override runs off the main
		// thread in that case.
		;
		// We do nothing as default implemention.
	}
	
	/**
	 * Initialize application.
	 */
	protected void initApplication() {
		// With no components added nothing starts, and initializationCompleted is never called.
		if(components.size() > 0) {
			startComponent(components.get(componentIndex));
		}
	}
	
	/**
	 * Called when the application initialization completed.
	 */
	protected void initializationCompleted() {
	}
	
	/**
	 * Called when the component init task is done.
	 * 
	 * @param component
	 */
	protected void initializationComponentDone(AppInitializationComponent component) {
		;
	}
	
	/**
	 * Called when we start initialating.
	 * 
	 * @param component
	 */
	protected void initializingComponent(AppInitializationComponent component) {
		;
	}
	
	/**
	 * Init the specified component.
	 * 
	 * @param component
	 */
	private void startComponent(AppInitializationComponent component) {
		initializingComponent(component);
		ComponentInitTask task = new ComponentInitTask(component);
		task.execute();
	}
	
	/**
	 * Init task.
	 *
	 */
	private class ComponentInitTask extends AsyncTask<Void, Void, Boolean> {
		
		private AppInitializationComponent component;
		
		public ComponentInitTask(AppInitializationComponent component) {
			super();
			
			this.component = component;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Stays false if performInitialization throws, so an exception ends the chain like a
			// false return.
			Boolean result = false;
			
			try {
				result = component.performInitialization();
			} catch (Exception e) {
				handleUnknownException(e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				LogUtils.d(LOG_TAG, "Current component #" + componentIndex + " has been initialiezd.");
				initializationComponentDone(component);
				
				// Example with three components: true from #0 moves the index to 1 and starts #1;
				// false from #1 calls its breakInitChain and #2 never runs.
				if(result == false) {
					component.breakInitChain();
				} else {
					++componentIndex;
					
					if(componentIndex < components.size()) {
						LogUtils.d(LOG_TAG, "Init the next component #" + componentIndex);
						startComponent(components.get(componentIndex));
					} else {
						initializationCompleted();
						LogUtils.d(LOG_TAG, "All components have been initialized.");
					}
				}
			} catch (Exception e) {
				handleUnknownException(e);
			}
		}
	}
}

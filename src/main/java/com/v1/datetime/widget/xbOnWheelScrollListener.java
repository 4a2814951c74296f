/*
 * Callbacks fired when a wheel starts and stops scrolling.
 */
package com.v1.datetime.widget;

public interface xbOnWheelScrollListener
{

	public abstract void onScrollingStarted(xbWheelView wheel);

	public abstract void onScrollingFinished(xbWheelView wheel);
}

/*
 * Callback that receives a wheel and its value before and after a change.
 */
package com.v1.datetime.widget;

public interface xbOnWheelChangedListener
{

	public abstract void onChanged(xbWheelView wheel, int oldValue, int newValue);
}

/*
 * Supplies a wheel with its item count, item text and maximum length.
 */
package com.v1.datetime.widget;

public interface xbWheelAdapter
{

	public abstract int getItemsCount();

	public abstract String getItem(int i);

	public abstract int getMaximumLength();
}

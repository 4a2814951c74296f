/*
 * Serves array elements to a wheel widget as text; the maximum length is only stored and returned,
 * and it is -1 when the one-argument constructor is used.
 */
package com.v1.datetime.widget;

public class xbArrayWheelAdapter<T> implements xbWheelAdapter
{
	public static final int DEFAULT_LENGTH = -1;
	private T items[];
	private int length;

	public xbArrayWheelAdapter(T items[], int length)
	{
		this.items = items;
		this.length = length;
	}

	public xbArrayWheelAdapter(T items[])
	{
		this(items, DEFAULT_LENGTH);
	}

	public String getItem(int i)
	{
		// Out-of-range indexes yield null instead of throwing.
		if(i < 0 || i >= items.length)
			return null;
		else
			return items[i].toString();
	}

	public int getItemsCount()
	{
		return items.length;
	}

	public int getMaximumLength()
	{
		return length;
	}
}

package com.v1.datetime.widget;

/**
 * The whole numbers from a minimum to a maximum, both included, as the items of a wheel.
 */
public class xbNumericWheelAdapter implements xbWheelAdapter
{
	private int minValue;
	private int maxValue;

	public xbNumericWheelAdapter(int minValue, int maxValue)
	{
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public String getItem(int i)
	{
		if(i < 0 || i >= getItemsCount())
			return null;
		else
			return Integer.toString(minValue + i);
	}

	public int getItemsCount()
	{
		// For example, 1..12 gives 12 items. A minimum above the maximum gives none or a negative
		// count.
		return maxValue - minValue + 1;
	}

	public int getMaximumLength()
	{
		// The width of the longest text, so -5..10 gives 2.
		return Math.max(Integer.toString(minValue).length(), Integer.toString(maxValue).length());
	}
}

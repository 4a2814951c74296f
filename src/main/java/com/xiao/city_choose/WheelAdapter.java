package com.xiao.city_choose;

/**
 * @deprecated
 */
@Deprecated
public interface WheelAdapter {
	
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * Gets a wheel item by index.
	 * @param index the item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);
	
	/**
	 * Get a maximum length of wheel items.
	 * @return the maximum length of wheel item texts
	 */
	public int getMaximumLength();
}

/*
 * Supplies a wheel with one centred TextView per array element, styled the same for real rows and
 * blank filler rows; the wheel asks for a row by index or for a blank one. Observer registration
 * does nothing, so new data reaches a wheel only by giving it a new adapter.
 */
package com.xiao.city_choose;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter over an array: one text row per item.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private Context context;
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Starts from the blank row so a reused view gets the same styling and loses its old text;
		// every item must be non-null since its toString is called.
		TextView text = (TextView) getEmptyItem(convertView, parent);
		text.setText(items[index].toString());
		return text;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView text = convertView instanceof TextView ? (TextView) convertView
				: new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(18);
		text.setTextColor(0xFF333333);
		text.setPadding(0, 8, 0, 8);
		text.setText("");
		return text;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}

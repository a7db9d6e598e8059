package com.obvezo.wheel.widget.adapters;

import android.content.Context;

/**
 * Wheel adapter over an array; each item is shown as its toString().
 *
 * @param <T> the item type
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private T[] items;

	/**
	 * @param context taken as callers pass it; plain text items need nothing from it
	 * @param items the items, in wheel order
	 */
	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		T item = items[index];
		return item == null ? "" : item.toString();
	}
}

package com.obvezo.wheel.widget.adapters;

/**
 * The items a WheelView shows, as text.
 */
public interface WheelViewAdapter {
	int getItemsCount();

	CharSequence getItemText(int index);
}

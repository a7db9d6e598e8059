package com.obvezo.wheel.widget;

/**
 * Told each time the wheel's current item changes, by dragging or by setCurrentItem.
 */
public interface OnWheelChangedListener {
	/**
	 * @param wheel the wheel that turned
	 * @param oldValue the previous current item
	 * @param newValue the new current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

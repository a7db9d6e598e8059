package com.obvezo.adapter;

import android.app.Activity;

/**
 * The home page's menu grid: the same image-over-title cells as the Me tab's menu.
 */
public class HomeTextPictureAdapter extends PictureAdapter {

	/**
	 * @param flag which grid the cells belong to; "1", the home page menu, is the only one
	 */
	public HomeTextPictureAdapter(String[] titles, int[] images, Activity activity, String flag) {
		super(titles, images, activity);
	}
}

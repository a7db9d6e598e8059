/*
 * Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils), which no registry serves: the members
 * the app calls, handed on to Universal Image Loader's ImageLoader, which the app already sets up
 * in MyApplication.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BitmapUtils {

	public BitmapUtils(Context context) {
	}

	/**
	 * Loads the image at uri into container.
	 */
	public void display(ImageView container, String uri) {
		ImageLoader.getInstance().displayImage(uri, container);
	}

	/**
	 * Clears the memory and disk caches.
	 */
	public void clearCache() {
		clearMemoryCache();
		clearDiskCache();
	}

	public void clearDiskCache() {
		ImageLoader.getInstance().clearDiskCache();
	}

	public void clearMemoryCache() {
		ImageLoader.getInstance().clearMemoryCache();
	}
}

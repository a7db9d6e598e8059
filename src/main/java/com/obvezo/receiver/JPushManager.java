package com.obvezo.receiver;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the user's push tags (followed varieties and cities, message subscriptions, home region)
 * in step with the push service. The current tag set is kept on the device; every change is
 * applied to it and the whole set is then handed to the push service, which replaces the tags it
 * holds with it.
 */
public class JPushManager {

	private static final String PREFS_NAME = "jpush_tags";
	private static final String KEY_TAGS = "tags";

	private static JPushManager instance;
	/** Sequence number of the calls made to the push service. */
	private int sequence = 0;

	private JPushManager() {
	}

	public static synchronized JPushManager getInstance() {
		if (instance == null) {
			instance = new JPushManager();
		}
		return instance;
	}

	/**
	 * Starts the push service.
	 */
	public void initJPush(Context context, boolean debug) {
		JPushInterface.setDebugMode(debug);
		JPushInterface.init(context);
	}

	/**
	 * Adds tags to the set. A null or empty set changes nothing.
	 */
	public void addTags(Context context, Set<String> tags) {
		if (tags == null || tags.isEmpty()) {
			return;
		}
		Set<String> all = getTags(context);
		all.addAll(tags);
		setTags(context, all);
	}

	/**
	 * Removes tags from the set. A null or empty set changes nothing.
	 */
	public void deleteTags(Context context, Set<String> tags) {
		if (tags == null || tags.isEmpty()) {
			return;
		}
		Set<String> all = getTags(context);
		all.removeAll(tags);
		setTags(context, all);
	}

	/**
	 * Removes every tag.
	 */
	public void cleanTags(Context context) {
		setTags(context, new HashSet<String>());
	}

	private Set<String> getTags(Context context) {
		return new HashSet<String>(prefs(context).getStringSet(KEY_TAGS, new HashSet<String>()));
	}

	/**
	 * Saves the whole set and hands it to the push service.
	 */
	private void setTags(Context context, Set<String> tags) {
		prefs(context).edit().putStringSet(KEY_TAGS, tags).apply();
		JPushInterface.setTags(context.getApplicationContext(), ++sequence, tags);
	}

	private SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}

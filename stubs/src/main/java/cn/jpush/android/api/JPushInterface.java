/*
 * Stand-in for the JPush push SDK, which no registry serves: the members the app calls
 * (init, setDebugMode, getRegistrationID, setTags), with the same signatures. No push service is
 * reached. It keeps what the app hands it on the device, so it can be seen: the registration id
 * made by init, and the tag set last given to setTags (getTags, which the SDK lacks, reads it).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {

	private static final String PREFS_NAME = "jpush_standin";
	private static final String KEY_REGISTRATION_ID = "registration_id";
	private static final String KEY_TAGS = "tags";

	/**
	 * The SDK's logging switch; the stand-in logs nothing.
	 */
	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Registers the device: the first call makes a registration id, which is then kept.
	 */
	public static void init(Context context) {
		SharedPreferences prefs = prefs(context);
		if (!prefs.contains(KEY_REGISTRATION_ID)) {
			String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
			prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
		}
	}

	/**
	 * The id made by init; "" before the device is registered, as with the SDK.
	 */
	public static String getRegistrationID(Context context) {
		return prefs(context).getString(KEY_REGISTRATION_ID, "");
	}

	/**
	 * Replaces the device's tags with tags.
	 */
	public static void setTags(Context context, int sequence, Set<String> tags) {
		prefs(context).edit().putStringSet(KEY_TAGS, new HashSet<String>(tags)).commit();
	}

	/**
	 * Not in the SDK: the tags last set, for tests and checks.
	 */
	public static Set<String> getTags(Context context) {
		return new HashSet<String>(prefs(context).getStringSet(KEY_TAGS, new HashSet<String>()));
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}

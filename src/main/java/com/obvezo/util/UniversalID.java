/*
 * Returns the system ANDROID_ID. When CommonUtil.isNull rejects it, a random UUID is created once,
 * saved in the private "universalID" preferences under "uuid", and returned again on later calls.
 */
package com.obvezo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备通用ID：ANDROID_ID；取不到时用首次生成并保存的随机 UUID
 */
public class UniversalID {

	private static final String FILE_NAME = "universalID";
	private static final String KEY_UUID = "uuid";

	public static String getUniversalID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (CommonUtil.isNull(id)) {
			SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
			id = preferences.getString(KEY_UUID, "");
			if (CommonUtil.isNull(id)) {
				id = UUID.randomUUID().toString();
				preferences.edit().putString(KEY_UUID, id).commit();
			}
		}
		return id;
	}
}

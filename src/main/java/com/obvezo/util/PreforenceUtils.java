/*
 * Reads and writes string and boolean values in private SharedPreferences files of the application
 * instance. Each read names its file. Writes go to the file last picked with getSharedPreferences,
 * which is held in one static field shared by all callers, so getSharedPreferences must be called
 * before setData.
 */
package com.obvezo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvezo.base.MyApplication;

/**
 * SharedPreferences 工具。
 * 读取时传文件名；写入前先用 getSharedPreferences(文件名) 选定文件，再调用 setData。
 */
public class PreforenceUtils {

	private static SharedPreferences sharedPreferences;

	/**
	 * 选定之后 setData 写入的文件
	 */
	public static void getSharedPreferences(String fileName) {
		sharedPreferences = getPreferences(fileName);
	}

	public static void setData(String key, String value) {
		// commit writes synchronously, and each setData call commits on its own.
		sharedPreferences.edit().putString(key, value).commit();
	}

	public static void setData(String key, boolean value) {
		sharedPreferences.edit().putBoolean(key, value).commit();
	}

	/**
	 * @return 保存的字符串，没有时为 ""
	 */
	public static String getStringData(String fileName, String key) {
		return getPreferences(fileName).getString(key, "");
	}

	/**
	 * @return 保存的布尔值，没有时为 false
	 */
	public static boolean getBooleanData(String fileName, String key) {
		return getPreferences(fileName).getBoolean(key, false);
	}

	private static SharedPreferences getPreferences(String fileName) {
		return MyApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}
}

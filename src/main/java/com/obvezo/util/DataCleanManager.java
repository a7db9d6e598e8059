/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * its external cache directory as well. getTotalCacheSize adds up file lengths recursively through
 * getFolderSize and turns the byte count into text with getFormatSize. clearAllCache removes each
 * directory tree depth-first through deleteDir. Both public methods check the external storage
 * state before touching the external directory.
 */
package com.obvezo.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存（内部缓存目录与外部缓存目录）的大小统计与清除
 */
public class DataCleanManager {

	/**
	 * @return 缓存总大小，如 "0K"、"12.34KB"、"1.50MB"
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// The external cache counts only while storage is mounted.
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(cacheSize);
	}

	/**
	 * 清除内部与外部缓存目录下的所有内容
	 */
	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/**
	 * Children are deleted before their directory, because File.delete removes only empty
	 * directories. The walk stops at the first entry that cannot be deleted and returns false. The
	 * cache directory itself is deleted too, and a null directory counts as success.
	 */
	private static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// A plain file skips the loop and is deleted here.
		return dir == null || dir.delete();
	}

	/**
	 * Adds up the lengths of regular files, recursing into subdirectories. Directories add no size
	 * of their own. A null or unlistable file (listFiles gives null) adds 0.
	 */
	private static long getFolderSize(File file) {
		long size = 0;
		if (file == null) {
			return size;
		}
		File[] fileList = file.listFiles();
		if (fileList == null) {
			return size;
		}
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].isDirectory()) {
				size = size + getFolderSize(fileList[i]);
			} else {
				size = size + fileList[i].length();
			}
		}
		return size;
	}

	/**
	 * Divides by 1024 per unit until the value is under 1024, then rounds half up to two places.
	 * For example, 1,572,864 bytes is 1536 KB, which is 1.5 MB, giving "1.50MB"; anything under
	 * 1024 bytes gives "0K".
	 */
	private static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0K";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
		}
		return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
	}
}

/*
 * Turns a Uri into a file path. A file-scheme or scheme-less Uri gives its own path, and a content
 * Uri is queried through the content resolver for the image data column. Any other scheme, a null
 * cursor, an empty cursor or a missing column gives null.
 */
package com.obvezo.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * Uri 对应的文件路径：file 方案取路径，content 方案查询 _data 列；取不到时为 null
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		String data = null;
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				// The cursor is closed whether or not a row was read.
				cursor.close();
			}
		}
		return data;
	}
}

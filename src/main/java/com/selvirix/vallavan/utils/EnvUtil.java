/*
 * Resolves file paths from Uris and picks the app's storage root. getRealFilePath handles file and
 * content Uris. checkAndSaveStoragePath chooses between the external storage root and the app's
 * internal files directory and stores the result under KEY_STORAGE_PATH.
 */
package com.selvirix.vallavan.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 运行环境: 文件路径与存储位置
 */
public class EnvUtil {

	static final String KEY_STORAGE_PATH = "storage_path";

	/**
	 * Uri 转为本地文件路径; file:// 直接取路径, content:// 从媒体库查 _data; 取不到时返回 null
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) return null;
		String scheme = uri.getScheme();
		// A Uri with no scheme is taken as a plain path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		String path = null;
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = null;
			try {
				// Only providers that expose the _data column yield a path; others, and any scheme
				// besides file and content, return null.
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						path = cursor.getString(index);
					}
				}
			} catch (Exception e) {
				// Query errors are logged and give null.
				LogUtils.i("getRealFilePath: " + e);
			} finally {
				// Closed in finally so the cursor is released on every path.
				if (cursor != null) cursor.close();
			}
		}
		return path;
	}

	/**
	 * 选出存放文件的根目录并保存: 有 SD 卡时用 SD 卡, 否则用应用自己的目录
	 */
	public static void checkAndSaveStoragePath(Context context) {
		String path = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File dir = Environment.getExternalStorageDirectory();
			// Storage that is mounted but not writable counts as no external storage.
			if (dir != null && dir.canWrite()) {
				path = dir.getAbsolutePath();
			}
		}
		if (path == null) {
			path = context.getFilesDir().getAbsolutePath();
		}
		SharePreferenceUtils.saveString(context, KEY_STORAGE_PATH, path);
	}
}

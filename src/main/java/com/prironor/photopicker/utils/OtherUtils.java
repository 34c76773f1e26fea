/*
 * Creates the File object for a camera shot, without creating the file itself: it uses the app's
 * external pictures directory when external storage is mounted and the cache directory otherwise,
 * making the directory if needed. Names use a timestamp down to milliseconds, so two calls in the
 * same second still get different names.
 */
package com.prironor.photopicker.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照用的临时图片文件
 */
public class OtherUtils {

    /**
     * 在外部图片目录(不可用时为应用缓存目录)下新建一个按时间命名的 jpg 文件
     */
    public static File createFile(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (dir == null) {
            // Covers both an unmounted state and getExternalFilesDir returning null.
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date()) + ".jpg";
        return new File(dir, name);
    }
}

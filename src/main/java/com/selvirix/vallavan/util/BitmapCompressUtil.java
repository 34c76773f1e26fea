/*
 * Shrinks images before upload. Both compress paths decode through decodeSampled, which subsamples
 * by a power of two, and then re-encode the image as JPEG. compressImage writes a timestamped file
 * to the external cache, or to the internal cache when there is none. getSmallBitmapAndSave lowers
 * quality in steps of 10 until the bytes fit a size limit and writes to a given path. The String
 * overload of compressImage and getSmallBitmapAndSave fall back to the source path on failure.
 */
package com.selvirix.vallavan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前的图片压缩
 */
public class BitmapCompressUtil {

	// 压缩后长边不超过的像素
	private static final int MAX_SIDE = 1280;

	/**
	 * 压缩为 jpg 存到缓存目录, 返回新文件路径; 失败时返回原路径
	 */
	public static String compressImage(Context context, String path, int quality) {
		// A null path returns null rather than falling back.
		if (path == null) return null;
		try {
			return compressImage(context, new File(path), quality);
		} catch (IOException e) {
			e.printStackTrace();
			return path;
		}
	}

	public static String compressImage(Context context, File file, int quality) throws IOException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getAbsolutePath());
		}
		Bitmap bitmap = decodeSampled(file.getAbsolutePath(), MAX_SIDE);
		if (bitmap == null) {
			throw new IOException("无法解码图片: " + file.getAbsolutePath());
		}
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		// The last extension is stripped and .jpg is added, so "IMG_1.png" becomes
		// "compress_<millis>_IMG_1.jpg"; the timestamp keeps repeated compressions of the same
		// file apart.
		File out = new File(dir, "compress_" + System.currentTimeMillis() + "_" + file.getName().replaceAll("\\.\\w+$", "") + ".jpg");
		FileOutputStream fos = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
		} finally {
			// Closed in finally so the stream is released even if compress throws.
			fos.close();
		}
		return out.getAbsolutePath();
	}

	/** 位图转字节(png), 供微信分享 */
	public static byte[] bmpToByteArray(Bitmap bmp) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 does not change the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		return output.toByteArray();
	}

	// 按 inSampleSize 缩小读入, 长边不超过 maxSide
	private static Bitmap decodeSampled(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size; if the file cannot be read, outWidth and outHeight
		// are -1, the sample stays 1, and the real decode returns null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// Doubles the sample while the image halved once more would still reach maxSide. For a
		// 4000 px side with maxSide 1280: 4000/2 = 2000 ≥ 1280 gives a sample of 2, then 4000/4 =
		// 1000 < 1280 stops, so the image decodes at about 2000 px. The decoded long side stays
		// under twice maxSide.
		while (side / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static class BitmapCompress {

		/**
		 * 缩小(长边不超过 800)后以 quality 存为 jpg 到 destPath; 大于 maxKB 时逐步降低质量(最低 10).
		 * 返回 destPath; 失败时返回 srcPath
		 */
		public static String getSmallBitmapAndSave(String srcPath, String destPath, int maxKB, int quality) {
			if (srcPath == null || destPath == null) return srcPath;
			Bitmap bitmap = decodeSampled(srcPath, 800);
			if (bitmap == null) return srcPath;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int q = quality;
			bitmap.compress(Bitmap.CompressFormat.JPEG, q, baos);
			// Each retry re-encodes the same decoded bitmap. Starting at 90 with output over the
			// limit, it tries 80, 70 and so on, down to 10 at worst; the result is written even if
			// it is still too large.
			while (baos.size() > maxKB * 1024 && q > 10) {
				q -= 10;
				baos.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, q, baos);
			}
			File dest = new File(destPath);
			if (dest.getParentFile() != null) {
				// Creates any missing parent directories so the stream can open in a new folder.
				dest.getParentFile().mkdirs();
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(dest);
				baos.writeTo(fos);
				return dest.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
				return srcPath;
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
}

/*
 * String helpers: uppercase hex MD5, UTF-8 URL encoding and decoding that map null to an empty
 * string, the name after the last slash, and renaming a file to a hash-based mp4 name in the same
 * folder.
 */
package com.selvirix.vallavan.utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * 字符串工具
 */
public class StringUtil {

	// 32 位大写 MD5, 失败时返回 null
	public static String MD5(String s) {
		if (s == null) return null;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes from sign-extending, so each byte gives
				// exactly two hex digits (-1 gives FF), and 16 digest bytes make 32 characters.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	// null 编码为空串
	public static String toURLEncoded(String s) {
		if (s == null) return "";
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public static String toURLDecoded(String s) {
		if (s == null) return "";
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			// A malformed escape such as a lone '%' makes decode throw, and the input is then
			// returned unchanged.
			return s;
		}
	}

	// 路径中最后一个 '/' 之后的文件名
	public static String getFileName(String path) {
		if (path == null) return "";
		// With no slash, lastIndexOf gives -1 and the whole string is returned; a path ending in
		// '/' gives an empty name.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	// 录好的 mp4 换一个新文件名(同目录, 时间参与 MD5), 重新上传时不与上次同名; 改名失败时返回原路径
	public static String moveMP4File(String path) {
		if (path == null) return null;
		File src = new File(path);
		String name = MD5(path + System.currentTimeMillis());
		if (name == null) return path;
		// For a bare file name getParentFile is null, so the new name is resolved against the
		// working directory.
		File dest = new File(src.getParentFile(), name.toLowerCase() + ".mp4");
		return src.renameTo(dest) ? dest.getAbsolutePath() : path;
	}
}

package com.selvirix.vallavan.utils;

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
			return s;
		}
	}

	// 路径中最后一个 '/' 之后的文件名
	public static String getFileName(String path) {
		if (path == null) return "";
		return path.substring(path.lastIndexOf('/') + 1);
	}
}

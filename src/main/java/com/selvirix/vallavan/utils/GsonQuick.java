/*
 * Wraps one shared Gson instance, which is thread-safe and reused across calls, for parsing and
 * list serialization.
 */
package com.selvirix.vallavan.utils;

import com.google.gson.Gson;

import java.util.List;

/**
 * Gson 快捷方法
 */
public class GsonQuick {

	private static final Gson gson = new Gson();

	// 解析失败时返回 null
	public static <T> T fromJsontoBean(String json, Class<T> clazz) {
		try {
			// Any parse failure, including malformed JSON or a type mismatch, is logged and
			// returns null.
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String toJsonFromList(List<?> list) {
		return gson.toJson(list);
	}
}

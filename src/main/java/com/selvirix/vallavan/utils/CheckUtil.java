/*
 * Validates phone, nickname and optional email input; callers compare the result with "success"
 * and show any other string as the error.
 */
package com.selvirix.vallavan.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入校验: 合法时返回 "success", 否则返回要提示给用户的文字
 */
public class CheckUtil {

	private static final String SUCCESS = "success";
	/**
	 * Exactly eleven digits, the first of which is 1.
	 */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static String validPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return "请输入手机号";
		}
		if (!PHONE.matcher(phone).matches()) {
			return "手机号格式不正确";
		}
		return SUCCESS;
	}

	public static String validUserName(String name) {
		// Only length is checked, so a name made only of spaces passes.
		if (TextUtils.isEmpty(name)) {
			return "请输入昵称";
		}
		return SUCCESS;
	}

	/** 邮箱可以不填 */
	public static String validEmail(String email) {
		if (TextUtils.isEmpty(email)) {
			return SUCCESS;
		}
		if (!EMAIL.matcher(email).matches()) {
			return "邮箱格式不正确";
		}
		return SUCCESS;
	}
}

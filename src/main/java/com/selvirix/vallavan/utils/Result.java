/*
 * Turns a raw payment result string into three public fields, each left empty when the input is
 * null or its key is absent; getValue finds one key's braced text.
 */
package com.selvirix.vallavan.utils;

/**
 * 支付宝支付结果: 解析 "resultStatus={9000};result={...};memo={...}".
 * resultStatus "9000" 为支付成功, "8000" 为处理中
 */
public class Result {

	private static final String[] KEYS = { "resultStatus", "result", "memo" };

	public String resultStatus = "";
	public String result = "";
	public String memo = "";

	public Result(String rawResult) {
		if (rawResult == null) return;
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
		memo = getValue(rawResult, "memo");
	}

	// key={...} 中的内容; 到下一个 ";键={" 之前的 "}" 为止, 所以内容里可以有 ";" 和括号
	private static String getValue(String raw, String key) {
		String prefix = key + "={";
		int start;
		if (raw.startsWith(prefix)) {
			start = prefix.length();
		} else {
			int i = raw.indexOf(";" + prefix);
			if (i < 0) return "";
			start = i + 1 + prefix.length();
		}
		// The value ends at the nearest following ";key={" for any of the three keys. For
		// "resultStatus={9000};result={a;b};memo={}", result starts at 28, the next key is at 32,
		// and the last '}' before it is at 31, giving "a;b". The prefix "result={" never matches
		// "resultStatus={", because the brace follows directly.
		int next = raw.length();
		for (String k : KEYS) {
			int i = raw.indexOf(";" + k + "={", start);
			if (i >= 0 && i < next) next = i;
		}
		// When no '}' lies between start and the next key, end falls below start and the value is
		// empty; "memo={}" also gives an empty value.
		int end = raw.lastIndexOf('}', next - 1);
		return end >= start ? raw.substring(start, end) : "";
	}
}

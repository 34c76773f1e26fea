/*
 * Holds process-wide state and constants. ISLOGIN is a mutable static flag, and DEAL_STATE_ARRAY
 * maps a deal_state number to its label, with index 0 meaning all states, empty strings at indices
 * 5, 6 and 9, and no entry above 10.
 */
package com.selvirix.vallavan.utils;

/**
 * 全局状态与常量
 */
public class Constant {

	// 是否已登录
	public static boolean ISLOGIN = false;

	// 服务器返回的强制更新标志
	public static final String MUST_UPDATE = "1";

	public static class GENDER {
		public static final String MAN = "1";
		public static final String WOMAN = "2";
	}

	// 学员交易状态, 下标为 deal_state
	public static final String[] DEAL_STATE_ARRAY = {"全部", "等待确认", "待支付", "待开课", "已完成", "", "", "已取消", "交易失败", "", "待协商"};
}

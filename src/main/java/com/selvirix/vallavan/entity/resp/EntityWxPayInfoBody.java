/*
 * EntityBase wrapper whose body, WxPayInfo, carries request fields such as appid, noncestr,
 * prepayid, sign and timestamp plus a nested DealPackage. Both nested classes are non-static, so
 * each instance needs an enclosing EntityWxPayInfoBody.
 */
package com.selvirix.vallavan.entity.resp;

import com.selvirix.vallavan.entity.EntityBase;

public class EntityWxPayInfoBody extends EntityBase {
	public WxPayInfo body;

	/**
	 * Reached as WxPayInfo.deal_package; its own body field is a String and is separate from the
	 * outer body field.
	 */
	public class DealPackage {
		public String bank_type;
		public String body;
		public String fee_type;
		public String input_charset;
		public String notify_url;
		public String out_trade_no;
		public String partner;
		public String spbill_create_ip;
		/**
		 * Kept as a String, so any arithmetic on the amount needs parsing first.
		 */
		public String total_fee;
	}

	public class WxPayInfo {
		public String appid;
		/**
		 * Null unless filled; callers must check it before reading DealPackage fields.
		 */
		public DealPackage deal_package;
		public String noncestr;
		public String packagevalue;
		public String partnerid;
		public String prepayid;
		public String sign;
		public String timestamp;
	}
}

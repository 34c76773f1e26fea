/*
 * EntityBase wrapper whose body holds payinfo and share_info Strings and an int share_state that
 * reads 0 when unset.
 */
package com.selvirix.vallavan.entity.resp;

import com.selvirix.vallavan.entity.EntityBase;

public class EntityAliPayInfoBody extends EntityBase {
	public PayInfo body;

	/**
	 * Non-static inner class, so every PayInfo is tied to an enclosing EntityAliPayInfoBody and
	 * outside code must create it as outer.new PayInfo().
	 */
	public class PayInfo {
		public String payinfo;
		public String share_info;
		public int share_state;
	}
}

/*
 * Response wrapper whose body holds two per-state deal counts as strings; both classes expose
 * getters only and have no setters.
 */
package com.selvirix.vallavan.entity.resp;

import com.selvirix.vallavan.entity.EntityBase;

public class EntityUserDealStateCountBody extends EntityBase {

	private UserDealStateCount body;

	public UserDealStateCount getBody() {
		return body;
	}

	// state_1 待确认数, state_2 待支付数
	public static class UserDealStateCount {

		private String state_1;
		private String state_2;

		public String getState_1() {
			return state_1;
		}

		public String getState_2() {
			return state_2;
		}
	}
}

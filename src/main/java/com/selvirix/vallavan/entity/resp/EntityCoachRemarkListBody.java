/*
 * EntityBase wrapper exposing its body both as a public field and through getBody and setBody,
 * which read and write that same field, so either path sees the other's changes.
 */
package com.selvirix.vallavan.entity.resp;

import com.selvirix.vallavan.entity.EntityBase;

public class EntityCoachRemarkListBody extends EntityBase {

	public CoachRemarkList body;

	public CoachRemarkList getBody() {
		return body;
	}

	public void setBody(CoachRemarkList body) {
		this.body = body;
	}

	/**
	 * Non-static inner class whose remark_list is a single private String rather than a list,
	 * reachable only through its getter and setter.
	 */
	public class CoachRemarkList {
		private String remark_list;

		public String getRemark_list() {
			return remark_list;
		}

		public void setRemark_list(String remark_list) {
			this.remark_list = remark_list;
		}

	}
}

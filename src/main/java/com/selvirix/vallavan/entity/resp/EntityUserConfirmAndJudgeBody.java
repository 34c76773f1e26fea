/*
 * EntityBase wrapper whose private body holds only a deal_id, exposed through getBody and setBody.
 */
package com.selvirix.vallavan.entity.resp;

import com.selvirix.vallavan.entity.EntityBase;

public class EntityUserConfirmAndJudgeBody extends EntityBase {

	private EntityUserConfirmAndJudge body;

	public EntityUserConfirmAndJudge getBody() {
		return body;
	}

	public void setBody(EntityUserConfirmAndJudge body) {
		this.body = body;
	}

	/**
	 * Private inner class: code outside this file can call getBody but cannot name the returned
	 * type or read deal_id except through reflection.
	 */
	@SuppressWarnings("unused")
	private class EntityUserConfirmAndJudge {
		public String deal_id;
	}
}

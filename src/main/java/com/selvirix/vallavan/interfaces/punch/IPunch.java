/*
 * Create and update requests for a punch entry that share most fields. Create also takes a cover
 * and cityId, while update takes an id instead.
 */
package com.selvirix.vallavan.interfaces.punch;

import com.selvirix.vallavan.api.BaseCallback;

public interface IPunch {
	/**
	 * isPrivate is an int, while every other field, including times and limitCount, is a String.
	 */
	public void createPunch(String cover, String title, String content, String startTime,
			String endTime, String address, int isPrivate, String trainTypeId, String limitCount, String cityId, BaseCallback<?> cb);

	public void updatePunch(String id, String title, String content, String startTime,
			String endTime, String address, int isPrivate, String trainTypeId, String limitCount, BaseCallback<?> cb);
}

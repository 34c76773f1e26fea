/*
 * Thin and reborn main pages, unread trend state, and a step refresh, all answered through
 * callbacks.
 */
package com.selvirix.vallavan.interfaces.thin;

import com.selvirix.vallavan.api.BaseCallback;

public interface IThin {
	public void getThinMainPage(String userType, String lastId, BaseCallback<?> cb);

	public void getRebornMainPage(String userId, String deviceType, BaseCallback<?> cb);

	public void getUnreadTrendState(BaseCallback<?> cb);
	
	//刷新小米步数
	public void refreshMiStep(BaseCallback<?> cb);
}

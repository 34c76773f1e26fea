package com.selvirix.vallavan.entity.thin;

/**
 * 未读动态状态
 */
public class EntityUnreadTrend {
	
	// 0:未有新评，非NULL:未读评论
	public String state;
}

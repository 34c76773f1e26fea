/*
 * Course list requests for custom SKUs, excellent courses and SPU sub-routes, plus a custom SKU
 * config per user. getExcellentCourseList is overloaded, once with sysName and once with prices,
 * userId, area, level and tags.
 */
package com.selvirix.vallavan.interfaces.train;

import com.selvirix.vallavan.api.BaseCallback;

public interface ITrain311 {
	//获取指定城市内的定制型训练课程列表
	public void getCustomSkuList(String sportTypeId, String zoneId,
			String sortType, String limit, String page, String priceMin,
			String priceMax, BaseCallback<?> cb);

	//获取城市内优质训练课程列表
	public void getExcellentCourseList(String sportTypeId, String zoneId,
			String sortType, String limit, String page, String sysName,
			BaseCallback<?> cb);

	/**
	 * The two getExcellentCourseList overloads differ only in parameter count, 7 against 13
	 * including the callback, because every other parameter is a String.
	 */
	public void getExcellentCourseList(
			String sportTypeId,
			String tl, 
			String zoneId,
			String sortType, 
			String limit, 
			String page, 
			String priceMin,
			String priceMax, 
			String userId, 
			String selectArea,
			String level,
			String sportTypeTags,
			BaseCallback<?> cb);

	//获取指定训练线路的子路线信息
	public void getSpuSubList(String typeId, String limit, String page,
			String skuId, BaseCallback<?> cb);
	
	public void getFfitCustomSkuConfig(String userId, BaseCallback<?> cb);
}

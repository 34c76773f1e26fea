/*
 * Coach requests: a filtered, paged coach list, one coach's info, city-level main page config,
 * train types and star list, share info, and Ffit coach info by user, city and phone.
 */
package com.selvirix.vallavan.interfaces;

import com.selvirix.vallavan.api.BaseCallback;

public interface ICoach {
	/**
	 * Every filter and paging value is a String, so price and age ranges are not type-checked
	 * here, and adjacent Strings can be swapped without a compile error.
	 */
	public void getCoachList(String address, String trainType, String sex,
			String lowestPrice, String highestPrice, String lowestAge, String highestAge,
			String coachLevel,  String sortType, String cityId,
			String pageIndex, String pageSize, BaseCallback<?> cb);
	
	public void getCoachInfo(String userId, BaseCallback<?> cb);
	
	public void getCoachMainPageConfig(String cityId, BaseCallback<?> cb);
	
	public void getCoachTrainType(String cityId, BaseCallback<?> cb);
	
	public void getSuperStarCoachList(String cityId, BaseCallback<?> cb);
	
	public void getCoachShareInfo(String coachId, BaseCallback<?> cb);
	
	public void getFfitCoachInfo(String userId, String cityId, String coachTel, BaseCallback<?> cb);
}

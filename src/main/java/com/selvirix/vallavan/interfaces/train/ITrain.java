/*
 * Training course requests: one course by trainSkuId, several filtered lists, config, reminders,
 * area class counts and share info. The list calls pass every filter and paging value as a String,
 * so parsing and range checks fall to the implementation.
 */
package com.selvirix.vallavan.interfaces.train;

import com.selvirix.vallavan.api.BaseCallback;

public interface ITrain {
	public void getTrainInfo(String trainSkuId, String userId, String introVersion, BaseCallback<?> cb);

	public void getTrainInfoList(String sportTypeId, String addr, String sortType,
			String limit, String page, String priceMin, String priceMax, String cityId,
			BaseCallback<?> cb);

	/**
	 * Takes the same filters as getTrainInfoList plus zoneId and userId;
	 * getTrainInfoListForHotRegister has an identical signature.
	 */
	public void getTrainInfoListForFirstFocus(String sportTypeId, String addr, String zoneId,
			String sortType, String limit, String page, String priceMin, String priceMax,
			String userId, String cityId, BaseCallback<?> cb);

	public void getTrainInfoListForHotRegister(String sportTypeId, String addr, String zoneId, String sortType,
			String limit, String page, String priceMin, String priceMax,
			String userId, String cityId, BaseCallback<?> cb);

	/**
	 * Takes distance, then latitude, then longitude, the reverse order of
	 * IShakePartner.getPartnerList.
	 */
	public void getTrainListByLocation(String distance, String latitude, String longitude, String page,
			String typeId, String cityId, BaseCallback<?> cb);

	public void getTrainConf(BaseCallback<?> cb);

	/**
	 * addTrainRemind and delTrainRemind each take only a trainId.
	 */
	public void addTrainRemind(String trainId, BaseCallback<?> cb);

	public void delTrainRemind(String trainId, BaseCallback<?> cb);
	
	public void getAreaClassCount(String areaId, BaseCallback<?> cb);

	public void getFfitTrainShareInfo(String trainId, BaseCallback<?> cb);
}

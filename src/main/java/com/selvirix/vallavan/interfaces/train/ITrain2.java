/*
 * Contract for the training course requests. Query values are passed as strings, except the int
 * page and num of queryTrainHistoryEval. Every method takes a BaseCallback as its last parameter
 * and returns void, so results come back through that callback rather than as return values.
 */
package com.selvirix.vallavan.interfaces.train;

import com.selvirix.vallavan.api.BaseCallback;

public interface ITrain2 {
	public void getTrainMainPage(String city_id, BaseCallback<?> cb);

	/**
	 * Takes lon and lat in addition to city_id.
	 */
	public void getTrainMainPage_311(String city_id, String lon, String lat, BaseCallback<?> cb);

	public void getSPUList(String city_id, String key_word, String train_type,
			String sub_train_flag, String class_level, String sub_class_level,
			String zone_id, String page, String num, BaseCallback<?> cb);

	public void getSPUInfo(String spu_id, String city_id, BaseCallback<?> cb);

	/**
	 * getSKUList, searchSKUList and getCoachSKUList take the same filter, paging and position
	 * parameters in the same order, and getCoachSKUList puts coach_id in front of them. A change
	 * to one list is likely needed in all three.
	 */
	public void getSKUList(String city_id, String train_type, String sub_train_flag,
			String class_level, String sub_class_level, String zone_id, String page, String num,
			String date_time, String area_id, String week_time, String filter_attr, String sort,
			String key_word, String spu_id, String lon, String lat, BaseCallback<?> cb);

	public void searchSKUList(String city_id, String train_type, String sub_train_flag,
			String class_level, String sub_class_level, String zone_id, String page, String num,
			String date_time, String area_id, String week_time, String filter_attr, String sort,
			String key_word, String spu_id, String lon, String lat, BaseCallback<?> cb);

	public void getCoachSKUList(String coach_id, String city_id, String train_type, String sub_train_flag,
			String class_level, String sub_class_level, String zone_id, String page, String num,
			String date_time, String area_id, String week_time, String filter_attr, String sort,
			String key_word, String spu_id, String lon, String lat, BaseCallback<?> cb);

	public void getSKUInfo(String sku_id, BaseCallback<?> cb);

	/**
	 * This is the only method whose paging values are ints rather than strings.
	 */
	public void queryTrainHistoryEval(String spu_id, int page, int num, BaseCallback<?> cb);

	public void getTrainFilter(BaseCallback<?> cb);

	public void getSPUShareInfo(String spu_id, String city_id, BaseCallback<?> cb);

	public void getSkuListCount(String city_id, String date_time, BaseCallback<?> cb);

	public void getSubSkuListCount(String city_id, String spu_id, String filter_attr, BaseCallback<?> cb);

	public void getHotSearch(String city_id, BaseCallback<?> cb);

	/**
	 * lat comes before lon here, while getTrainMainPage_311 and the list methods take lon before
	 * lat.
	 */
	public void getFfitSkuInfo(String city_id, String lat, String lon, String sku_id, BaseCallback<?> cb);
}

/*
 * Main page info per city, plus a recommendation list paged by int index and size and filtered by
 * keyword.
 */
package com.selvirix.vallavan.interfaces.common;

import com.selvirix.vallavan.api.BaseCallback;

public interface IMainPage {
	public void getMainPageInfo(String cityId, BaseCallback<?> cb);
	
	public void getGetRecommandList(int page_index, int page_size, String keyword, BaseCallback<?> cb);
}

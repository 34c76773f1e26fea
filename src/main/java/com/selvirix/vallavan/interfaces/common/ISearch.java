/*
 * Paged keyword search, overloaded with a variant that also narrows the results by an int cityId.
 */
package com.selvirix.vallavan.interfaces.common;

import com.selvirix.vallavan.api.BaseCallback;

public interface ISearch {
	public void search(String keyword, int page, int pageSize, BaseCallback<?> cb);
	
	public void search(String keyword, int cityId, int page, int pageSize, BaseCallback<?> cb);
}

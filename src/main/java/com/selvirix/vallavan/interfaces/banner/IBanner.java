/*
 * Banner list requests keyed by a type string; the second variant also asks for coach info.
 */
package com.selvirix.vallavan.interfaces.banner;

import com.selvirix.vallavan.api.BaseCallback;

public interface IBanner {
	public void getBannerList(String type, BaseCallback<?> cb);

	public void getBannerListAndCoachInfo(String type, BaseCallback<?> cb);
}

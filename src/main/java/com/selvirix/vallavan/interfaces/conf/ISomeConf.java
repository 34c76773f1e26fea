/*
 * Config requests: pay-page banner by user and city, main picture promotion by city, and getMyConf
 * with no parameters.
 */
package com.selvirix.vallavan.interfaces.conf;

import com.selvirix.vallavan.api.BaseCallback;

public interface ISomeConf {
	public void getPaypageBanner(String userId, String cityId, BaseCallback<?> cb);
	
	public void getMainPicPromotion(String cityId, BaseCallback<?> cb);

	public void getMyConf(BaseCallback<?> cb);
}

/*
 * Partner list near a point, filtered by user, sex and unsupport_type_id; longitude comes before
 * latitude here, unlike ICommon.getPosition.
 */
package com.selvirix.vallavan.interfaces.shakepartner;

import com.selvirix.vallavan.api.BaseCallback;

public interface IShakePartner {
	public void getPartnerList(String longitude, String latitude, String userId,
			String unsupport_type_id, String sex, BaseCallback<?> cb);
}

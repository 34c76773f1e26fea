/*
 * Recommended partners for a city, with unsupport_type_id and limit passed as Strings.
 */
package com.selvirix.vallavan.interfaces.partner;

import com.selvirix.vallavan.api.BaseCallback;

public interface IPartnerGroup {
	public void getRecommendPartner(String cityId, String unsupport_type_id, String limit, BaseCallback<?> cb);
}

/*
 * Holder of a coachlist of EntityPartner plus num, page, pic_fix and sum; PartnerList declares a
 * separate nested type with the same name and fields.
 */
package com.selvirix.vallavan.entity.partner;

import java.util.List;

public class EntityGroupPartner {
	public List<EntityPartner> coachlist;
	public int num;
	public int page;
	public String pic_fix;
	public String sum;
}

/*
 * Response wrapper extending EntityBase whose body is its own nested EntityGroupPartner, a
 * different type from the top-level EntityGroupPartner in this package even though the fields
 * match.
 */
package com.selvirix.vallavan.entity.partner;

import com.selvirix.vallavan.entity.EntityBase;

import java.util.List;

public class PartnerList extends EntityBase {

	public EntityGroupPartner body;
	
	/**
	 * Static, so it can be created without a PartnerList instance; code that imports both types
	 * must qualify which EntityGroupPartner it means.
	 */
	public static class EntityGroupPartner {

		public List<EntityPartner> coachlist;
		public int num;
		public int page;
		public String pic_fix;
		public String sum;
	}
	
}

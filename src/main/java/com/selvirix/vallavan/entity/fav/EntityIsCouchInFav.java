/*
 * Data holder whose body carries a coach_id and a collect value, both kept as Strings.
 */
package com.selvirix.vallavan.entity.fav;

public class EntityIsCouchInFav {

	public EntityJsonCoupon body;

	public static class EntityJsonCoupon {
		public String coach_id;
		public String collect;
	}
}

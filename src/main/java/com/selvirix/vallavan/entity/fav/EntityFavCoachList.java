/*
 * Plain data holder: a body object wraps a list of EntityCoach together with three int counters,
 * num, page and sum, each reading 0 when left unset.
 */
package com.selvirix.vallavan.entity.fav;

import com.selvirix.vallavan.entity.EntityCoach;

import java.util.List;

public class EntityFavCoachList {

	public EntityJsonCoach body;

	public static class EntityJsonCoach {
		public int num;
		public int page;
		public List<EntityCoach> coach_list;
		public int sum;
	}
}

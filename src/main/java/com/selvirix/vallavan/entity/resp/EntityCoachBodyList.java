/*
 * EntityBase wrapper whose body holds a coachlist of EntityCoach with int page, num and sum
 * counters and a pic_fix String.
 */
package com.selvirix.vallavan.entity.resp;

import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.EntityCoach;

import java.util.List;

public class EntityCoachBodyList extends EntityBase {

	public EntityJsonCoach body;

	/**
	 * Same list-and-counters shape as the body in EntityFavCoachList, but the list is named
	 * coachlist and pic_fix is added.
	 */
	public static class EntityJsonCoach {
		public String pic_fix;
		public int page;
		public int num;
		public int sum;
		public List<EntityCoach> coachlist;
	}
}

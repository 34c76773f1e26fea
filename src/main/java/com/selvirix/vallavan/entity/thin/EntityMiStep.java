package com.selvirix.vallavan.entity.thin;

/**
 * icon步数 Entity
 */
public class EntityMiStep extends EntityThinMainPage.TodayPlanEntity.ListEntity {
	
	
}

/*
 * Adds an EntityBannerListBody body to the head inherited from EntityBase.
 */
package com.selvirix.vallavan.entity;

public class EntityBannerList extends EntityBase {
	public EntityBannerListBody body;
}

/*
 * Wraps a list of EntityBannerInfo entries in the banner_list field.
 */
package com.selvirix.vallavan.entity;

import java.util.List;

public class EntityBannerListBody {
	public List<EntityBannerInfo> banner_list;
}

/*
 * Holds the pic_url and url strings plus an int id for one banner entry.
 */
package com.selvirix.vallavan.entity;

public class EntityBannerInfo {
	public String pic_url;
	public String url;
	public int id;
}

package com.selvirix.vallavan.entity.square;

/**
 * 点赞Entity
 */
public class EntityThumb {
	// 点赞的总数
	public String thumb_count;
}

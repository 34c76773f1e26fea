/*
 * Message entry carrying every EntityMsgListItem field plus one extra tips String.
 */
package com.selvirix.vallavan.entity.message;

public class EntityNotifications extends EntityMsgListItem {

	public String tips;
	
}

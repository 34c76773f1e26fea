/*
 * Holds only a list of EntityNotifications, without the num, page and sum counters that
 * EntityMsgListBody carries.
 */
package com.selvirix.vallavan.entity.message;

import java.util.List;

public class EntityNotificationsBody {
	
	public List<EntityNotifications> msg_list;

}

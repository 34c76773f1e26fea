/*
 * Message list holder: msg_list of EntityMsgListItem plus num, page and sum, kept as Strings here
 * unlike the int counters in other holders.
 */
package com.selvirix.vallavan.entity.message;

import java.util.List;

public class EntityMsgListBody {

	public List<EntityMsgListItem> msg_list;
	public String num;
	public String page;

	public String sum;
}

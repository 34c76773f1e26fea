/*
 * Single counter holder; if msg_count is never set it stays at the int default of 0.
 */
package com.selvirix.vallavan.entity.message;

public class EntityMsgCount {

	public int msg_count;
}

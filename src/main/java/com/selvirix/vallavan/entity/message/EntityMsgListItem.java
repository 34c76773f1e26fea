/*
 * Flat record of one message entry; every field is a String, including id, state and gen_time, so
 * callers must parse any numeric or time value themselves.
 */
package com.selvirix.vallavan.entity.message;

public class EntityMsgListItem {

	public String content;

	public String content_id;
	public String gen_time;

	public String id;

	public String jump;

	public String msg_id;

	public String state;
	public String title;
	public String url;
}

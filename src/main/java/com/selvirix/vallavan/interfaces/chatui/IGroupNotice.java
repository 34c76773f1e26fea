/*
 * Chat group requests: notices are read and updated by chatGroupId, while group info and members
 * are looked up by easemobGroupId instead.
 */
package com.selvirix.vallavan.interfaces.chatui;

import com.selvirix.vallavan.api.BaseCallback;

public interface IGroupNotice {
	public void getNotice(String chatGroupId, BaseCallback<?> cb);

	public void updateNotice(String chatGroupId, String title, String content,
			BaseCallback<?> cb);
	
	public void getGroupInfo(String easemobGroupId, BaseCallback<?> cb);

	public void getGroupMembers(String easemobGroupId, BaseCallback<?> cb);
}

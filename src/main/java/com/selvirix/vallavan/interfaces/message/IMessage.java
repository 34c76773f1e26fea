/*
 * Message requests: mark one message or all centre messages read, fetch centre messages by userId
 * and lastId, and fetch message info or push messages.
 */
package com.selvirix.vallavan.interfaces.message;

import com.selvirix.vallavan.api.BaseCallback;

public interface IMessage {
	
	public void setMessageRead(String msgId, BaseCallback<?> cb);

	public void setAllCenterMsgRead(BaseCallback<?> cb);

	public void getCenterMessage(
			String userId,
			String lastId,
			BaseCallback<?> cb);
	
	public void getMessageInfo(BaseCallback<?> cb);

	public void getPushMessage(BaseCallback<?> cb);

}

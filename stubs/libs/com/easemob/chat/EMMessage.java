// Stands in for EaseMob's EMMessage: one chat message held in memory (text, picture or location body, string attributes).
package com.easemob.chat;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Type {
		TXT, IMAGE, LOCATION
	}

	private final String msgId = UUID.randomUUID().toString();
	private final Type type;
	private final Direct direct;
	private final String from;
	private final String to;
	private final MessageBody body;
	private final long msgTime = System.currentTimeMillis();
	private final Map<String, String> attributes = new HashMap<String, String>();
	private ChatType chatType = ChatType.Chat;

	private EMMessage(Type type, Direct direct, String from, String to, MessageBody body) {
		this.type = type;
		this.direct = direct;
		this.from = from;
		this.to = to;
		this.body = body;
	}

	/** A text message from the logged-in user to a user or group id. */
	public static EMMessage createTxtSendMessage(String content, String username) {
		return new EMMessage(Type.TXT, Direct.SEND, EMChatManager.getInstance().getCurrentUser(), username,
				new TextMessageBody(content));
	}

	public static EMMessage createImageSendMessage(String filePath, String username) {
		return new EMMessage(Type.IMAGE, Direct.SEND, EMChatManager.getInstance().getCurrentUser(), username,
				new ImageMessageBody(new File(filePath)));
	}

	public static EMMessage createLocationSendMessage(double latitude, double longitude, String address, String username) {
		return new EMMessage(Type.LOCATION, Direct.SEND, EMChatManager.getInstance().getCurrentUser(), username,
				new LocationMessageBody(address, latitude, longitude));
	}

	/** A text message that arrives from another user; hand it to EMChatManager.receiveMessage. */
	public static EMMessage createTxtReceiveMessage(String content, String from, String to) {
		return new EMMessage(Type.TXT, Direct.RECEIVE, from, to, new TextMessageBody(content));
	}

	public String getMsgId() {
		return msgId;
	}

	public Type getType() {
		return type;
	}

	public Direct direct() {
		return direct;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public MessageBody getBody() {
		return body;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public synchronized void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public synchronized String getStringAttribute(String key, String defaultValue) {
		String value = attributes.get(key);
		return value == null ? defaultValue : value;
	}

	/** The conversation this message belongs to: the group for group messages, else the other user. */
	String conversationId() {
		if (chatType != ChatType.Chat) {
			return to;
		}
		return direct == Direct.SEND ? to : from;
	}
}

// Stands in for EaseMob's EMChatManager: a chat service inside the process. Login always succeeds locally for a
// non-empty user name; conversations and messages live in memory; sent messages are appended to their conversation,
// and received ones (receiveMessage) raise unread counts and EventNewMessage on the main thread.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
	private final List<EMEventListener> listeners = new CopyOnWriteArrayList<EMEventListener>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username, String password, EMCallBack callback) {
		if (TextUtils.isEmpty(username)) {
			if (callback != null) {
				callback.onError(-1, "用户名为空");
			}
			return;
		}
		synchronized (this) {
			// Another user's conversations are not shown to this one.
			if (!username.equals(currentUser)) {
				conversations.clear();
			}
			currentUser = username;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public synchronized void logout() {
		currentUser = null;
		conversations.clear();
	}

	public synchronized boolean isLoggedIn() {
		return currentUser != null;
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** Conversations are kept in memory, so there is nothing to load. */
	public void loadAllConversations() {
	}

	public EMConversation getConversation(String username) {
		return getConversationByType(username, EMConversation.EMConversationType.Chat);
	}

	public synchronized EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username, type);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public synchronized Map<String, EMConversation> getAllConversations() {
		return new LinkedHashMap<String, EMConversation>(conversations);
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	public void sendMessage(EMMessage message, EMCallBack callback) {
		conversationOf(message).addMessage(message, false);
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** A message that arrives for the logged-in user: stored as unread, then EventNewMessage goes to the listeners. */
	public void receiveMessage(final EMMessage message) {
		conversationOf(message).addMessage(message, true);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message);
				for (EMEventListener listener : listeners) {
					listener.onEvent(event);
				}
			}
		});
	}

	public void registerEventListener(EMEventListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}

	private EMConversation conversationOf(EMMessage message) {
		EMConversation.EMConversationType type;
		switch (message.getChatType()) {
		case GroupChat:
			type = EMConversation.EMConversationType.GroupChat;
			break;
		case ChatRoom:
			type = EMConversation.EMConversationType.ChatRoom;
			break;
		default:
			type = EMConversation.EMConversationType.Chat;
			break;
		}
		return getConversationByType(message.conversationId(), type);
	}
}

// Stands in for EaseUI's EaseCommonUtils: the shared conversation list the conversation screen shows, and the group
// load after login.
package com.easemob.easeui.utils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EaseCommonUtils {

	/** Conversations with messages, newest first; refilled by loadConversationList. */
	public static List<EMConversation> conversationList = new ArrayList<EMConversation>();

	public static void getGroupList() {
		EMGroupManager.getInstance().loadAllGroups();
	}

	public static synchronized List<EMConversation> loadConversationList() {
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getMsgCount() > 0) {
				list.add(conversation);
			}
		}
		Collections.sort(list, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				long ta = a.getLastMessage().getMsgTime();
				long tb = b.getLastMessage().getMsgTime();
				return ta == tb ? 0 : (ta > tb ? -1 : 1);
			}
		});
		conversationList.clear();
		conversationList.addAll(list);
		return list;
	}

	/** The text a message shows in a list row. */
	public static String getMessageDigest(EMMessage message) {
		switch (message.getType()) {
		case IMAGE:
			return "[图片]";
		case LOCATION:
			return "[位置]";
		default:
			return ((com.easemob.chat.TextMessageBody) message.getBody()).getMessage();
		}
	}
}

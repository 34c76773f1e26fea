// Stands in for the EaseMob demo's DemoHelper: the app-side chat session (current user, login state, logout).
package com.easemob.chatuidemo;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.parse.UserProfileManager;

public class DemoHelper {

	private static DemoHelper instance;

	private String username;
	private UserProfileManager userProManager;

	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().isLoggedIn();
	}

	public synchronized void setCurrentUserName(String username) {
		this.username = username;
	}

	public synchronized String getCurrentUserName() {
		return username;
	}

	/** The callback may be null. */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout();
		setCurrentUserName(null);
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** Group and contact changes come only from this process, so no listener is needed. */
	public void registerGroupAndContactListener() {
	}

	public synchronized UserProfileManager getUserProfileManager() {
		if (userProManager == null) {
			userProManager = new UserProfileManager();
		}
		return userProManager;
	}
}

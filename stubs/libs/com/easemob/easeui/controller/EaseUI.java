// Stands in for EaseUI's EaseUI: holds the app's user-profile provider that the chat screens ask for nicks and avatars.
package com.easemob.easeui.controller;

import com.easemob.easeui.domain.EaseUser;

public class EaseUI {

	public interface EaseUserProfileProvider {
		/** null for an unknown user */
		EaseUser getUser(String username);
	}

	private static EaseUI instance;

	private EaseUserProfileProvider userProvider;

	public static synchronized EaseUI getInstance() {
		if (instance == null) {
			instance = new EaseUI();
		}
		return instance;
	}

	public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
		this.userProvider = userProvider;
	}

	public EaseUserProfileProvider getUserProfileProvider() {
		return userProvider;
	}
}

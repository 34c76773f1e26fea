// Stands in for the EaseMob demo's UserProfileManager: the logged-in user's own nick and avatar, in memory.
package com.easemob.chatuidemo.parse;

import com.easemob.chatuidemo.DemoHelper;
import com.easemob.easeui.domain.EaseUser;

public class UserProfileManager {

	private EaseUser currentUser;

	public synchronized EaseUser getCurrentUserInfo() {
		String username = DemoHelper.getInstance().getCurrentUserName();
		if (currentUser == null || (username != null && !username.equals(currentUser.getUsername()))) {
			currentUser = new EaseUser(username);
		}
		return currentUser;
	}

	public boolean updateCurrentUserNickName(String nickName) {
		getCurrentUserInfo().setNick(nickName);
		return true;
	}
}

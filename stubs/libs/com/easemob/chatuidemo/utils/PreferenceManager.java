// Stands in for the EaseMob demo's PreferenceManager: the chat login and own profile, kept in memory for the process.
package com.easemob.chatuidemo.utils;

public class PreferenceManager {

	private static PreferenceManager instance;

	private String loginUserName;
	private String loginPassword;
	private String currentUserNick;
	private String currentUserAvatar;

	public static synchronized PreferenceManager getInstance() {
		if (instance == null) {
			instance = new PreferenceManager();
		}
		return instance;
	}

	public synchronized void saveLoginUserName(String username) {
		loginUserName = username;
	}

	public synchronized String getLoginUserName() {
		return loginUserName;
	}

	public synchronized void saveLoginPassword(String password) {
		loginPassword = password;
	}

	public synchronized String getLoginPassword() {
		return loginPassword;
	}

	public synchronized void setCurrentUserNick(String nick) {
		currentUserNick = nick;
	}

	public synchronized String getCurrentUserNick() {
		return currentUserNick;
	}

	public synchronized void setCurrentUserAvatar(String avatar) {
		currentUserAvatar = avatar;
	}

	public synchronized String getCurrentUserAvatar() {
		return currentUserAvatar;
	}
}

// Stands in for EaseUI's EaseUser: a chat user's name, nick and avatar (a URL, or a drawable id as a decimal string).
package com.easemob.easeui.domain;

public class EaseUser {

	private final String username;
	private String nick;
	private String avatar;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	/** The user name when no nick is set. */
	public String getNick() {
		return nick == null || nick.length() == 0 ? username : nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}

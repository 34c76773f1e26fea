// Stands in for the EaseMob demo's ChatFragment: the app's chat screen base; it listens to its own avatar and
// extend-menu clicks (hooks for subclasses) and records whether the other side is the robot.
package com.easemob.chatuidemo.ui;

import android.view.View;

import com.easemob.easeui.ui.EaseChatFragment;

public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener {

	protected boolean isRobot;

	@Override
	protected void setUpView() {
		setChatFragmentListener(this);
		super.setUpView();
	}

	@Override
	public void onAvatarClick(String username) {
	}

	@Override
	public boolean onExtendMenuItemClick(int itemId, View view) {
		return false;
	}
}

/*
 * Hosts ExtChatFragment in R.id.container and gives it a copy of the launch extras with chatType
 * defaulted to 1. Back presses are passed to the fragment.
 */
package com.selvirix.vallavan.chatui;

import android.os.Bundle;

import com.selvirix.vallavan.system.BaseActivity;
import com.vallavan.reborn.R;

/**
 * 聊天页: 承载 ExtChatFragment, 参数原样交给它(userId, chatType 缺省为 1 单聊, weichat/msgtype/defMsg)
 */
public class ExtChatActivity extends BaseActivity {

	private ExtChatFragment chatFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_chat);
		// 聊天页用自己的标题栏
		hideTitle();
		// Copies the extras so adding the chatType default does not change the intent's own
		// bundle.
		Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
		args.putInt("chatType", args.getInt("chatType", 1));
		// After recreation the fragment manager restores the old fragment, so a new one is added
		// only when none is found.
		chatFragment = (ExtChatFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		if (chatFragment == null) {
			chatFragment = new ExtChatFragment();
			chatFragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the fragment alone decides what back does.
		chatFragment.onBackPressed();
	}
}

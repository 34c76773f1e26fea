// Stands in for EaseUI's EaseChatInputMenu: the input bar built in code (text box, "+" toggling the extend menu,
// send button) with the extend menu under it.
package com.easemob.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class EaseChatInputMenu extends LinearLayout {

	public interface ChatInputMenuListener {
		void onSendMessage(String content);
	}

	private EditText editText;
	private EaseChatExtendMenu extendMenu;
	private ChatInputMenuListener listener;

	public EaseChatInputMenu(Context context) {
		this(context, null);
	}

	/**
	 * Everything is built here in the constructor, so no init call is needed as with EaseUI's
	 * input menu, and the bar has no voice or emoji input as EaseUI's has.
	 */
	public EaseChatInputMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(pad, pad, pad, pad);

		editText = new EditText(context);
		editText.setMaxLines(4);
		bar.addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		Button more = new Button(context);
		more.setText("+");
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				extendMenu.setVisibility(extendMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		bar.addView(more, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Button send = new Button(context);
		send.setText("发送");
		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = editText.getText().toString();
				if (TextUtils.isEmpty(content.trim())) {
					return;
				}
				editText.setText("");
				if (listener != null) {
					listener.onSendMessage(content);
				}
			}
		});
		bar.addView(send, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		extendMenu = new EaseChatExtendMenu(context);
		extendMenu.setVisibility(View.GONE);
		addView(extendMenu, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setChatInputMenuListener(ChatInputMenuListener listener) {
		this.listener = listener;
	}

	public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId,
			EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
		extendMenu.registerMenuItem(getContext().getString(nameRes), drawableRes, itemId, listener);
	}

	/** Closes the extend menu; true when it was open. */
	public boolean hideExtendMenu() {
		if (extendMenu.getVisibility() == View.VISIBLE) {
			extendMenu.setVisibility(View.GONE);
			return true;
		}
		return false;
	}
}

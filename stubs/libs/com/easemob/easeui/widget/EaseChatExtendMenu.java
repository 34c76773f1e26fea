// Stands in for EaseUI's EaseChatExtendMenu: the row of extra chat actions (camera, picture, location...) under the
// input bar; each item reports its id to its listener.
package com.easemob.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Each item is added to one horizontal row as soon as it is registered, so all items share the
 * width, unlike EaseUI's menu, which lays them out in a grid.
 */
public class EaseChatExtendMenu extends LinearLayout {

	public interface EaseChatExtendMenuItemClickListener {
		void onClick(int itemId, View view);
	}

	public EaseChatExtendMenu(Context context) {
		this(context, null);
	}

	public EaseChatExtendMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		setPadding(0, pad, 0, pad);
	}

	public void registerMenuItem(String name, int drawableRes, final int itemId, final EaseChatExtendMenuItemClickListener listener) {
		int icon = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		LinearLayout item = new LinearLayout(getContext());
		item.setOrientation(VERTICAL);
		item.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView image = new ImageView(getContext());
		image.setImageResource(drawableRes);
		item.addView(image, new LayoutParams(icon, icon));
		TextView text = new TextView(getContext());
		text.setText(name);
		text.setTextColor(Color.DKGRAY);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		item.addView(text, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(itemId, v);
				}
			}
		});
		addView(item, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
	}
}

package com.selvirix.vallavan.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.selvirix.vallavan.lib.ui.CityPopupTextView;

/**
 * CityPopupTextView for a filter bar at the bottom of the screen: the popup, with or without the
 * zone column, opens at the bottom of the window, full width, instead of dropping down.
 */
public class BottomCityPopupTextView extends CityPopupTextView {

	public BottomCityPopupTextView(Context context) {
		super(context);
	}

	public BottomCityPopupTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BottomCityPopupTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void createPopup() {
		PopupWindow win;
		if (isShowZone) {
			mCityPopWin = win = new PopupWindow(cityLayout, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
		} else {
			mPopWin = win = new PopupWindow(lv, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		// A non-null background lets an outside touch or Back close the popup.
		win.setBackgroundDrawable(new BitmapDrawable());
		win.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);
	}
}

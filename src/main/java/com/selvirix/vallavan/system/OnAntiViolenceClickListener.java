/*
 * Filters clicks: onClick forwards to the subclass's onAVClick only when BtnLock.isFastDoubleClick
 * reports no rapid repeat.
 */
package com.selvirix.vallavan.system;

import android.view.View;

import com.selvirix.vallavan.utils.BtnLock;

/**
 * 防止快速重复点击的OnClickListener
 *
 */
public abstract class OnAntiViolenceClickListener implements View.OnClickListener {
	public abstract void onAVClick(View view);

	@Override
	public void onClick(View v) {
		if(!BtnLock.isFastDoubleClick()){
			onAVClick(v);
		}
	}
}

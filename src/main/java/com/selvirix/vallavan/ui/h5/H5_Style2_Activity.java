/*
 * Variant of H5Activity that drops the title-bar buttons and instead pins a 45dp close view to the
 * bottom of the layout that holds the title bar. A tap on that view finishes the screen directly,
 * without the fromSplash handling of the parent.
 */
package com.selvirix.vallavan.ui.h5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.vallavan.utils.UIUtils;
import com.vallavan.reborn.R;

/**
 * 浮动按钮
 * 
 */
public class H5_Style2_Activity extends H5Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflated with no parent, so its size comes only from the params given to addView, and
		// the title's parent must be a RelativeLayout for ALIGN_PARENT_BOTTOM.
		final TextView tv = (TextView) LayoutInflater.from(this).inflate(
				R.layout.tv_h5_bottom_close, null);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, UIUtils.dip2px(45));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		((RelativeLayout) layout_title.getParent()).addView(tv, params);
	}

	/**
	 * Left empty so that no back, title or close buttons are added.
	 */
	@Override
	protected void initTitle() {

	}

	/**
	 * Unlike the parent's version, this has no null check on the context.
	 */
	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		// Activity栈中添加新的Activity管理
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, H5_Style2_Activity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

}

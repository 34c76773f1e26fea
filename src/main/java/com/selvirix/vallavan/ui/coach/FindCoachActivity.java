/*
 * Opens a screen whose only content is a FindCoachFragment placed into the fl_all container;
 * startIntent copies any extras onto the intent.
 */
package com.selvirix.vallavan.ui.coach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.selvirix.vallavan.frgt.FindCoachFragment;
import com.selvirix.vallavan.system.BaseActivity;
import com.vallavan.reborn.R;

/**
 * 教练列表页
 */
public class FindCoachActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_find_coach);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fl_all, new FindCoachFragment());
		transaction.commit();
	}

	public static void startIntent(Context context, Bundle bundle){
		Intent intent = new Intent();
		// NO_ANIMATION suppresses the transition, and CLEAR_TOP closes the activities above an
		// instance already in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, FindCoachActivity.class);
		if(bundle != null){
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
}

/*
 * Shows a confirmation screen after a review is submitted. Its OK button and the title bar's back
 * button both go through onBackPressed, which closes it.
 */
package com.selvirix.vallavan.ui.mineledong.appointment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvirix.vallavan.system.BaseActivity;
import com.vallavan.reborn.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @Description: 评价成功
 */
public class JudgeSuccessActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Injected by ViewUtils.inject in onCreate.
	 */
	@ViewInject(R.id.judge_success_btn_ok)
	private TextView tvOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_judge_success);
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		addCenter(TITLE_TYPE_CENTER_TXT, "评价成功");
		// Must come before initView, which sets a listener on tvOk.
		ViewUtils.inject(this);
		initView();
		initData();
	}

	private void initView() {
		tvOk.setOnClickListener(this);
	}

	private void initData() {

	}
	
	@Override
	public void onLeftBtnClick(int resId) {
		super.onLeftBtnClick(resId);
		
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Finishes explicitly after the default back handling.
		finish();
	}

	/**
	 * A null bundle starts the screen without extras; CLEAR_TOP reuses the task's existing stack
	 * above an earlier instance.
	 */
	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, JudgeSuccessActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.judge_success_btn_ok:
			onBackPressed();
			break;
		}
	}
}

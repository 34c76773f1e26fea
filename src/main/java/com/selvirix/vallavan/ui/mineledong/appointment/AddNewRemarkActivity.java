/*
 * Lets the user type a new impression tag name and hands it back to the caller as the NEW_REMARK
 * extra of an OK result. The title bar's confirm button runs the check.
 */
package com.selvirix.vallavan.ui.mineledong.appointment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.selvirix.vallavan.system.BaseActivity;
import com.vallavan.reborn.R;

public class AddNewRemarkActivity extends BaseActivity {
	private EditText etNewRemark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_add_new_remark);
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		addCenter(TITLE_TYPE_CENTER_TXT, "新增标签");
		addRightBtn(TITLE_TYPE_RIGHT_TXT, "确定");

		initViews();
		initData();
	}
	
	private void initViews(){
		etNewRemark = (EditText) getView(R.id.et_new_remark);
	}

	private void initData() {

	}

	@Override
	public void onRightBtnClick(int type) {
		super.onRightBtnClick(type);
		String strNewRmark = etNewRemark.getText().toString();
		// Empty text only shows a toast and keeps the screen open. Text made only of spaces is not
		// empty, so it passes.
		if(TextUtils.isEmpty(strNewRmark)){
			showToast("印象标签名称不能为空");
		}else{
			Intent intent = new Intent(this,SureCoachDealActivity.class);
			intent.putExtra("NEW_REMARK", strNewRmark);
			// The activity that started this one for a result receives the tag once finish runs.
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, AddNewRemarkActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	public void onLeftBtnClick(int type) {
		super.onLeftBtnClick(type);
		finish();
	}
}

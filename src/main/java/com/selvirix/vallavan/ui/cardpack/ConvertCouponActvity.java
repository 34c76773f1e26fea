/*
 * Lets the user type a coupon code and redeem it through the shared controller. A tap on the
 * convert view trims the input and rejects an empty code with a toast. Otherwise it sends the code
 * with a callback built once in initViews. On success the screen reports RESULT_OK and closes,
 * which is what CardpackActivity waits for before showing its coupon page.
 */
package com.selvirix.vallavan.ui.cardpack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.interfaces.coupon.ICoupon;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.utils.UIUtils;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;

public class ConvertCouponActvity extends BaseActivity implements View.OnClickListener{

	private ICoupon mController;
	private TextView mTVConvert;
	private EditText mETConvert;

	/**
	 * Created once and reused for every submit; for failures and non-success responses the
	 * overrides only call BaseCallback's own handling.
	 */
	private BaseCallback callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_convert_coupon);
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		addCenter(TITLE_TYPE_CENTER_TXT, UIUtils.getString(R.string.convert_coupon));//"兑换优惠券"
		initViews();
	}

	private void initViews(){
		mController = Controller.getInstant();
		mETConvert = (EditText) getView(R.id.et_convert_coupon);
		mTVConvert = (TextView) getView(R.id.tv_convert_coupon);
		mTVConvert.setOnClickListener(this);

		callback = new BaseCallback(this){

			@Override
			public void onSuccess(String s) throws Exception {
				showToast("兑换成功！");
				// The result is set before finish so the caller's onActivityResult receives
				// RESULT_OK.
				ConvertCouponActvity.this.setResult(Activity.RESULT_OK);
				ConvertCouponActvity.this.finish();
			}

			@Override
			public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
				super.onSuccessWithoutSuccessCode(entity);
			}

			@Override
			public void onFailure(HttpException e, String s) throws Exception {
				super.onFailure(e, s);
			}
		};
	}

	public static void startIntent(Context context, Bundle bundle){
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, ConvertCouponActvity.class);
		if(bundle != null){
			intent.putExtras(bundle);
		}
		// Started this way, no result is delivered to the caller; CardpackActivity builds its own
		// intent and uses startActivityForResult instead.
		context.startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.tv_convert_coupon:
				// Trimming first means input of only spaces counts as empty: "   " becomes "" and
				// shows the toast.
				String convertCode = mETConvert.getText().toString().trim();
				if(TextUtils.isEmpty(convertCode)){
					showToast("输入内容不能为空");
				}else{
					mController.convertCoupon(convertCode,callback);
				}
				break;
			default:
				break;
		}
	}
}

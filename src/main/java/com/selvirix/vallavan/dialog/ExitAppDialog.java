/*
 * Shows a bottom confirm dialog with exit and cancel buttons. Any button click cancels it, and the
 * exit button then calls exit() on the context passed in, which is only set when that context
 * implements ExitInterface.
 */
package com.selvirix.vallavan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.vallavan.reborn.R;

public class ExitAppDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Button btnExit, btnCancel;
	/**
	 * Set only when the constructor's context implements ExitInterface; otherwise it stays null.
	 */
	private ExitInterface exitInterface;

	public ExitAppDialog(Context context) {
		super(context, R.style.custom_dialog);
		setContentView(R.layout.layout_popup_exit);
		if (context instanceof ExitInterface) {
			exitInterface = (ExitInterface) context;
		}
		settingDialog();
		initView();
	}

	private void initView() {
        btnExit = (Button) findViewById(R.id.btn_sureexit);
        btnCancel = (Button)findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnExit.setOnClickListener(this);
	}

	/**
	 * Full display width at the bottom with wrapped height, and cancelable by back or an outside
	 * touch.
	 */
	private void settingDialog() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		WindowManager.LayoutParams localLayoutParams = getWindow()
				.getAttributes();
		localLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
		localLayoutParams.x = width; // 新位置X坐标
		localLayoutParams.y = -2; // 新位置Y坐标
		localLayoutParams.width = width; // 宽度
		localLayoutParams.height =WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		getWindow().setAttributes(localLayoutParams);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		// Cancel runs first for every button, so the dialog is already closing when exit() is
		// called.
		cancel();
		switch (v.getId()) {
		case R.id.btn_sureexit:
			this.exitInterface.exit();
			break;

		default:
			break;
		}
	}

	/**
	 * Implemented by the hosting context so that it receives the exit request.
	 */
	public interface ExitInterface {
		public void exit();
	}
}

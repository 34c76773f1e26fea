/*
 * Shows a result dialog or a toast from any thread by posting the work to the activity's UI
 * thread; one static dialog reference is kept, so each new dialog first dismisses the previous
 * one.
 */
package com.selvirix.vallavan.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Toast;

/**
 * QQ登录回调用到的提示框和吐司
 */
public class Util {

	private static Dialog mDialog;

	public static void showResultDialog(final Activity activity, final String msg, final String title) {
		// A finishing activity can no longer show a dialog, so the call is skipped.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissDialog();
				mDialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
						.setNegativeButton("知道了", null).create();
				mDialog.show();
			}
		});
	}

	public static void toastMessage(final Activity activity, final String message) {
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so the next call starts fresh.
		mDialog = null;
	}
}

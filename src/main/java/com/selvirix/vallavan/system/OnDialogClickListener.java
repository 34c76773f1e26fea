package com.selvirix.vallavan.system;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener for the buttons of a dialog. DialogUtil hands it the dialog before wiring the
 * buttons, and each click is passed on with that dialog.
 */
public abstract class OnDialogClickListener implements View.OnClickListener {
	private Dialog mDialog;

	public void setDialog(Dialog dialog) {
		mDialog = dialog;
	}

	public abstract void onDialogClick(View v, Dialog dialog);

	@Override
	public void onClick(View v) {
		onDialogClick(v, mDialog);
	}
}

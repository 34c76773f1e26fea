/*
 * Shared activity services: show or dismiss a progress dialog by message resource id, show a toast
 * from a string or resource id, and start an activity for a result.
 */
package com.selvirix.vallavan.interfaces;

import android.content.Intent;

public interface IBaseActivity {
	public void showProgDialog(int msgid);

	public void dismissProgDialog();
	
	public void showToast(String msg);
	
	public void showToast(int msgid);

	public void startActivityForResult(Intent intent, int requestCode);
}

/*
 * Hooks a host gives a coach-search fragment: open the coach list with a Bundle, and show or
 * dismiss a dialog.
 */
package com.selvirix.vallavan.interfaces;

import android.os.Bundle;

public interface FindCoachFrgInterface {
	public void startCoachListActivity(Bundle bundle);
	public void showDialog();
	public void dismissDialog();
}

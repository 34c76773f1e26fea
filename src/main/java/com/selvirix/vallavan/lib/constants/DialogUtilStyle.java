/*
 * Five distinct int codes, 1 to 5, that pick a dialog style: three alert variants and two
 * progress-dialog styles.
 */
package com.selvirix.vallavan.lib.constants;

public class DialogUtilStyle {
	public static final int DIALOG_STYLE_ALERT = 1;
	public static final int DIALOG_STYLE_SINGLE_POS = 2;
	public static final int DIALOG_STYLE_SINGLE_NEGA = 3;
	public static final int PROGDIALOG_STYLE_BLACK = 4;
	public static final int PROGDIALOG_STYLE_WHITE = 5;
}

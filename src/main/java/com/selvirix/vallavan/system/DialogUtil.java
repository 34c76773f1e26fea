/*
 * Builds and tracks the app's custom dialogs: three button layouts inflated from dialog_template,
 * and two progress styles backed by CustomDialog. Every newInstance overload fills the missing
 * arguments with nulls and passes them to the full newInstance. That method picks
 * createNormalDialog or createProgressDialog by taskId, and createNormalDialog then sets up the
 * window and hands the inflated view to initNormalDialogWidget. The created dialog is returned and
 * also kept in one of two static slots, norDialog or progDialog, so the show and cancel methods
 * act on the dialog of that kind created last. Creating a dialog does not show it; callers show
 * the returned dialog or call showNorDialog or showProgDialog afterwards.
 */
package com.selvirix.vallavan.system;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.vallavan.lib.R;

/**
 * 弹出层辅助类 
 */
public class DialogUtil {
	/**
	 * Style codes passed as taskId: 1 to 3 choose the button layout of a normal dialog, and 4 and
	 * 5 choose a progress dialog.
	 */
	public static final int DIALOG_STYLE_ALERT = 1;
	public static final int DIALOG_STYLE_SINGLE_POS = 2;
	public static final int DIALOG_STYLE_SINGLE_NEGA = 3;
	public static final int PROGDIALOG_STYLE_BLACK = 4;
	public static final int PROGDIALOG_STYLE_WHITE = 5;
	/**
	 * The left button is the layout's negative button and the right one its positive button, so a
	 * shared listener can tell clicks apart by view id.
	 */
	public static final int DIALOG_BTN_ID_LEFT = R.id.dialog_btn_negative;
	public static final int DIALOG_BTN_ID_RIGHT = R.id.dialog_btn_positive;
	
	/**
	 * These hold the most recently created normal and progress dialogs; each newInstance call of
	 * the matching kind overwrites its slot, and only the cancel methods reset it to null.
	 */
	private static Dialog norDialog = null;
	private static Dialog progDialog = null;
	
	/**
	 * 
	 * @param ctx
	 * @param taskId  dialog类型 参考 DIALOG_STYLE_ALERT、DIALOG_STYLE_SINGLE_POS
	 * @param cancelAble 是否可由取消
	 * @param title 标题
	 * @param msg 消息
	 * @param view 内容
	 * @param strNegative 左侧按钮文本
	 * @param strPositive 右侧按钮文本 
	 * @param onClickListener 按钮点击监听
	 * @return
	 */
	public static Dialog newInstance(Context ctx, int taskId, boolean cancelAble, String title, String msg,
			View view, String strNegative, String strPositive, OnDialogClickListener onClickListener , DialogInterface.OnDismissListener onDismissListener) {
		// An unknown taskId matches no case, so null is returned and neither static slot changes.
		Dialog resultDialog = null;
		switch (taskId) {
		case DIALOG_STYLE_ALERT:
			norDialog = createNormalDialog(ctx, taskId, cancelAble, title, msg, view, strNegative, strPositive, onClickListener, onDismissListener);
			resultDialog = norDialog;
			break;
		case DIALOG_STYLE_SINGLE_POS:
			norDialog = createNormalDialog(ctx, taskId, cancelAble, title, msg, view, strNegative, strPositive, onClickListener, onDismissListener);
			resultDialog = norDialog;
			break;
		case DIALOG_STYLE_SINGLE_NEGA:
			norDialog = createNormalDialog(ctx, taskId, cancelAble, title, msg, view, strNegative, strPositive, onClickListener, onDismissListener);
			resultDialog = norDialog;
			break;
		case PROGDIALOG_STYLE_BLACK:
		case PROGDIALOG_STYLE_WHITE:
			// Both progress styles share one path; the style code is passed on to CustomDialog,
			// and title, view, button texts and click listener are dropped.
			progDialog = createProgressDialog(ctx, taskId, msg , onDismissListener);
			resultDialog = progDialog;
			break;
		}
		return resultDialog;
	}
	
	/**
	 * 
	 * @param ctx
	 * @param taskId  dialog类型 参考 DIALOG_STYLE_ALERT、DIALOG_STYLE_SINGLE_POS
	 * @param cancelAble 是否可由取消
	 * @param title 标题
	 * @param msg 消息
	 * @param strNegative 左侧按钮文本
	 * @param strPositive 右侧按钮文本 
	 * @param onClickListener 按钮点击监听
	 * @return
	 */
	public static Dialog newInstance(Context ctx, int taskId, boolean cancelAble, String title, String msg,
			 String strNegative, String strPositive, OnDialogClickListener onClickListener , DialogInterface.OnDismissListener onDismissListener) {
		// Delegates with no custom view, so the message text view is the one that gets shown.
		return newInstance(ctx, taskId, cancelAble, title, msg, null, strNegative, strPositive, onClickListener , onDismissListener);
	}
	
	/**
	 * 
	 * @param ctx
	 * @param taskId  dialog类型 参考 DIALOG_STYLE_ALERT、DIALOG_STYLE_SINGLE_POS
	 * @param cancelAble 是否可由取消
	 * @param title 标题
	 * @param msg 消息
	 * @param onClickListener 按钮点击监听
	 * @return
	 */
	public static Dialog newInstance(Context ctx, int taskId, boolean cancelAble, String title, String msg, OnDialogClickListener onClickListener , DialogInterface.OnDismissListener onDismissListener) {
		// Passes null button texts, so the buttons keep the labels the layout gives them.
		return newInstance(ctx, taskId, cancelAble, title, msg, null, null, null, onClickListener , onDismissListener);
	}
	
	/**
	 * 
	 * @param ctx
	 * @param taskId  dialog类型 参考 DIALOG_STYLE_ALERT、DIALOG_STYLE_SINGLE_POS
	 * @param cancelAble 是否可由取消
	 * @param title 标题
	 * @param msg 消息
	 * @param onClickListener 按钮点击监听
	 * @return
	 */
	public static Dialog newInstance(Context ctx, int taskId, boolean cancelAble, String title, String msg, OnDialogClickListener onClickListener) {
		return newInstance(ctx, taskId, cancelAble, title, msg, onClickListener , null);
	}
	
	/**
	 * 
	 * @param ctx
	 * @param taskId  dialog类型 参考 DIALOG_STYLE_ALERT、DIALOG_STYLE_SINGLE_POS
	 * @param cancelAble 是否可由取消
	 * @param title 标题
	 * @param view 内容
	 * @param onClickListener 按钮点击监听
	 * @return
	 */
	public static Dialog newInstance(Context ctx, int taskId, boolean cancelAble, String title, View view, OnDialogClickListener onClickListener , DialogInterface.OnDismissListener onDismissListener) {
		// Passes a null message so that a non-null view is added to the content area in place of
		// the text.
		return newInstance(ctx, taskId, cancelAble, title, null, view, null,null, onClickListener , onDismissListener);
	}
	
	/**
	 * 
	 * @param ctx
	 * @param taskId  dialog类型 参考 DIALOG_STYLE_ALERT、DIALOG_STYLE_SINGLE_POS
	 * @param cancelAble 是否可由取消
	 * @param title 标题
	 * @param view 内容
	 * @param onClickListener 按钮点击监听
	 * @return
	 */
	public static Dialog newInstance(Context ctx, int taskId, boolean cancelAble, String title, View view, OnDialogClickListener onClickListener) {
		return newInstance(ctx, taskId, cancelAble, title, view, onClickListener ,null);
	}
	
	/**
	 * 
	 * @param ctx
	 * @param taskId
	 * @param msg
	 * @param cancelAble 
	 * @return
	 */
	public static Dialog newProgInstance(Context ctx, int taskId, String msg, boolean cancelAble , DialogInterface.OnDismissListener onDismissListener) {
		// Progress overloads pass no click listener, and the progress path never uses one.
		return newInstance(ctx, taskId, cancelAble, null, msg, null, null, null ,null, onDismissListener);
	}
	
	/**
	 * 
	 * @param ctx
	 * @param taskId
	 * @param cancelAble 
	 * @return
	 */
	public static Dialog newProgInstance(Context ctx, int taskId, boolean cancelAble , DialogInterface.OnDismissListener onDismissListener) {
		return newInstance(ctx, taskId, cancelAble, null, null, null, null,null, null , onDismissListener);
	}
	
	/**
	 * The window settings come before setContentView; requestWindowFeature in particular must run
	 * before content is added, or Android throws.
	 */
	public static Dialog createNormalDialog(Context ctx, int taskId, boolean cancelAble, String title, String msg, View view, String strNegative, String strPositive, OnDialogClickListener onClickListener , DialogInterface.OnDismissListener onDismissListener) {
		View dialogView = getDialogView(ctx);
		Dialog dialog = new Dialog(ctx);
        // 去掉标题
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置宽高
		dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置背景图片
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.logoff_background);
        // 居中显示
        dialog.getWindow().setGravity(Gravity.CENTER);
        // 设置点击屏幕Dialog不消失
        dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(dialogView);
		// cancelAble governs back-key cancelling only, since touches outside were already disabled
		// above.
		dialog.setCancelable(cancelAble);
		if (onDismissListener != null)
			dialog.setOnDismissListener(onDismissListener);
		// onClickListener is dereferenced without a null check here, so callers of the three
		// normal styles must supply one; it receives the dialog before the buttons are wired to
		// it.
		onClickListener.setDialog(dialog);
		initNormalDialogWidget(taskId, dialogView, view, title, msg, strNegative, strPositive, onClickListener);
		return dialog;
	}
	

	/**
	 * Progress dialogs can be cancelled with the back key but not by touching outside, and the
	 * dismiss listener is attached only when one is given.
	 */
	public static  Dialog createProgressDialog(Context ctx, int taskId, String msg,DialogInterface.OnDismissListener onDismissListener){
		Dialog resultDialog = null;
		CustomDialog cus = new CustomDialog(ctx,taskId,msg);
		cus.setCanceledOnTouchOutside(false);
		cus.setCancelable(true);
		resultDialog = cus;
		if (onDismissListener != null)
			cus.setOnDismissListener(onDismissListener);
		return resultDialog;
	}
	
	/**
	 * Hides buttons by style. Single-positive removes the negative button and the placeholder
	 * between the buttons, and single-negative removes the positive button and the placeholder.
	 * Alert and unknown styles keep both buttons.
	 */
	public static void initNormalDialogWidget(int taskId, View dialogView, View msgView, String title, String msg, String strNegative, String strPositive, OnDialogClickListener onClickListener) {
		LinearLayout msgContentLayout = (LinearLayout) dialogView.findViewById(R.id.dialog_layout_msgcontent);
		View view_placeHolder = dialogView.findViewById(R.id.dialog_btn_placeholder);
		Button btn_pos = (Button) dialogView.findViewById(DIALOG_BTN_ID_RIGHT);
		Button btn_nega = (Button) dialogView.findViewById(DIALOG_BTN_ID_LEFT);
		TextView tv_title = (TextView) dialogView.findViewById(R.id.dialog_tv_title);
		TextView tv_msg = (TextView) dialogView.findViewById(R.id.dialog_tv_msg);
		switch (taskId) {
		case DIALOG_STYLE_ALERT:
			break;
		case DIALOG_STYLE_SINGLE_POS:
			btn_nega.setVisibility(View.GONE);
			view_placeHolder.setVisibility(View.GONE);
			break;
		case DIALOG_STYLE_SINGLE_NEGA:
			btn_pos.setVisibility(View.GONE);
			view_placeHolder.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		//消息内容
		if(msgView != null && (msg == null || "".equals(msg))){
			if (msgView != null) {
				msgContentLayout.addView(msgView);
			}

		} else {
			// The custom view is used only when the message is null or empty. For example, msg ""
			// with a view adds the view, while msg "Hi" with a view shows the text and ignores the
			// view. With no view, the text view is shown even for a null message.
			tv_msg.setVisibility(View.VISIBLE);
			tv_msg.setText(msg);
		}
		//左侧按钮文本
		if (strNegative != null && !"".equals(strNegative))
			btn_nega.setText(strNegative);
		//右侧按钮文本
		if (strPositive != null && !"".equals(strPositive))
			btn_pos.setText(strPositive);
		// Both buttons share one listener; the view handed to it on click carries
		// DIALOG_BTN_ID_LEFT or DIALOG_BTN_ID_RIGHT as its id.
		if (onClickListener != null) {
			btn_pos.setOnClickListener(onClickListener);
			btn_nega.setOnClickListener(onClickListener);
		}
		// A null or empty title falls back to the default text.
		tv_title.setText(title == null || "".equals(title) ? "提示" : title);
	}
	
	/**
	 * 加载 dialog_template 布局
	 */
	public static View getDialogView(Context ctx) {
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because the dialog becomes its container through setContentView.
		View dialogView = inflater.inflate(R.layout.dialog_template, null);
		return dialogView;
	}
	
	/**
	 * 取消所有类型的Dialog
	 */
	public static void cancelAllDialog(){
		cancelNorDialog();
		cancelProgDialog();
	}
	
	/**
	 * 取消Progress Dialog
	 */
	public static void cancelProgDialog(){
		// Only a showing dialog is dismissed and forgotten; one created but not yet shown stays in
		// the slot, so a later showProgDialog can still show it.
		if (progDialog != null && progDialog.isShowing()){
			progDialog.dismiss();
			progDialog = null;
		}
	}
	
	/**
	 * 取消普通Dialog
	 */
	public static void cancelNorDialog(){
		// Follows the same rule as cancelProgDialog: a dialog that is not showing is left in the
		// slot.
		if (norDialog != null && norDialog.isShowing()){
			norDialog.dismiss();
			norDialog = null;
		}
	}
	
	/**
	 * 显示普通Dialog
	 */
	public static void showNorDialog(){
		// A showing dialog is dismissed and then shown again; the slot must already hold a dialog
		// from newInstance, because show is called without a null check.
		if (norDialog != null && norDialog.isShowing()){
			norDialog.dismiss();
		}
		norDialog.show();
	}
	
	/**
	 * 显示进度Dialog
	 */
	public static void showProgDialog(){
		// Uses the same order as showNorDialog, on the progress slot.
		if (progDialog != null && progDialog.isShowing()){
			progDialog.dismiss();
		}
		progDialog.show();
	}
}

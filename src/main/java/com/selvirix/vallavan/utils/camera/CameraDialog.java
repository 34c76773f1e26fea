/*
 * Builds a bottom-anchored dialog without a layout file: a white vertical column of three
 * full-width buttons in the order camera, album, cancel. The dialog attaches no click behaviour
 * itself. Callers wire the buttons through the getters and may relabel them, and a touch outside
 * the dialog cancels it.
 */
package com.selvirix.vallavan.utils.camera;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 底部弹出的选图对话框: 拍照 / 从相册选择 / 取消. 视图在代码中建立
 */
public class CameraDialog extends Dialog {

	private Button mCameraBtn;
	private Button mPhotoBtn;
	private Button mCancelBtn;

	public CameraDialog(Context context) {
		super(context);
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		mCameraBtn = addButton(root, "拍照");
		mPhotoBtn = addButton(root, "从相册选择照片");
		mCancelBtn = addButton(root, "取消");
		setContentView(root);
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			// A transparent window background replaces the default dialog frame and its padding,
			// so the white column reaches the screen edges.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// setLayout after setContentView stretches the window to the full width; the height
			// follows the three buttons.
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	private static Button addButton(LinearLayout root, String text) {
		// Each button takes its context from the root view and gets MATCH_PARENT width, so the
		// buttons stack at equal width.
		Button btn = new Button(root.getContext());
		btn.setText(text);
		root.addView(btn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return btn;
	}

	public Button getCameraBtn() {
		return mCameraBtn;
	}

	public Button getPhotoBtn() {
		return mPhotoBtn;
	}

	public Button getCancelBtn() {
		return mCancelBtn;
	}

	public void setCameraText(String text) {
		mCameraBtn.setText(text);
	}

	public void setPhotoText(String text) {
		mPhotoBtn.setText(text);
	}

	public void setCancelText(String text) {
		mCancelBtn.setText(text);
	}
}

/*
 * A bottom-anchored, full-width input dialog with a text field and a send button, with the
 * layout's more button hidden. show opens the soft keyboard after a short delay. A send click
 * disables the button and passes the field's text to the registered SendMessageListener. dismiss
 * re-enables the button and clears the text, so the button stays disabled from a send until the
 * next dismiss or show.
 */
package com.selvirix.vallavan.ui.square;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.vallavan.reborn.R;

public class InputMenuDialog extends Dialog implements View.OnClickListener {
	
    /**
     * Taken from the context in the constructor; show only focuses the field and opens the
     * keyboard when this is non-null.
     */
    private InputMethodManager imm;
	protected EditText mMsg;
	protected Button mSend;
    
	public InputMenuDialog(Context context) {
		super(context, R.style.message_dialog);
		setContentView(R.layout.ease_widget_chat_primary_menu);
		mMsg = (EditText) findViewById(R.id.et_sendmessage);
		mSend = (Button) findViewById(R.id.btn_send);
		
		findViewById(R.id.btn_more).setVisibility(View.GONE);
		mSend.setVisibility(View.VISIBLE);
		
		mSend.setOnClickListener(this);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        
        settingDialog();
	}
	
	/**
	 * 打开软键盘
	 */
	@Override
	public void show() {
	    super.show();
	    // Posted to the field with a 200 ms delay instead of run at once, so the window is up
	    // before the focus and keyboard request; the send button is re-enabled here too.
	    mMsg.postDelayed(new Runnable() {
	           @Override
	           public void run() {
	               if(imm != null){
	                   mSend.setEnabled(true);
	                   mMsg.requestFocus();
	                   imm.showSoftInput(mMsg, InputMethodManager.SHOW_IMPLICIT);
	               }
	           }
	       }, 200);
	}

	@Override
	public void dismiss() {
	    mSend.setEnabled(true);
	    super.dismiss();
	    // Cleared after the window closes, so the next show starts with an empty field.
	    mMsg.setText("");
	}
	
	private void settingDialog() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
        
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        localLayoutParams.x = 0;
        localLayoutParams.y = WindowManager.LayoutParams.WRAP_CONTENT;
        // The width is taken from the display metrics in pixels, so the dialog spans the whole
        // screen width.
        localLayoutParams.width = width;
        localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(localLayoutParams);
        
        // 设置窗口弹出软键盘模式，保证窗口能够resize以便底部内容能够正常显示
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
	}
	
	
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
        case R.id.btn_send:
            // Blocks repeat sends while a result is pending. The text is passed on unchanged, even
            // when empty. With no listener set, the button stays disabled until dismiss or the
            // next show.
            mSend.setEnabled(false);
            if(mListener != null){
                mListener.onSendMessage(mMsg.getText().toString());
            }
            break;

        default:
            break;
        }
	}
    
    private SendMessageListener mListener;
    public void setListener(SendMessageListener listener) {
        this.mListener = listener;
    }
            
    public static interface SendMessageListener {
        public void onSendMessage(String ch);
    }
    
    public void setHint(CharSequence ch){
        mMsg.setHint(ch);
    }
}

/*
 * Loading dialog: a window without a title, sized to its content, that shows an animated progress
 * image and a fixed wait message. show posts the animation start through a Handler so that it runs
 * after the window is attached, and dismiss removes that pending start and stops the animation
 * before closing. initCustomDialog must run before show or dismiss, because both use the
 * AnimationDrawable it fetches.
 */
package com.selvirix.vallavan.system;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.vallavan.lib.R;

import java.lang.ref.WeakReference;

public class CustomDialog extends Dialog {
    private ImageView iv_progress;
    private TextView tv_msg;
    private int style;
    private String msg;
    private Context context;
    private Handler handler;
    private AnimationDrawable progressAnim;

    public CustomDialog(Context context, int style, String msg) {
        super(context, R.style.dialog);
        this.style = style;
        this.msg = msg;
        this.context = context;
        handler = new InnerHandler(new WeakReference<Dialog>(this));
        // requestWindowFeature has to come before setContentView, which initCustomDialog calls
        // next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The label always gets this fixed wait text, not the msg argument.
        initCustomDialog(style, "请稍候...");
    }

    /**
     * Holds the dialog only weakly and defines no handleMessage, so it serves only to post
     * runnables.
     */
    private static class InnerHandler extends Handler {

        private final WeakReference<Dialog> mDialog;

        private InnerHandler(WeakReference<Dialog> mDialog) {
            this.mDialog = mDialog;
        }
    }

    @Override
    public void show() {
        super.show();
        handler.post(startAnim);
    }

    private Runnable startAnim = new Runnable() {

        @Override
        public void run() {
            progressAnim.start();

        }
    };

    public void initCustomDialog(int style, String msg) {
        setContentView(R.layout.progressdialog_custom);

        iv_progress = (ImageView) this.findViewById(R.id.pregdialog_iv_prog);
        tv_msg = (TextView) this.findViewById(R.id.pregdialog_txt_msg);
        // A null or empty text hides the label entirely.
        if (msg != null && !"".equals(msg)) {
            tv_msg.setText(msg);

            tv_msg.setTextColor(style == DialogUtil.PROGDIALOG_STYLE_BLACK ? Color.BLACK : Color.WHITE);
        } else {
            tv_msg.setVisibility(View.GONE);
        }

        iv_progress
                .setImageResource(style == DialogUtil.PROGDIALOG_STYLE_BLACK ? R.anim.loading_white
                        : R.anim.loading_white);
        // The cast needs the resource to be an animation-list drawable.
        progressAnim = (AnimationDrawable) iv_progress.getDrawable();
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(startAnim);
        progressAnim.stop();
        super.dismiss();
    }
}

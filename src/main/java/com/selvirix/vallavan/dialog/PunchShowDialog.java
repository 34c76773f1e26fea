/*
 * Shows a full-width dialog anchored to the bottom of the screen with two buttons. A tap on either
 * one closes the dialog and reports a numeric choice to the context that created it. The
 * constructor loads the layout, wires both buttons to this class's onClick, and then sizes the
 * window. No other state is kept.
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

/**
 * Bottom dialog with two buttons. It reports 1 for btn_male and 2 for btn_female through
 * SelectShowInterface.
 */
public class PunchShowDialog extends Dialog implements View.OnClickListener {
    private SelectShowInterface showInterface;
    /**
     * btnClassmates is bound to R.id.btn_male and btnEveryone to R.id.btn_female, so btnClassmates
     * reports 1 and btnEveryone reports 2.
     */
    private Button btnClassmates, btnEveryone;

    public PunchShowDialog(Context context) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.dialog_punch_show);
        // The context must implement SelectShowInterface. Otherwise showInterface stays null and
        // either button throws NullPointerException.
        if (context instanceof SelectShowInterface) {
            showInterface = (SelectShowInterface) context;
        }
        initView();
        settingDialog();
    }

    private void initView() {
        btnClassmates = (Button) findViewById(R.id.btn_male);
        btnEveryone = (Button) findViewById(R.id.btn_female);
        btnClassmates.setOnClickListener(this);
        btnEveryone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // cancel runs before the switch, so any click closes the dialog, even one whose id matches
        // no case. The choice is reported after the dialog has started closing.
        cancel();
        switch (v.getId()) {
            case R.id.btn_male:
                showInterface.choiseShow(1);
                break;
            case R.id.btn_female:
                showInterface.choiseShow(2);
                break;
            default:
                break;
        }
    }

    // 设置对话框
    private void settingDialog() {
        // Uses the display width so the dialog spans the full screen width at the bottom-centre,
        // with the height of its content.
        DisplayMetrics localMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(localMetrics);
        int width = localMetrics.widthPixels;
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        localLayoutParams.x = width;
        localLayoutParams.y = WindowManager.LayoutParams.WRAP_CONTENT;
        localLayoutParams.width = width;
        localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(localLayoutParams);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Back and a tap outside close the dialog without reporting any choice.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }


    public interface SelectShowInterface {
        void choiseShow(int show);
    }

}

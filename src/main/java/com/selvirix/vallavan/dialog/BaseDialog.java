/*
 * Base for bottom dialogs. Its constructor sets the layout, takes an IBaseSelect callback from the
 * context when the context implements it, and calls initViews and initListener. It then sizes the
 * window to full width and half the screen height. Back and outside taps close it, and the default
 * click handler simply cancels.
 */
package com.selvirix.vallavan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.vallavan.reborn.R;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    protected Context mContext;

    protected IBaseSelect mIBaseSelect;

    public BaseDialog(Context context, int resID) {
        super(context, R.style.custom_dialog);
        mContext = context;
        setContentView(resID);
        if (context instanceof IBaseSelect) {
            mIBaseSelect = (IBaseSelect) context;
        }
        // These run inside the superclass constructor, before subclass field initializers and
        // constructor bodies, so subclasses cannot rely on their own fields here; BottomPopDialog,
        // for example, builds its rows in a separate call after super returns.
        initViews();
        initListener();
        settingDialog();
    }

    /**
     * 统一给view设置点击事件
     */
    protected void setListener(View... views) {
        // Each view passed gets this dialog as its listener, so onClick, which cancels unless
        // overridden, handles all of them.
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    public interface IBaseSelect {
        void onSelect(int position, String filter);
    }


    @Override
    public void onClick(View v) {
        cancel();
    }

    abstract protected void initViews();
    abstract protected void initListener();

    private void settingDialog() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
        int mScreenHeight = metric.heightPixels; // 屏幕高度（像素）
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        localLayoutParams.x = mScreenWidth; // 新位置X坐标
        localLayoutParams.y = WindowManager.LayoutParams.WRAP_CONTENT; // 新位置Y坐标
        localLayoutParams.width = mScreenWidth; // 宽度
        localLayoutParams.height = mScreenHeight / 2; // 高度
        getWindow().setAttributes(localLayoutParams);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }
}

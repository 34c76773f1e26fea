/*
 * Builds a bottom list of choices from EntityBasicItem entries, one inflated TextView per item.
 * Each row is tagged "id;name" and wired to the caller's listener rather than to the dialog. After
 * the list first lays out, the window is resized: capped at half the screen height, or just tall
 * enough for the rows. This replaces the fixed half-screen height set by BaseDialog.
 */
package com.selvirix.vallavan.dialog;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.vallavan.entity.EntityBasicItem;
import com.vallavan.reborn.R;

import java.util.List;

/**
 * @说明 底部选择弹窗
 */
public class BottomPopDialog extends BaseDialog {
    private LinearLayout ll_select;
    private List<EntityBasicItem> items;
    private View.OnClickListener onClickListern;

    public BottomPopDialog(Context context, List<EntityBasicItem> items, View.OnClickListener onClickListern) {
        super(context, R.layout.dialog_bottom_pop);
        this.items = items;
        this.onClickListern = onClickListern;
        // Runs after super returns because BaseDialog calls initViews from its constructor, before
        // items and the listener are assigned.
        initData();
    }

    @Override
    protected void initViews() {
        ll_select = (LinearLayout) findViewById(R.id.ll_select);
    }

    /**
     * Left empty, so the dialog's own cancel-on-click handler is attached to no view; item taps
     * reach only onClickListern.
     */
    @Override
    protected void initListener() {

    }

    private void initData() {
        LayoutInflater layoutInflate = LayoutInflater.from(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        for (EntityBasicItem item : items) {
            TextView tv = (TextView) layoutInflate.inflate(R.layout.bottom_pop_tv, null); // 引入xml
            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            tv.setText(item.name);
            // The tag joins id and name into one string; for example, id 3 and name "A" give
            // "3;A".
            tv.setTag(item.id+";"+item.name);
            tv.setOnClickListener(onClickListern);
            ll_select.addView(tv);
        }

        ViewTreeObserver vto = ll_select.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                DisplayMetrics metric = new DisplayMetrics();
                getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
                int mScreenWidth = metric.widthPixels; // 屏幕宽度（像素）
                int mScreenHeight = metric.heightPixels; // 屏幕高度（像素）
                WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
                localLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                localLayoutParams.x = mScreenWidth; // 新位置X坐标
                localLayoutParams.y = WindowManager.LayoutParams.WRAP_CONTENT; // 新位置Y坐标
                localLayoutParams.width = mScreenWidth; // 宽度
                Log.e("height", "ll_select: " + ll_select.getHeight());
                Log.e("height", "ll_select: " + mScreenHeight / 2);
                // The list height is known only after layout. For example, on a 1920-pixel-tall
                // screen the limit is 960, so a 1200-pixel list is capped at 960 while a 600-pixel
                // list wraps its content.
                if (ll_select.getHeight() > mScreenHeight / 2) {
                    localLayoutParams.height = mScreenHeight / 2; // 高度
                } else {
                    localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }

                getWindow().setAttributes(localLayoutParams);
                ViewTreeObserver obs = ll_select.getViewTreeObserver();

                // Removing the listener makes the resize run once; removeOnGlobalLayoutListener
                // needs API 16, and older versions use the earlier method name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }
            }
        });
    }
}

/*
 * Lets the user fill in gender, birth year, weight and height, then sends them to the server. Each
 * of three wheel pickers shows a number range and copies its selected value into a text view as
 * item index plus the range minimum. Gender starts from the stored user info and is toggled by two
 * image views. Any wheel change or gender switch sets isDataModified, and submit is refused with a
 * warning until then. On submit, age is derived from the year text. A successful response replaces
 * the global user info and closes the screen shortly after.
 */
package com.selvirix.vallavan.ui.mineledong;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.resp.EntityLoginBody;
import com.selvirix.vallavan.lib.ui.VallavanWheelView;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.util.CU;
import com.selvirix.vallavan.utils.GsonQuick;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class CompleteInfoActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Value ranges for the wheels; the year wheel runs from MIN_YEAR up to last year, the others
     * between their MIN and MAX.
     */
    private static final int MIN_YEAR = 1970;
    /**
     * Defaults shown before any change; the year wheel starts at thisYear - DEF_AGE.
     */
    private static final int DEF_AGE = 28;
    private static final int MIN_HEIGHT = 140;
    private static final int DEF_HEIGHT = 170;
    private static final int MAX_HEIGHT = 210;
    private static final int MIN_WEIGHT = 35;
    private static final int DEF_WEIGHT = 60;
    private static final int MAX_WEIGHT = 120;

    private ImageView mBoy, mGirl;
    private TextView mSubmit;

    private TextView mYear, mHeight, mWeight;
    private int thisYear = 0;
    private boolean isMale = false;
    /**
     * Set by any wheel change or gender switch; submit is allowed only once it is true.
     */
    private boolean isDataModified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_completeinfo);
        addLeftBtn(TITLE_TYPE_LEFT_BACK);
        addCenter(TITLE_TYPE_CENTER_TXT, "完善数据");
        initView();
    }

    /**
     * Static helper so callers can open this screen with an optional bundle.
     */
    public static void startIntent(Context context, Bundle bundle) {
        CU.startIntent(context, bundle, CompleteInfoActivity.class);
    }

    private void initView() {
        // 设置性别
        isMale = AppContext.getInstance().userInfo.isMale();
        mBoy = (ImageView) getView(R.id.img_boy);
        mGirl = (ImageView) getView(R.id.img_girl);
        mGirl.setSelected(!isMale);
        mBoy.setSelected(isMale);
        mBoy.setOnClickListener(this);
        mGirl.setOnClickListener(this);

        // 设置提交按钮
        mSubmit = (TextView) getView(R.id.submit);
        mSubmit.setOnClickListener(this);

        // 设置生年
        Calendar calendar = Calendar.getInstance();
        thisYear = calendar.get(Calendar.YEAR);
        // Each wheel container is read by position: child 0 is the label, child 1 the value text,
        // child 2 the wheel.
        LinearLayout mYearContainer = (LinearLayout) findViewById(R.id.wheel_container_year);
        ((TextView) mYearContainer.getChildAt(0)).setText(R.string.bornyear);
        mYear = (TextView) mYearContainer.getChildAt(1);
        mYear.setText("" + (thisYear - DEF_AGE));
        VallavanWheelView yearWheel = (VallavanWheelView) mYearContainer
                .getChildAt(2);
        // The upper bound is thisYear - 1, so the current year cannot be picked.
        yearWheel.setViewAdapter(new VallavanWheelView.LongNumericWheelAdapter(this, MIN_YEAR,
                thisYear - 1));
        // Converts the default year into a wheel index: (thisYear - 28) - 1970, which initListener
        // maps back as index + 1970.
        yearWheel.setCurrentItem((thisYear - DEF_AGE) - MIN_YEAR);
        initListener(yearWheel, mYear, MIN_YEAR);

        // 设置体重
        LinearLayout mWeightContainer = (LinearLayout) findViewById(R.id.wheel_container_weight);
        ((TextView) mWeightContainer.getChildAt(0)).setText(R.string.weightkg);
        mWeight = (TextView) mWeightContainer.getChildAt(1);
        mWeight.setText(DEF_WEIGHT + "");
        VallavanWheelView weightWheel = (VallavanWheelView) mWeightContainer
                .getChildAt(2);
        weightWheel.setViewAdapter(new VallavanWheelView.LongNumericWheelAdapter(this,
                MIN_WEIGHT, MAX_WEIGHT));
        // 60 kg sits at index 60 - 35 = 25.
        weightWheel.setCurrentItem(DEF_WEIGHT - MIN_WEIGHT);
        initListener(weightWheel, mWeight, MIN_WEIGHT);

        // 设置身高
        LinearLayout mHeightContainer = (LinearLayout) findViewById(R.id.wheel_container_height);
        ((TextView) mHeightContainer.getChildAt(0)).setText(R.string.heightcm);
        mHeight = (TextView) mHeightContainer.getChildAt(1);
        mHeight.setText(DEF_HEIGHT + "");
        VallavanWheelView heightWheel = (VallavanWheelView) mHeightContainer
                .getChildAt(2);
        heightWheel.setViewAdapter(new VallavanWheelView.LongNumericWheelAdapter(this,
                MIN_HEIGHT, MAX_HEIGHT));
        // 170 cm sits at index 170 - 140 = 30, and index 30 + 140 gives 170 back.
        heightWheel.setCurrentItem(DEF_HEIGHT - MIN_HEIGHT);
        initListener(heightWheel, mHeight, MIN_HEIGHT);
    }

    /**
     * Keeps txt equal to the wheel's current index plus minVal. One-element arrays let the
     * anonymous listeners share and change the flags.
     */
    private void initListener(WheelView wheel, final TextView txt,
                              final int minVal) {
        final boolean[] wheelScrolled = {false};
        final boolean[] wheelChanged = {false};

        OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // While the user is dragging, intermediate changes are skipped;
                // onScrollingFinished writes the final value once.
                if (!wheelScrolled[0]) {
                    wheelChanged[0] = true;
                    int item = wheel.getCurrentItem();
                    // For example, the height wheel at index 30 with minVal 140 shows 170.
                    txt.setText(("" + (item + minVal)));
                    wheelChanged[0] = false;
                    isDataModified = true;
                }
            }
        };
        wheel.addChangingListener(wheelListener);

        OnWheelClickedListener click = new OnWheelClickedListener() {
            @Override
            public void onItemClicked(WheelView wheel, int itemIndex) {
                // Animates the wheel to the tapped item; the change and scroll callbacks that
                // follow update the text.
                wheel.setCurrentItem(itemIndex, true);
            }
        };
        wheel.addClickingListener(click);

        OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                wheelScrolled[0] = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Clears the drag flag first, so later programmatic changes update the text again
                // through onChanged.
                wheelScrolled[0] = false;
                wheelChanged[0] = true;
                int item = wheel.getCurrentItem();
                txt.setText(("" + (item + minVal)));
                wheelChanged[0] = false;
                isDataModified = true;
            }
        };
        wheel.addScrollingListener(scrollListener);
    }

    @Override
    public synchronized void onClick(final View v) {
        if (v == mBoy || v == mGirl) {
            boolean isFemale = false;
            if (v == mGirl) {
                isFemale = true;
            }
            // 点击的性别与当前不同时才切换
            if (isFemale == isMale) {
                // Gender becomes the opposite of isFemale, and only the tapped image is left
                // selected.
                isMale = isFemale ? false : true;
                mBoy.setSelected(false);
                mGirl.setSelected(false);
                v.setSelected(true);
                isDataModified = true;
            }
        } else if (v == mSubmit) {
            // Submitting untouched defaults is blocked; the user must change at least one value
            // first.
            if (!isDataModified) {
                showToast(R.string.modify_warn);
            } else {
                // 完善数据提交按钮
                int age = thisYear - Integer.parseInt(mYear.getText().toString());
                showProgDialog(DialogUtil.PROGDIALOG_STYLE_BLACK);
                mController.updateUserInfo(isMale, age, mWeight.getText()
                        .toString(), mHeight.getText().toString(),
                        new BaseCallback(this) {
                            @Override
                            public void onSuccess(String t) {
                                if (t != null) {
                                    EntityLoginBody result = GsonQuick.fromJsontoBean(t,
                                            EntityLoginBody.class);
                                    // Only retCode 0 counts as success; any other code closes the
                                    // dialog without a message.
                                    if (result.head.retCode == 0) {
                                        // Replaces the whole global user info with the body
                                        // returned by the server.
                                        AppContext.getInstance().userInfo = result.body;
                                        showToast("数据更新成功！");
                                        // Shows the toast, then finishes the activity 300 ms
                                        // later.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                finish();
                                            }
                                        }, 300);
                                    }
                                }
                                // Runs on every path of onSuccess, including a null response, so
                                // the dialog is always closed.
                                dismissProgDialog();
                            }

                            @Override
                            public void onSuccessWithoutSuccessCode(EntityBase base) {
                                showToast(base.head.retMsg);
                                dismissProgDialog();
                            }

                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                                showToast("数据更新失败！");
                                dismissProgDialog();
                            }
                        });
            }
        }
    }
}

/*
 * Binds a phone number to the current user in two steps: the user first requests an SMS code, then
 * submits that code with an optional invite code. getCheckNum validates the typed phone, starts a
 * 60-second countdown on the resend button and keeps the vssid returned by sendRegSms. The tv_next
 * click sends the stored phone, the typed code, the vssid and the invite code to bindPhone. The
 * phone and vssid fields carry state from the code request to the bind request, so they are null
 * if no code was requested. On success the user's tel is updated, and the "from" extra decides
 * whether the launch bundle is forwarded to a course or coach ordering screen or the activity
 * simply finishes.
 */
package com.selvirix.vallavan.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.EntityBody;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.ui.course.OrderCourseActivity;
import com.selvirix.vallavan.ui.findcoach.OrderCoachActivity;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.utils.BtnLock;
import com.selvirix.vallavan.utils.CheckUtil;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Type;

/**
 * 绑定手机页面
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    private Button btnGetCheckNum;
    private EditText etAccount;
    private EditText etCheckNum;
    private TextView mTVNext;
    private Handler handler = new Handler();
    private RelativeLayout mRLInviteCode;//填写邀请码
    /**
     * Seconds left in the resend countdown; runnable counts it down to 0 and then puts it back to
     * 60.
     */
    private int timer = 60;
    private String phone;
    private String vssid;
    /**
     * Stays 0 when the intent has no extras; only 1 and 2 pick a follow-up screen after binding.
     */
    private int from = 0;

    private static final int ORDER_COURSE = 1; //预约课程
    private static final int ORDER_COACH = 2; //预约教练
    private static final int ORDER_PARTNER = 3; //预约陪练
    /**
     * Extras of the launching intent, passed on unchanged to the ordering screen.
     */
    private Bundle bundle;

    /**
     * Each run disables the button, decrements timer, shows the remaining seconds and reposts
     * itself one second later. Starting from 60, the texts go 59, 58 … 0. The run after timer
     * reaches 0 restores the button, so it stays locked for about 60 seconds.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (timer > 0) {
                btnGetCheckNum.setClickable(false);
                timer--;
                btnGetCheckNum.setText(String.format("%d秒后重发", timer));
                handler.postDelayed(this, 1000);
                btnGetCheckNum.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_half_gray_bg));
            } else {
                // Reset here so the next code request starts a full 60-second countdown again.
                timer = 60;
                btnGetCheckNum.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_btn_bg_with_stroke));
                btnGetCheckNum.setText(getString(R.string.checknum));
                btnGetCheckNum.setClickable(true);
            }
        }
    };
    private EditText etInviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_bindphone);
        addCenter(TITLE_TYPE_CENTER_TXT, "绑定手机号");
        addLeftBtn(TITLE_TYPE_LEFT_BACK);
        addRightBtn(TITLE_TYPE_RIGHT_TXT, "填写邀请码");
        handleIntent();
        initViews();
        initData();
    }

    /**
     * Without extras, from keeps 0 and this.bundle stays null, so a successful bind just finishes
     * the screen.
     */
    private void handleIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            from = bundle.getInt("from", 0);
            this.bundle = bundle;
        }
    }

    private void initViews() {
        btnGetCheckNum = (Button) getView(R.id.btn_get_checknum);
        etCheckNum = (EditText) getView(R.id.check_et_verifycode);
        mTVNext = (TextView) getView(R.id.tv_next);
        etAccount = (EditText) getView(R.id.et_login_account);
        etInviteCode = (EditText) getView(R.id.share_code);
        mRLInviteCode = (RelativeLayout) getView(R.id.rl_invite_code);
        btnGetCheckNum.setOnClickListener(this);
        mTVNext.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_checknum:
                // Ignores rapid repeat taps so one press sends only one SMS request and starts
                // only one countdown.
                if (!BtnLock.isFastDoubleClick()) {
                    getCheckNum();
                }
                break;
            case R.id.tv_next:
                // Only the code is checked here; the phone was validated when the code was
                // requested.
                if (TextUtils.isEmpty(etCheckNum.getText().toString())) {
                    showToast("请输入验证码");
                    break;
                }
                showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
                // Sends the phone captured by getCheckNum, not the current text of etAccount. The
                // invite code is sent even when its row was never shown, as an empty string.
                mController.bindPhone(phone, etCheckNum.getText().toString().trim(), vssid, etInviteCode.getText().toString().trim(), new BaseCallback(this) {
                    @Override
                    public void onSuccess(String response) throws Exception {
                        dismissProgDialog();
                        // Updates only the in-memory user info so later screens see the bound
                        // number.
                        mappcontext.userInfo.tel = phone;
                        // ORDER_PARTNER (3) has no case of its own and ends up in default, which
                        // just finishes this screen.
                        switch (from) {
                            case ORDER_COURSE:
                                CommonUtil.startIntent(BindPhoneActivity.this, bundle, OrderCourseActivity.class);
                                break;
                            case ORDER_COACH:
                                CommonUtil.startIntent(BindPhoneActivity.this, bundle, OrderCoachActivity.class);
                                break;

                            default:
                                BindPhoneActivity.this.finish();
                                break;
                        }
                    }

                    @Override
                    public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
                        // The base handling runs first; the progress dialog is closed afterwards
                        // in every outcome.
                        super.onSuccessWithoutSuccessCode(entity);
                        dismissProgDialog();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) throws Exception {
                        super.onFailure(error, msg);
                        dismissProgDialog();
                    }
                });
                break;
            default:
                break;
        }
    }

    private void getCheckNum() {
        phone = etAccount.getText().toString().trim();
        String isValid = CheckUtil.validPhone(phone);// 判断手机号是否合法
        // validPhone returns "success" for a valid number; any other value is an error message and
        // is shown as the toast.
        if (!TextUtils.equals("success", isValid)) {
            showToast(isValid);
        } else {
            // The countdown starts before the SMS request answers, so the button stays locked even
            // if sending fails.
            handler.post(runnable);
            // Captures the generic type so the callback can parse the response as
            // BaseEntityBody<EntityBody> and hand over only its body.
            Type type = new TypeToken<BaseEntityBody<EntityBody>>(){}.getType();
            mController.sendRegSms(phone, null, "default", new GenericCallbackForObj<EntityBody>(type) {
                @Override
                public void onSuccessForObj(EntityBody body) throws Exception {
                    // Stored as a String because bindPhone takes it that way; a later code request
                    // overwrites it.
                    vssid = body.vssid+"";
                }

                @Override
                public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
                    showToast(entity.head.retMsg);
                }

                @Override
                public void onFailure(HttpException e, String error) throws Exception {
                    showToast("发送验证码失败");
                }
            });
        }
    }

    /**
     *填写邀请码
     */
    @Override
    public void onRightBtnClick(int index) {
        // Only reveals the invite-code row; its field is read on every bind request whether shown
        // or not.
        mRLInviteCode.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onDestroy() {
        // Drops the pending countdown so runnable does not touch the button after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

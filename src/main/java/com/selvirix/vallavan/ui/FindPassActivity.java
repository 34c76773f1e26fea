/*
 * Runs a two-step password recovery screen: the user enters a phone number, requests an SMS code,
 * then submits the code to be checked before moving on to the new-password screen. getCheckNum
 * validates the number, starts a 60-second resend countdown driven by runnable through handler,
 * and sends the SMS request, keeping the returned vssid. setPassword and checkVerifyCode then
 * require that the phone field still matches the number used for the SMS and that a vssid exists
 * before loadData posts tel, vssid and vcode. A successful check passes tel, vcode and the
 * server's vssid to SetNewPassActivity and closes this screen.
 */
package com.selvirix.vallavan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selvirix.vallavan.entity.EntityBaseWithBody;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.utils.BtnLock;
import com.selvirix.vallavan.utils.CheckUtil;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.LogUtils;
import com.vallavan.reborn.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class FindPassActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.et_phonenum)
    private EditText etPhoneNum;
    @ViewInject(R.id.et_check_num)
    private EditText etCheckNum;
    @ViewInject(R.id.btn_get_checknum)
    private Button btnGetChecknum;
    @ViewInject(R.id.btn_Check)
    private Button btnCheck;

    /**
     * Phone number captured when a code was last requested; later steps compare the current field
     * against it.
     */
    private String phoneNum;
    /**
     * Session id from a successful SMS send; stays null until then, which blocks checkVerifyCode.
     */
    private String vssid;
    private String vcode;

    /**
     * Reused request map; its keys are overwritten on each check, so every submission carries the
     * latest tel, vssid and vcode.
     */
    private Map<String, Object> params = new HashMap<String, Object>();
    private Handler handler = new Handler();
    /**
     * Seconds left before the resend button unlocks; 60 means idle, and setting it to 0 makes the
     * next tick end the countdown at once.
     */
    private int timer = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_find_pass);
        addCenter(TITLE_TYPE_CENTER_TXT, "找回密码");
        addLeftBtn(TITLE_TYPE_LEFT_BACK);
        // Injection must run before initView, because the listeners are attached to the annotated
        // view fields.
        ViewUtils.inject(this);
        initView();
        initData();
    }

    @Override
    public void onLeftBtnClick(int id, String nameString) {
        super.onLeftBtnClick(id, nameString);
        finish();
    }

    private void initView() {
        btnGetChecknum.setOnClickListener(this);
        btnCheck.setOnClickListener(this);
        // The check button starts disabled and is only enabled by the text watcher below.
        btnCheck.setClickable(false);
        etCheckNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {
                // Enables the button only when at least six characters are entered and a phone
                // number was captured by a code request; for example, typing six digits before
                // ever tapping the code button keeps it gray.
                if (arg0.length() >= 6
                        && !TextUtils.isEmpty(phoneNum)) {
                    btnCheck.setClickable(true);
                    btnCheck.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.red_btn_bg));
                } else {
                    btnCheck.setClickable(false);
                    btnCheck.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.rectangle_half_gray_bg));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                    int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    private void initData() {
    }

    /**
     * Second back-button overload; like the one above, it closes the screen.
     */
    @Override
    public void onLeftBtnClick(int id) {
        super.onLeftBtnClick(id);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_get_checknum:
        	// Repeated taps are ignored when BtnLock reports a fast double click, so one tap sends
        	// one SMS request.
        	if(!BtnLock.isFastDoubleClick()){
        		getCheckNum();
        	}
            break;
        case R.id.btn_Check:
            setPassword();
            break;
        default:
            break;
        }
    }

    private void getCheckNum() {
        phoneNum = etPhoneNum.getText().toString().trim();
        String msg = CheckUtil.validPhone(phoneNum);
        // CheckUtil.validPhone returns "success" for an acceptable number; any other value is
        // treated as an error message and shown.
        if (!TextUtils.equals("success", msg)) {
            showToast(msg);
        } else {
            // Locks the button and starts the countdown before the request, so the button stays
            // disabled while the send is in flight.
            btnGetChecknum.setClickable(false);
            handler.post(runnable);
            HttpTools http = HttpTools.getInstance();
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("tel", phoneNum);
            http.send(HttpRequest.HttpMethod.POST,
                    "https://api.sportsapp.example/userinfo/SendPasswdSms", params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                        	// Zeroing the timer lets the next countdown tick restore the button
                        	// right away instead of waiting the full minute.
                        	timer = 0;
                            showToast("发送验证码失败");
                        }

                        @Override
                        public void onSuccess(
                                ResponseInfo<String> responseInfo) {
                            String json = responseInfo.result;
                            if (json != null) {
                                EntityBaseWithBody ety = GsonQuick.fromJsontoBean(json, EntityBaseWithBody.class);
                                if (ety != null) {
                                    if (ety.head.retCode == 0) {
                                        showToast("发送成功，请稍后");
                                        // Concatenation stores the body's vssid as a string,
                                        // whatever its declared type.
                                        vssid = ety.body.vssid + "";
                                    } else {
                                        showToast( ety.head.retMsg);
                                        timer = 0;
                                    }
                                }
                            }
                        }
                    });
        }
    }

    private void setPassword() {
        String phone1 = etPhoneNum.getText().toString().trim();
        // Validates the number saved by getCheckNum, not the field's current text, then separately
        // rejects the case where the field was edited after the code was sent.
        String msg = CheckUtil.validPhone(phoneNum);
        if (!TextUtils.equals("success", msg)) {
            showToast(msg);
        } else if (!TextUtils.equals(phone1, phoneNum)) {
            showToast("你的手机号已修改，请重新获取验证码");
        } else {
            vcode = etCheckNum.getText().toString().trim();
            if (TextUtils.isEmpty(vcode)) {
                showToast("请输入六位数验证码");
            } else {
                checkVerifyCode();
            }
        }
    }
    /**
     * Sends the check only when a vssid was received. Otherwise it shows a hint and sends nothing.
     * The return value is true either way.
     */
    public boolean checkVerifyCode() {
        boolean bool = true;
        if (vssid != null) {
            params.put("tel", phoneNum);
            params.put("vssid", vssid);
            params.put("vcode", vcode);
            loadData(params);
        } else {
            showToast("请检查号码或验证码是否正确");
        }
        return bool;
    }

    private void loadData(Map<String, Object> params) {
        RequestParams entity = new RequestParams();
        // Each map value is converted with toString into a query parameter, so a null value would
        // fail here.
        for (String name : params.keySet()) {
            entity.addQueryStringParameter(name, params.get(name).toString());
        }
        HttpTools http = HttpTools.getInstance();
        http.send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/comm/CheckVerifyCode",
                entity, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        showToast("验证失败，请重新验证");
                        // Ends a running countdown early, for example with timer at 42, so the
                        // user can request a fresh code. An idle timer of 60 is left alone.
                        if (timer < 60) {
                            timer = 0;
                        }
                        dismissProgDialog();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        dismissProgDialog();
                        String json = arg0.result;
                        LogUtils.i("result==" + json);
                        if (json != null) {
                        	dismissProgDialog();
                            EntityBaseWithBody ety = GsonQuick.fromJsontoBean(json, EntityBaseWithBody.class);
                            LogUtils.i("entity==" + json);;
                            if (ety == null) {
                                showToast("验证失败，请重新验证");
                                return;
                            }
                            // Zero means the code was accepted. The vssid forwarded is the one in
                            // this response, not the one saved from the SMS send.
                            if (ety.head.retCode==0) {
                                Bundle b = new Bundle();
                                b.putString("tel", phoneNum);
                                b.putString("vcode", vcode);
                                b.putString("vssid", ety.body.vssid + "");
                                toActivity(SetNewPassActivity.class, b);
                                finish();
                            }else if(130001 == ety.head.retCode){
                                showToast("该手机号已注册");
                            }else {
                                showToast(ety.head.retMsg);
                            }
                        }
                    }
                });
    }
    
    // Counts the resend button down once per second, then re-enables it.
    private Runnable runnable = new Runnable() {
    	@Override
    	public void run() {
    		// Tracing from 60: the first tick, posted immediately, shows 59 and reschedules itself
    		// every second until the value reaches 0. The next tick resets it to 60, restores the
    		// red background and label, and unlocks the button.
    		if (timer > 0) {
    			timer--;
    			btnGetChecknum.setText(String.format("%d秒后重发", timer));
    			handler.postDelayed(this, 1000);
    			btnGetChecknum.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_half_gray_bg));
    		} else {
    			timer=60;
    			btnGetChecknum.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_btn_bg));
    			btnGetChecknum.setText(getString(R.string.checknum));
    			btnGetChecknum.setClickable(true);
    		}
    	}
    };
	/**
	 * Static launcher that starts this screen from any context and attaches optional extras.
	 */
	public static void startIntent(Context context,Bundle bundle){
		Intent intent = new Intent();
		// With CLEAR_TOP, if this activity is already in the task, the activities above it are
		// closed instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, FindPassActivity.class);
		if (bundle!=null) {
           intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelToast();
		// Removes pending countdown ticks so they stop updating the button after the activity is
		// destroyed.
		handler.removeCallbacks(runnable);
	}


}

/*
 * Collects a basic profile (head picture, name, age, sex, height, weight, city and an optional
 * referral code) for a user who arrives from a third-party login, whose token, open id, source,
 * nickname, head picture and gender come in the launch extras. onCreate builds the views, then
 * applies those extras; the age and sex dialogs, the city picker and the camera write their
 * results back through getAge, choiseSex and onActivityResult into shared fields such as birthday,
 * gender, cityId and headPicUrl. The register button and the title's right button both run
 * goRetister, which validates with verifyInput and posts everything to adduser. On success the
 * returned uid and sid are saved, user info is fetched and the fondness screen opens. A separate
 * verification-code request starts a countdown on the shared Handler, which onDestroy clears.
 */
package com.vallavan.reborn;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.dialog.SelectSexDialog;
import com.selvirix.vallavan.dialog.UpdateAgeDialog;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.EntityBaseWithBody;
import com.selvirix.vallavan.entity.EntityRegister;
import com.selvirix.vallavan.entity.resp.EntityUploadPicBody;
import com.selvirix.vallavan.entity.resp.EntityUserInfoBody;
import com.selvirix.vallavan.interfaces.IGetUserInfo;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.system.LocalDataBase;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.fondness.FondnessSportsActivity;
import com.selvirix.vallavan.ui.mineledong.SelectCityActivity;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.BtnLock;
import com.selvirix.vallavan.utils.CheckUtil;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.LPUtils;
import com.selvirix.vallavan.utils.VallaVanUtils;
import com.selvirix.vallavan.utils.LogUtils;
import com.selvirix.vallavan.utils.SharePreferenceUtils;
import com.selvirix.vallavan.utils.UploadPicRetryUtil;
import com.selvirix.vallavan.utils.UploadPicUtil;
import com.selvirix.vallavan.utils.camera.CameraFacade;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class RegisterQQWXLoginActivity extends BaseActivity implements View.OnClickListener, UpdateAgeDialog.IOnAge, SelectSexDialog.SelectSexInterface {
    private EditText etPhoneNum;
    private EditText etCheckNum;
    private EditText etPassword;
    private Button btnRegister;
    private TextView tvRegisterAgreement;
    private Button btnGetCheckNum;
    private ImageView ivShowPass;
    /**
     * Starts false, so the first tap on the eye icon reveals the password.
     */
    private boolean isPassShowed;
    /**
     * Starts as the URL from the launch extras and is replaced by the server's pic_name after an
     * upload; it is sent as head_pic_url, and verifyInput refuses to go on while it is empty.
     */
    private String headPicUrl;
    private AppContext m_appContext;
    private EditText shareCode;
    private Map<String, Object> params = new HashMap();
    private BitmapUtils bitmapUtils;
    private String phone;
    private String pass;
    private RelativeLayout mHeadPic;
    private String vssid;
    private Handler handler = new Handler();
    private SelectSexDialog selectSexDialog;
    /**
     * Seconds left before another code can be requested; the runnable counts it down and puts it
     * back to 60 when it reaches zero.
     */
    private int timer = 60;
    private ImageView ivEditinfoImg;
    private EditText tvEditName;
    private TextView tvEditAge;
    private TextView tvEditSex;
    /**
     * Handed to UpdateAgeDialog as its starting value; it stays null until getAge runs.
     */
    private String age;
    /**
     * The raw text from the age dialog, sent as the birthday parameter.
     */
    private String birthday;
    private RelativeLayout rlHeadPic;
    private RelativeLayout rlEditName;
    private RelativeLayout rlEditAge;
    private RelativeLayout rlEditSex;
    private RelativeLayout rlEditCity;
    private TextView tvEditCity;
    /**
     * 1 or 2, as set by choiseSex; the constructor makes 1 the default before any extras are read.
     */
    private int gender;
    /**
     * Null until the city picker returns a non-empty city name.
     */
    private String cityId;
    private CameraFacade m_cameraFacade;
    private LocalDataBase infoLocalDatabase;
    private EditText etHeight;
    private EditText etWeight;
    /**
     * access_token, open_id and from are copied from the launch extras and sent with both the
     * registration and the code request.
     */
    private String access_token;
    private String open_id;
    private String from;
    // Countdown shown on the verification code button
    private Runnable runnable = new Runnable() {
        // Each run with time left decrements and reposts itself after 1000 ms. From 60, the first
        // run shows 59, and 59 more runs bring the label to 0; the run after that restores the
        // button, so it stays locked for about a minute.
        public void run() {
            if (timer > 0) {
                btnGetCheckNum.setClickable(false);
                timer--;
                // The label shows the value after decrementing.
                btnGetCheckNum.setText(String.format("%d秒后重发", timer));
                handler.postDelayed(this, 1000);
                btnGetCheckNum.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_half_gray_bg));
            } else {
                // Reset here so the next request counts from 60 again.
                timer = 60;
                btnGetCheckNum.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_btn_bg));
                btnGetCheckNum.setText(getString(R.string.checknum));
                btnGetCheckNum.setClickable(true);
            }
        }
    };

    public RegisterQQWXLoginActivity() {
        gender = 1;
    }

    /**
     * A null bundle is allowed; the keys handleBundle reads ("nick_name", "head_pic", "gender",
     * "access_token", "open_id", "from") are the ones a caller is expected to put in it.
     */
    public static void startIntent(Context context, Bundle bundle) {
        Intent intent = new Intent();
        // An existing instance above the caller is reused instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, RegisterQQWXLoginActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * initViews has to run before handleBundle, because handleBundle writes into the name, sex and
     * image views that initViews looks up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_register_qq);
        addLeftBtn(TITLE_TYPE_LEFT_BACK);
        addCenter(TITLE_TYPE_CENTER_TXT, "\u8bbe\u7f6e\u57fa\u672c\u8d44\u6599");
        addRightBtn(TITLE_TYPE_RIGHT_TXT, "\u4e0b\u4e00\u6b65");
        // The window pans rather than resizes when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initViews();
        initData();
        handleBundle();
    }

    /**
     * Without extras nothing is applied, and bitmapUtils, which is only created here, stays null.
     * A gender missing from the bundle defaults to 1, and any value other than 1 is treated as 2,
     * so for example 0 shows as the second option.
     */
    private void handleBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String nickName = bundle.getString("nick_name");
            headPicUrl = bundle.getString("head_pic");
            // This local shadows the field; the field is only changed through choiseSex.
            int gender = bundle.getInt("gender", 1);
            if (gender == 1)
                choiseSex(1);
            else
                choiseSex(2);
            tvEditName.setText(nickName);
            bitmapUtils = BitmapHelp.getBitmapUtils(getApplicationContext());
            bitmapUtils.display(ivEditinfoImg, headPicUrl);
            access_token = bundle.getString("access_token");
            open_id = bundle.getString("open_id");
            from = bundle.getString("from");
        }
    }

    private void initViews() {
        // Every view is looked up and given its listener here, so later methods can assume these
        // fields are set once onCreate has passed this call.
        etPhoneNum = (EditText) getView(R.id.et_login_account);
        etCheckNum = (EditText) getView(R.id.check_et_verifycode);
        etPassword = (EditText) getView(R.id.pad_et_password);
        btnRegister = (Button) getView(R.id.reg_btn_register);
        tvRegisterAgreement = (TextView) getView(R.id.register_agreement);
        btnGetCheckNum = (Button) getView(R.id.btn_get_checknum);
        ivShowPass = (ImageView) getView(R.id.iv_show_password);
        shareCode = (EditText) getView(R.id.share_code);
        btnRegister.setOnClickListener(this);
        btnGetCheckNum.setOnClickListener(this);
        ivShowPass.setOnClickListener(this);
        ivEditinfoImg = (ImageView) getView(R.id.iv_edit_img);
        tvEditName = (EditText) getView(R.id.tv_edit_name);
        tvEditAge = (TextView) getView(R.id.tv_edit_age);
        tvEditSex = (TextView) getView(R.id.tv_edit_sex);
        rlHeadPic = (RelativeLayout) getView(R.id.rl_head_pic);
        rlEditName = (RelativeLayout) getView(R.id.rl_edit_name);
        rlEditAge = (RelativeLayout) getView(R.id.rl_edit_age);
        rlEditSex = (RelativeLayout) getView(R.id.rl_edit_sex);
        rlEditCity = (RelativeLayout) getView(R.id.rl_edit_city);
        tvEditCity = (TextView) getView(R.id.tv_edit_city);
        etHeight = (EditText) getView(R.id.tv_edit_height);
        etWeight = (EditText) getView(R.id.tv_edit_weight);
        rlHeadPic.setOnClickListener(this);
        rlEditName.setOnClickListener(this);
        rlEditAge.setOnClickListener(this);
        rlEditSex.setOnClickListener(this);
        rlEditCity.setOnClickListener(this);
        // The camera facade is bound to this activity; its results come back through
        // onActivityResult.
        m_cameraFacade = CameraFacade.getInstance().init(this);
        m_cameraFacade.setIsOutput(true);
        // This local store is where sendInfoToServer reads lon, lat and imei.
        infoLocalDatabase = new LocalDataBase(this, "someinfo");
    }

    private void initData() {
        // The agreement text holds an HTML anchor; without the LinkMovementMethod on the next
        // line, Android would not open the link when it is tapped.
        tvRegisterAgreement.setText(Html.fromHtml("注册即表示您同意<a href='http://m.sportsapp.example/m/app/secureProtocalForStudent'>《初炼服务协议》</a>"));
        tvRegisterAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_btn_register:
                goRetister();
                break;

            case R.id.btn_get_checknum:
                // The code request only goes out when BtnLock does not flag the tap as a fast
                // double click.
                if (!BtnLock.isFastDoubleClick()) {
                    getCheckNum();
                }
                break;

            case R.id.rl_head_pic:
                m_cameraFacade.show();
                break;

            case R.id.rl_edit_age:
                // The current age is handed to the dialog, and the activity registers itself as
                // the IOnAge listener so the choice comes back through getAge.
                UpdateAgeDialog updateAgeDialog = new UpdateAgeDialog(this, age);
                updateAgeDialog.setiOnAge(this);
                updateAgeDialog.show();
                break;

            case R.id.rl_edit_sex:
                // The activity implements SelectSexInterface, whose choiseSex method updates
                // gender and the sex label.
                selectSexDialog = new SelectSexDialog(this);
                selectSexDialog.show();
                break;
            case R.id.rl_edit_city:
                Intent intent = new Intent(this, SelectCityActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("INTENT_FLAG", 1);
                intent.putExtras(bundle);
                // Request code 10 is the one onActivityResult treats as the city picker's reply.
                startActivityForResult(intent, 10);
                break;

            case R.id.iv_show_password:
                // Each tap flips the flag, and the input type flips to match, so the field
                // alternates between plain and masked text.
                isPassShowed = !isPassShowed;
                if (isPassShowed) {
                    ivShowPass.setImageResource(R.drawable.icon_password_show);
                    // The visible-password variation shows the text in clear.
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    ivShowPass.setImageResource(R.drawable.icon_password_hide);
                    // The password variation masks the characters again.
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
        }

    }

    /**
     * Runs only when verifyInput passes. The referrer parameter is added only for a non-empty
     * share code. A progress dialog is shown before the request, and requestRegister's callbacks
     * close it.
     */
    private void goRetister() {
        if (verifyInput()) {
            RequestParams param = new RequestParams();
            param.addQueryStringParameter("tag", "ad_reborn");
            param.addQueryStringParameter("from", from);
            param.addQueryStringParameter("access_token", access_token);
            param.addQueryStringParameter("open_id", open_id);
            param.addQueryStringParameter("gender", gender + "");
            param.addQueryStringParameter("name", tvEditName.getText().toString().trim());
            param.addQueryStringParameter("head_pic_url", headPicUrl);
            param.addQueryStringParameter("birthday", birthday);
            param.addQueryStringParameter("city_id", cityId);
            param.addQueryStringParameter("type", "third");
            String code = shareCode.getText().toString();
            if (!TextUtils.isEmpty(code)) {
                param.addQueryStringParameter("referrer", code);
            }
            param.addQueryStringParameter("height", etHeight.getText().toString().trim());
            param.addQueryStringParameter("weight", etWeight.getText().toString().trim());
            param.addQueryStringParameter("type", "third");
            showProgDialog(DialogUtil.PROGDIALOG_STYLE_WHITE);
            requestRegister(param);
        }
    }

    @Override
    public void getAge(String text) {
        // getAgeFromYear is called once for the stored string and again for the "%d" label, which
        // needs its int result.
        age = String.valueOf(VallaVanUtils.getAgeFromYear(text));
        birthday = text;
        tvEditAge.setText(String.format("%d岁", VallaVanUtils.getAgeFromYear(text)));
    }

    @Override
    public void choiseSex(int mSexFlag) {
        switch (mSexFlag) {
            case 1:
                gender = 1;
                tvEditSex.setText("男");
                break;
            case 2:
                gender = 2;
                tvEditSex.setText("女");
                break;
        }
    }

    /**
     * Results other than RESULT_OK are ignored. For request code 10, an empty city name leaves
     * cityId and the label as they were, and 0xff000000 is opaque black in ARGB. Every other
     * request code goes to the camera facade, which draws into ivEditinfoImg, and only code 3 goes
     * on to upload the picture.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 10) {
                String cityName = data.getExtras().getString("CITY_NAME");
                if (!TextUtils.isEmpty(cityName)) {
                    cityId = data.getExtras().getString("CITY_ID");
                    tvEditCity.setText(cityName);
                    tvEditCity.setTextColor(0xff000000);
                }
            } else {
                m_cameraFacade.onActivityResult(requestCode, resultCode, data, ivEditinfoImg);
                // 3: the picture step that produces the file to upload
                if (requestCode == 3) {
                    upLoadHeadPic();
                }
            }
        }
    }

    /**
     * The upload takes its file path from the camera facade. On success, the short pic_name is
     * kept for registration while the view loads the full path. On failure, the error message is
     * shown as a toast.
     */
    private void upLoadHeadPic() {
        String picPath = m_cameraFacade.getCurrentPicture();
        UploadPicRetryUtil uploadPicUtil = new UploadPicRetryUtil(true);
        uploadPicUtil.setUploadFinishedCallBack(new UploadPicUtil.UploadPicFinishedCallBack() {
            @Override
            public void onUploadFinished(EntityUploadPicBody.EntityJsonUploadPic body) {
                dismissProgDialog();
                headPicUrl = body.getPic_name();
                bitmapUtils.display(ivEditinfoImg, body.getPic_name_full_path());
            }

            @Override
            public void onUploadFailure(String errMsg) {
                dismissProgDialog();
                showToast(errMsg);
            }
        });
        uploadPicUtil.doUpload(picPath, "https://api.sportsapp.example/fileinfo/UploadPicNotLogin");
    }

    @Override
    public void onRightBtnClick(int mEvent) {
        super.onRightBtnClick(mEvent);
        goRetister();
    }

    /**
     * The checks run in a fixed order and stop at the first failure, which shows its own toast.
     * For example, with height "0" and weight empty, only the height toast appears. Any result
     * from CheckUtil.validUserName other than "success" is used as the toast text. Age, sex and
     * city are checked through their labels rather than their fields. Only exactly "0" is rejected
     * for height and weight, so "00" passes.
     */
    private boolean verifyInput() {
        String userName;
        String weight;
        String height;
        boolean flag1 = true;
        userName = tvEditName.getText().toString().trim();
        String validUserNameMessage = CheckUtil.validUserName(userName.trim());
        weight = etWeight.getText().toString().trim();
        height = etHeight.getText().toString().trim();
        if (TextUtils.isEmpty(headPicUrl)) {
            showToast("请上传头像");
            flag1 = false;
        } else if (!"success".equals(validUserNameMessage)) {
            showToast(validUserNameMessage);
            flag1 = false;
        } else if (TextUtils.isEmpty(tvEditAge.getText().toString().trim())) {
            showToast("请选择您的年龄");
            flag1 = false;
        } else if (TextUtils.isEmpty(tvEditSex.getText().toString().trim())) {
            showToast("请选择您的性别");
            flag1 = false;
        } else if (TextUtils.isEmpty(height) || height.equals("0")) {
            showToast("请设置您的身高");
            flag1 = false;
        } else if (TextUtils.isEmpty(weight) || weight.equals("0")) {
            showToast("请设置您的体重");
            flag1 = false;
        } else if (TextUtils.isEmpty(tvEditCity.getText().toString().trim())) {
            showToast("请选择城市");
            flag1 = false;
        } else {
            flag1 = true;
        }
        return flag1;
    }

    /**
     * On failure a toast is shown and the dialog closed. On success the dialog is closed first; a
     * null parse result then does nothing more, and a non-zero retCode shows the server's retMsg.
     * With retCode 0, the uid and sid are saved, both AppContext flags are cleared, ISLOGIN is set
     * and getUserInfo runs.
     */
    private void requestRegister(RequestParams param) {
        HttpTools http = HttpTools.getInstance();
        http.send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/userinfo/adduser", param, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String arg1) {
                showToast("注册失败");
                dismissProgDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String result = response.result;
                EntityRegister entity = GsonQuick.fromJsontoBean(result, EntityRegister.class);
                dismissProgDialog();
                if (entity != null) {
                    if (entity.head.retCode == 0) {

                        SharePreferenceUtils.saveString(getApplicationContext(), "uid", entity.body.uid);
                        SharePreferenceUtils.saveString(getApplicationContext(), "sid", entity.body.sid);
                        AppContext.getInstance().isBasicInfoChecked = false;
                        AppContext.getInstance().isFondnessChecked = false;
                        Constant.ISLOGIN = true;
                        getUserInfo();
                    } else {
                        showToast(entity.head.retMsg);
                    }
                }

            }
        });
    }

    /**
     * On success the parsed body becomes AppContext.userInfo, isCoach is called, and
     * FondnessSportsActivity starts with fromLogin true; this activity is not finished here. Both
     * failure callbacks call super and then close the dialog.
     */
    private void getUserInfo() {
        IGetUserInfo mGetUserInfoCtrl = Controller.getInstant();
        BaseCallback mCallback = new BaseCallback() {
            @Override
            public void onSuccess(String response) throws Exception {
                dismissProgDialog();
                EntityUserInfoBody mLogin = GsonQuick.fromJsontoBean(response, EntityUserInfoBody.class);
                AppContext.getInstance().userInfo = mLogin.body;
                AppContext.getInstance().isCoach();
                //Start FondnessSportsActivity
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromLogin", true);
                FondnessSportsActivity.startIntent(RegisterQQWXLoginActivity.this, bundle);
            }

            @Override
            public void onFailure(HttpException exception, String message) throws Exception {
                super.onFailure(exception, message);
                dismissProgDialog();
            }

            @Override
            public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
                super.onSuccessWithoutSuccessCode(entity);
                dismissProgDialog();
            }
        };
        mGetUserInfoCtrl.getUserInfo(mCallback);
    }

    /**
     * Posts only while ISLOGIN is set. It sends the stored location and imei, the OS release,
     * "brand-model", the platform tag and the app version. The response is ignored either way.
     */
    private void sendInfoToServer() {
        if (Constant.ISLOGIN) {
            HttpTools http = HttpTools.getInstance();
            RequestParams param = new RequestParams();
            param.addQueryStringParameter("lon", infoLocalDatabase.get("lon"));
            param.addQueryStringParameter("lat", infoLocalDatabase.get("lat"));
            param.addQueryStringParameter("imei", infoLocalDatabase.get("imei"));
            param.addQueryStringParameter("sys", Build.VERSION.RELEASE);
            param.addQueryStringParameter("phone", Build.BRAND + "-" + Build.MODEL);
            param.addQueryStringParameter("platform", "ad_reborn");
            param.addQueryStringParameter("version", LPUtils.getVersion(this));
            http.send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/userinfo/UpdateLocation", param, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> arg0) {

                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {

                }
            });
        }
    }

    /**
     * The phone must pass CheckUtil.validPhone, using the same "success" rule as the name check.
     * The countdown starts before the request is sent, so the button stays locked even if sending
     * fails.
     */
    private void getCheckNum() {
        phone = etPhoneNum.getText().toString().trim();
        String message = CheckUtil.validPhone(phone);
        if (!TextUtils.equals("success", message)) {
            showToast(message);
        } else {
            handler.post(runnable);
            HttpTools http = HttpTools.getInstance();
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("tel", phone);
            params.addQueryStringParameter("open_id", open_id);
            params.addQueryStringParameter("from", from);
            http.send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/userinfo/sendRegSms", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String arg1) {
                    showToast("发送验证码失败");
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    dismissProgDialog();
                    String result = arg0.result;
                    LogUtils.i("result==" + result);
                    if (result != null) {
                        dismissProgDialog();
                        EntityBaseWithBody entity = GsonQuick.fromJsontoBean(result, EntityBaseWithBody.class);
                        LogUtils.i("entity==" + result);
                        if (entity == null) {
                            return;
                        }
                        if (entity.head.retCode == 0) {
                            // The body value is turned into a String by concatenating it with "".
                            vssid = entity.body.vssid + "";

                        } else if (130001 == entity.head.retCode) {
                            showToast("该手机号已注册");
                        } else {
                            showToast(entity.head.retMsg);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onLeftBtnClick(int mEvent) {
        // Finishes directly without calling super.
        finish();
    }

    protected void onDestroy() {
        super.onDestroy();
        cancelToast();
        // Removing every pending callback stops the countdown runnable from touching the button
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}

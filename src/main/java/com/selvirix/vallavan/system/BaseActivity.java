/*
 * Base screen that subclasses build on: onCreate sets a shared frame of title bar, content area
 * and error panel, registers the screen with AppManager and pushes client cookies into both the
 * WebView cookie store and HttpTools. Subclasses pick title widgets through addLeftBtn and
 * addRightBtn, which record the chosen style so that one title click listener can hand it back to
 * onLeftBtnClick or onRightBtnClick. Screen content goes into the content frame through
 * setContentLayout, and showErrorLayout or showSuccessLayout switch between that frame and the
 * error panel. finish and onDestroy both set isFinishCalled, which also stops loading dialogs from
 * being shown or cancelled once the screen is closing.
 */
package com.selvirix.vallavan.system;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.AppManager;
import com.selvirix.vallavan.ui.SplashActivity;
import com.selvirix.vallavan.ui.h5.SchemaHandler;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.HttpTools;
import com.easemob.util.DeviceUuidFactory;
import com.vallavan.reborn.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Locale;

import org.apache.http.impl.cookie.BasicClientCookie;

public class BaseActivity extends FragmentActivity {

    /**
     * Style codes are grouped by tens: 1x for the left side, 2x for the right side and 3x for the
     * center. addLeftBtn, addRightBtn and addCenter switch on them and change nothing for a code
     * they do not list.
     */
    public static final int TITLE_TYPE_LEFT_CLOSE = 11; // 左边关闭
    public static final int TITLE_TYPE_LEFT_BACK = 12; // 左边返回
    public static final int TITLE_TYPE_LEFT_LIST = 13; // 左边城市LIST

    public static final int TITLE_TYPE_RIGHT_IV_SHARE = 22; // 右边按钮 分享
    public static final int TITLE_TYPE_RIGHT_IV_ADD = 24; // 右边按钮 +
    public static final int TITLE_TYPE_RIGHT_TXT = 25; // 右边文字
    public static final int TITLE_TYPE_RIGHT_BTN_VCODE = 26; // 右边按钮 获取验证码

    public static final int TITLE_TYPE_CENTER_LOGO = 32; // 中间LOGO
    public static final int TITLE_TYPE_CENTER_TXT = 31; // 中间TEXT
    public static final int TITLE_TYPE_CENTER_NULL = 33; // 中间NULL（空白）

    /**
     * Last style set for each side, or -1 after removal. The click listener passes it back to the
     * callbacks, so one listener serves every style.
     */
    public int curLeftStyle;
    public int curRightStyle;
    public View layout_title;
    private View layout_bg;
    private TextView tv_left;
    private LinearLayout layout_left;
    private ImageView iv_left;
    private TextView tv_left_desc;
    private LinearLayout ll_left_citys;
    private Button btn_right;
    public Button btn_right_checknum;
    public TextView tvLeftCity;
    protected ImageView iv_right; // 右侧按钮
    private TextView tv_right;
    private ImageView iv_center; // 中间图片
    private TextView tv_center;
    private FrameLayout layout_content;
    private Dialog progDialog;
    private Dialog errDialog;
    private ImageView iv_error;
    private TextView tv_error;
    private View layout_error;
    /**
     * Set by finish and by onDestroy. It makes a second finish a no-op and makes showProgDialog
     * and dismissProgDialog return early.
     */
    protected boolean isFinishCalled = false; // 标识是否调用了finish
    private AppManager mAppManager;
    private Toast toast;
    public Controller mController;
    protected AppContext mappcontext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sync manager must exist before onResume and onPause call
        // CookieSyncManager.getInstance to start and stop syncing.
        CookieSyncManager.createInstance(getApplicationContext());
        mAppManager = AppManager.getInstance();
        // Registration happens before the emulator check, so a screen that finishes at once is
        // still known to AppManager when finish asks it to remove the screen.
        mAppManager.addActivity(this);
        // finish only schedules the close, so the rest of onCreate still runs and the views below
        // are still set up.
        if (isEmulatorByBuildModel()) {
            finish();
        }
        // The base layout must be set before initContentView and initErrorView look up their ids,
        // or findViewById returns null for them.
        setContentView(R.layout.activity_base);
        initContentView();
        initErrorView();
        initCookies();
        mappcontext = AppContext.getInstance();
        mController = Controller.getInstant();
    }
    /**
     * True when the lowercased model contains "emulator" or equals "sdk" or "google_sdk". For
     * example, "android sdk built for x86" matches none of these and gives false.
     */
    private boolean isEmulatorByBuildModel() {
        String model = Build.MODEL.toLowerCase();
        boolean res = false;
        res = res || model.contains("emulator");
        res = res || model.equals("sdk");
        res = res || model.equals("google_sdk");
        return res;
    }

    @Override
    public synchronized void finish() {
        if (!isFinishCalled) {
            isFinishCalled = true;
            mAppManager.finishActivity(this);
            super.finish();
        }
    }

    /**
     * Caches every title-bar view and routes all clickable ones through onTitleBtnClickListener,
     * which dispatches on the view id.
     */
    private void initContentView() {
        layout_content = (FrameLayout) this
                .findViewById(R.id.base_layout_content);
        layout_title = this.findViewById(R.id.base_layout_title);
        layout_bg = this.findViewById(R.id.base_title_bg_layout);
        layout_left = (LinearLayout) this.findViewById(R.id.base_layout_left);
        iv_left = (ImageView) this.findViewById(R.id.base_iv_left);
        tv_left_desc = (TextView) this.findViewById(R.id.base_tv_left_desc);
        tv_left = (TextView) this.findViewById(R.id.base_tv_left);
        ll_left_citys = (LinearLayout) this.findViewById(R.id.base_layout_city);
        tvLeftCity = (TextView)this.findViewById(R.id.base_tv_left_city);
        btn_right = (Button) this.findViewById(R.id.base_btn_right);
        btn_right_checknum = (Button)this.findViewById(R.id.base_btn_right_checknum);
        iv_right = (ImageView) this.findViewById(R.id.base_iv_right);
        tv_right = (TextView) this.findViewById(R.id.base_tv_right);
        iv_center = (ImageView) this.findViewById(R.id.base_iv_center);
        tv_center = (TextView) this.findViewById(R.id.base_tv_center);
        // 三个角落键监听
        iv_right.setOnClickListener(onTitleBtnClickListener);
        btn_right.setOnClickListener(onTitleBtnClickListener);
        tv_right.setOnClickListener(onTitleBtnClickListener);
        iv_left.setOnClickListener(onTitleBtnClickListener);
        tv_left.setOnClickListener(onTitleBtnClickListener);
        layout_left.setOnClickListener(onTitleBtnClickListener);
        ll_left_citys.setOnClickListener(onTitleBtnClickListener);
        btn_right_checknum.setOnClickListener(onTitleBtnClickListener);
    }

    /**
     * The error panel forwards its taps to onErrorClick.
     */
    public void initErrorView() {
        layout_error = this.findViewById(R.id.layout_error);
        iv_error = (ImageView) this.findViewById(R.id.error_iv);
        tv_error = (TextView) this.findViewById(R.id.error_tv);
        layout_error.setOnClickListener(onErrorClickListener);
    }

    public void setErrorImage(int resId) {
        iv_error.setImageResource(resId);
    }

    /**
     * Swaps the content frame out for the error panel. Text and image keep whatever was last set
     * unless the Tip or Src variants set them.
     */
    public void showErrorLayout() {
        layout_content.setVisibility(View.GONE);
        layout_error.setVisibility(View.VISIBLE);
    }

    public void showErrorLayoutTip(String errorTip) {
        showErrorLayout();
        tv_error.setText(errorTip);
    }

    public void showErrorLayoutSrc(int resId) {
        showErrorLayout();
        iv_error.setImageResource(resId);
    }

    public void showErrorLayoutTipSrc(String errorTip, int resId) {
        showErrorLayout();
        showErrorLayoutTip(errorTip);
        showErrorLayoutSrc(resId);
    }

    /**
     * Hides both the content and the error panel, leaving only the title bar. showSuccessLayout
     * calls this first and then shows the content.
     */
    public void hideErrorLayout() {
        layout_content.setVisibility(View.GONE);
        layout_error.setVisibility(View.GONE);
    }

    public void showSuccessLayout() {
        hideErrorLayout();
        layout_content.setVisibility(View.VISIBLE);
        layout_error.setVisibility(View.GONE);
    }

    /**
     * Taps on the error panel are handed to onErrorClick, so subclasses react by overriding that
     * method rather than replacing this listener.
     */
    private OnAntiViolenceClickListener onErrorClickListener = new OnAntiViolenceClickListener() {

        @Override
        public void onAVClick(View v) {
            onErrorClick(v);
        }
    };

    /**
     * Empty by default, so tapping the error panel does nothing unless a subclass overrides this
     * method.
     */
    public void onErrorClick(View v) {
    }

    public void showTitle() {
        layout_title.setVisibility(View.VISIBLE);
    }

    public void hideTitle() {
        layout_title.setVisibility(View.GONE);

    }

    /**
     * @Title: addLeftBtn
     * @Description: 在左边添加按钮
     * @param type
     */
    public void addLeftBtn(int type) {
        // Stored before the switch, so even a type with no case here is kept and later passed to
        // onLeftBtnClick.
        curLeftStyle = type;
        showTitle();
        switch (type) {
            case TITLE_TYPE_LEFT_CLOSE:
                tv_left.setVisibility(View.GONE);
                ll_left_citys.setVisibility(View.GONE);
                layout_left.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the description's space in the row while hiding it.
                tv_left_desc.setVisibility(View.INVISIBLE);
                iv_left.setVisibility(View.VISIBLE);
                iv_left.setImageResource(R.drawable.close);
                break;
            // Sets no image and leaves tv_left_desc untouched, so iv_left keeps the drawable it
            // last had: the layout default, or the close icon if TITLE_TYPE_LEFT_CLOSE ran
            // earlier.
            case TITLE_TYPE_LEFT_BACK:
                tv_left.setVisibility(View.GONE);
                ll_left_citys.setVisibility(View.GONE);
                iv_left.setVisibility(View.VISIBLE);
                layout_left.setVisibility(View.VISIBLE);
                break;
            // The city area replaces all other left widgets. Taps on it reach the two-argument
            // onLeftBtnClick along with the view.
            case TITLE_TYPE_LEFT_LIST:
                tv_left.setVisibility(View.GONE);
                layout_left.setVisibility(View.GONE);
                tv_left_desc.setVisibility(View.GONE);
                iv_left.setVisibility(View.GONE);
                ll_left_citys.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Right widgets become INVISIBLE and keep their space, while removeLeftBtn uses GONE.
     */
    public void removeRightBtn() {
        curRightStyle = -1;
        btn_right.setVisibility(View.INVISIBLE);
        btn_right_checknum.setVisibility(View.INVISIBLE);
        iv_right.setVisibility(View.INVISIBLE);
        tv_right.setVisibility(View.INVISIBLE);
    }
    
    public void removeLeftBtn() {
        curLeftStyle = -1;
        tv_left.setVisibility(View.GONE);
        iv_left.setVisibility(View.GONE);
        layout_left.setVisibility(View.GONE);
        tv_left_desc.setVisibility(View.GONE);
        ll_left_citys.setVisibility(View.GONE);
    }

    /**
     * @Title: addRightBtn
     * @Description: 在右边添加按钮
     * @param type
     * @param msg 描述文字内容
     */
    public void addRightBtn(int type, String msg) {
        curRightStyle = type;
        showTitle();
        switch (type) {
            // Here msg carries a drawable resource id as decimal text, for example
            // String.valueOf(R.drawable.x). Text that is not numeric makes Integer.parseInt throw
            // NumberFormatException.
            case TITLE_TYPE_RIGHT_IV_ADD:
                tv_right.setVisibility(View.GONE);
                btn_right.setVisibility(View.GONE);
                btn_right_checknum.setVisibility(View.GONE);
                iv_right.setVisibility(View.VISIBLE);
                iv_right.setImageResource(Integer.parseInt(msg));
                break;
            // Reuses the empty-center code to hide every right widget.
            case TITLE_TYPE_CENTER_NULL:
                tv_right.setVisibility(View.GONE);
                btn_right.setVisibility(View.GONE);
                btn_right_checknum.setVisibility(View.GONE);
                iv_right.setVisibility(View.GONE);
                break;
            case TITLE_TYPE_RIGHT_TXT:
                btn_right.setVisibility(View.GONE);
                btn_right_checknum.setVisibility(View.GONE);
                iv_right.setVisibility(View.GONE);
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setText(msg);
                break;
            // Shows only the code button; msg is not used in this case.
            case TITLE_TYPE_RIGHT_BTN_VCODE:
                tv_right.setVisibility(View.GONE);
                btn_right.setVisibility(View.GONE);
                iv_right.setVisibility(View.GONE);
                btn_right_checknum.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Overload that takes a resource id directly. Only TITLE_TYPE_RIGHT_IV_SHARE is handled, yet
     * any type is still stored in curRightStyle.
     */
    public void addRightBtn(int type, int resId) {
        curRightStyle = type;
        showTitle();
        switch (type) {
            case TITLE_TYPE_RIGHT_IV_SHARE:
                tv_right.setVisibility(View.GONE);
                btn_right.setVisibility(View.GONE);
                btn_right_checknum.setVisibility(View.GONE);
                iv_right.setVisibility(View.VISIBLE);
                iv_right.setImageResource(resId);
                break;
        }
    }

    /**
     * Unlike the side methods, this one does not store the chosen center style.
     */
    public void addCenter(int type, String msg) {
        showTitle();
        switch (type) {
            case TITLE_TYPE_CENTER_TXT:
                iv_center.setVisibility(View.GONE);
                tv_center.setVisibility(View.VISIBLE);
                tv_center.setText(msg);
                break;
            case TITLE_TYPE_CENTER_LOGO:
                iv_center.setVisibility(View.VISIBLE);
                tv_center.setVisibility(View.GONE);
                break;
            case TITLE_TYPE_CENTER_NULL:
                iv_center.setVisibility(View.GONE);
                tv_center.setVisibility(View.GONE);
                // Only the empty-center style changes the bar background. The other center styles
                // never reset it, so the background stays white after this case runs.
                layout_bg.setBackgroundColor(Color.parseColor("#ffffff"));
                break;
        }
    }

    /**
     * Inflating with a null parent drops the root's XML layout params, so MATCH_PARENT is set by
     * hand. Each call adds one more child to the FrameLayout; setContentLayoutForOne clears the
     * old children first.
     */
    public void setContentLayout(int rsId) {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(rsId, null);
        contentView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layout_content.addView(contentView);
    }

    public void setContentLayout(View contentView) {
        contentView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layout_content.addView(contentView);
    }

    public void setContentLayoutForOne(int rsId) {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(rsId, null);
        contentView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layout_content.removeAllViews();
        layout_content.addView(contentView);
    }

    private OnClickListener onTitleBtnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The city area calls the two-argument left callback with the view. The other left
            // views call the one-argument callback, and every right view calls onRightBtnClick
            // with curRightStyle.
            switch (v.getId()) {
                case R.id.base_layout_city:
                    onLeftBtnClick(curLeftStyle, v);
                    break;
                case R.id.base_iv_left:
                case R.id.base_tv_left:
                case R.id.base_layout_left:
                    onLeftBtnClick(curLeftStyle);
                    break;
                case R.id.base_iv_right:
                case R.id.base_tv_right:
                case R.id.base_btn_right:
                case R.id.base_btn_right_checknum:
                    onRightBtnClick(curRightStyle);
                    break;
            }
        }
    };

    /**
     * Closes the screen whatever the style; subclasses override this to change the left action.
     */
    public void onLeftBtnClick(int type) {
        finish();
    }

    public void onLeftBtnClick(int type, View v) {
        finish();
    }

    /**
     * For TITLE_TYPE_LEFT_BACK the description text is set first. Every type then goes to the
     * one-argument callback, which finishes by default.
     */
    public void onLeftBtnClick(int type, String msg) {
        if (type == BaseActivity.TITLE_TYPE_LEFT_BACK) {
            tv_left_desc.setText(msg);
        }
        onLeftBtnClick(type);
    }

    /**
     * Empty by default; subclasses override it to act on curRightStyle.
     */
    public void onRightBtnClick(int type) {
    }

    public void showProgDialog(int styleId) {
		// Skips the dialog once the screen is finishing or destroyed, because showing a dialog on
		// a window that is gone fails. isDestroyed exists only from API 17, hence the version
		// check.
		if(isFinishCalled || isFinishing() || (Build.VERSION.SDK_INT >= 17 && isDestroyed())){
			return;
		}
        // DialogUtil.showProgDialog takes no arguments, so it shows the dialog that
        // newProgInstance has just built. The returned reference is kept for getProgDialog and
        // onDestroy.
        progDialog = DialogUtil.newProgInstance(this, styleId, true, null);
        DialogUtil.showProgDialog();
    }

    /**
     * Builds a dialog of style 1 with fixed confirm and cancel labels, passing the caller's
     * listener and then null after the labels.
     */
    public void showTipDialog(String title, String msg,OnDialogClickListener mOnDialogClickListener) {
        DialogUtil
                .newInstance(this, 1, true, title,
                        msg, "确认", "取消", mOnDialogClickListener, null);
        DialogUtil.showNorDialog();
    }

    public void dismissProgDialog() {
		// Uses the same guard as showProgDialog, so a loading dialog is not cancelled once the
		// screen is finishing or destroyed.
		if(isFinishCalled || isFinishing() || (Build.VERSION.SDK_INT >= 17 && isDestroyed())){
			return;
		}
		DialogUtil.cancelProgDialog();

    }

    /**
     * Error dialogs close themselves when their button is pressed.
     */
    private OnDialogClickListener erroDialogListener = new OnDialogClickListener() {

        @Override
        public void onDialogClick(View v, Dialog mDialog) {
            mDialog.dismiss();
        }

    };

    /**
     * 显示数据加载错误的对话框
     *
     * @param title
     * @param msg
     */
    public void showErrorDialog(String title, String msg) {
        // Closes any loading dialog first, so the spinner does not stay up behind the error
        // message.
        dismissProgDialog();
        DialogUtil.newInstance(this, DialogUtil.DIALOG_STYLE_SINGLE_POS,
                true, title, msg, erroDialogListener);
        DialogUtil.showNorDialog();
    }

    /**
     * One Toast is reused, so fast repeated calls replace the text instead of queuing several
     * toasts. It is built on the application context rather than on this screen.
     */
    public void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(getApplication(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public void showToast(int strid) {
        String msg = getResources().getString(strid);
        showToast(msg);
    }

    public void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * The generic return lets callers skip the cast, as in TextView t = getView(id). It returns
     * null when the id is not in the layout.
     */
    @SuppressWarnings("unchecked")
    public final <E extends View> E getView(int id) {
        try {
            return (E) findViewById(id);
        } catch (ClassCastException ex) {
            Log.e("View", "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }

    public Dialog getProgDialog() {
        return progDialog;
    }

    /**
     * Returns null here; screens that host a WebView can override it.
     */
    public WebView getWeb() {
        return null;
    }

    /**
     * cookieKeyVal is static, so the table of app and device cookies is built once per process and
     * shared by every screen. syncObj serialises cookie writes across screens.
     */
    private static String ussid = null;
    private static String[][] cookieKeyVal = null;
    public static final Object syncObj = new Object();
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Shared data and the bitmap helper are refreshed each time a screen comes to the front,
        // and cookies are pushed again in case another screen changed them.
        Controller.initSportsTypes();
        Controller.initCities();
        BitmapHelp.reset();
        initCookies();

        // The splash screen is left out of the SchemaHandler cookie setup.
        if(!(this instanceof SplashActivity)){
            SchemaHandler.initCookie(this, null);
        }
        
        // Syncing is started here and stopped in onPause.
        CookieSyncManager.getInstance().startSync();
    }

    /**
     * Pushes each fixed name and value pair into the WebView cookie store and into HttpTools, then
     * reconciles the session values. Values saved in preferences are pushed out; if none are
     * saved, values that HttpTools already holds are copied into preferences.
     */
    protected void initCookies() {
        // Built on first use, before the lock is taken.
        if(cookieKeyVal==null){
            initCookiesData();
        }
        synchronized (syncObj) {
            CookieManager.getInstance().setAcceptCookie(true);//允许传cookie
            HttpTools http = HttpTools.getInstance();

            for (int i = 0; i < cookieKeyVal.length; i++) {
                final String[] tmp = cookieKeyVal[i];
                CookieManager.getInstance().setCookie("http://api.sportsapp.example",
                        tmp[0] + "=" + tmp[1]);
                http.addCookies(getCookie(tmp[0], tmp[1]));
            }
            SharedPreferences sp = getSharedPreferences("CONSTANT",
                    Context.MODE_PRIVATE);
            final Editor edit = sp.edit();
            // A saved ussid is pushed to both stores. If none is saved, a value that HttpTools
            // already holds is stored instead.
            String ussid = sp.getString("prefUSSID", "");
            if (!TextUtils.isEmpty(ussid)) {
                CookieManager.getInstance().setCookie("http://api.sportsapp.example",
                        "ussid=" + ussid);
                http.addCookies(getCookie("ussid", ussid));
            } else {
                ussid = http.getCookie("ussid");
                if (!TextUtils.isEmpty(ussid)) {
                    edit.putString("prefUSSID", ussid);
                }
            }
            String uid = sp.getString("uid", "");
            String sid = sp.getString("sid", "");
            // uid and sid are pushed only when both are saved. Otherwise each is copied from
            // HttpTools on its own, so preferences may end up with just one of them, and the next
            // call takes this else branch again.
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sid)) {
                CookieManager.getInstance().setCookie("http://api.sportsapp.example",
                        "uid=" + uid);
                http.addCookies(getCookie("uid", uid));

                CookieManager.getInstance().setCookie("http://api.sportsapp.example",
                        "sid=" + sid);
                http.addCookies(getCookie("sid", sid));
            } else {
                uid = http.getCookie("uid");
                if (!TextUtils.isEmpty(uid)) {
                    edit.putString("uid", uid);
                }
                sid = http.getCookie("sid");
                if (!TextUtils.isEmpty(sid)) {
                    edit.putString("sid", sid);
                }
            }
            // apply writes asynchronously and runs even when nothing was put.
            edit.apply();
        }
    }
    /**
     * Maps the default locale to a language code by substring checks in order. For example "en-us"
     * gives en, "zh-cn" gives zh_s, "zh-tw" gives zh_t, and anything else gives an empty value. A
     * missing package keeps appVersion at "0.0.0".
     */
    private void initCookiesData(){
        String appVersion = "0.0.0";
        String languageStr;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            appVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Locale locale = Locale.getDefault();
        StringBuffer buffer = new StringBuffer();
        String language = locale.getLanguage();

        if (language != null) {
            buffer.append(language.toLowerCase());
            String country = locale.getCountry();
            if (country != null) {
                buffer.append("-").append(country.toLowerCase());
            }
        } else {
            buffer.append("en");
        }

        // The "en" check comes first, so any tag containing "en" maps to en before the Chinese
        // checks are tried.
        if (buffer.toString().indexOf("en") >= 0) {
            languageStr = "en";
        } else if (buffer.toString().indexOf("zh-cn") >= 0) {
            languageStr = "zh_s";
        } else if (buffer.toString().indexOf("zh") >= 0) {
            languageStr = "zh_t";
        } else {
            languageStr = "";
        }
        // Each row is a cookie name and its value. The imei row reads the value stored under that
        // key in the local store.
        cookieKeyVal = new String[][]{
                {"adid", String.valueOf(new DeviceUuidFactory(this).getDeviceUuid())},
                {"market", "Baidu"},
                {"app_type", "ad_reborn"},
                {"app_ver", appVersion},
                {"model", Build.MODEL},
                {"os_ver", "Android " + Build.VERSION.RELEASE},
                {"language", languageStr},
                {"imei",new LocalDataBase(this,"someinfo").get("imei")}
        };
    }

    /**
     * Builds a cookie for the API host with root path, version 0 and no secure-only flag, for
     * HttpTools to send.
     */
    private BasicClientCookie getCookie(String key, String val) {
        BasicClientCookie cookie = new BasicClientCookie(key, val);
        cookie.setDomain("api.sportsapp.example");
        cookie.setPath("/");
        cookie.setVersion(0);
        cookie.setSecure(false);
        return cookie;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a loading dialog that is still showing, so its window is not left attached to
        // a destroyed screen.
        if (progDialog != null && progDialog.isShowing()) {
            progDialog.dismiss();
        }
        if (mAppManager != null) {
            // A screen destroyed without finishing (e.g. rotated) only leaves the stack; finishing
            // it here would close the screen that replaces it.
            isFinishCalled = true;
            mAppManager.finishActivity(this);
        }
        // Clearing the view and helper fields lets them be collected even if something still holds
        // a reference to this activity.
        layout_title = null;
        layout_bg=null;
        tv_left=null;
        layout_left=null;
        iv_left=null;
        tv_left_desc=null;
        ll_left_citys=null;
        btn_right=null;
        btn_right_checknum=null;
        iv_right=null;
        tv_right=null;
        iv_center=null;
        tv_center=null;
        layout_content=null;
        progDialog=null;
        errDialog=null;
        iv_error=null;
        tv_error=null;
        layout_error=null;
        mAppManager=null;
        toast=null;
        tvLeftCity=null;
        super.onDestroy();
    }

    public void toActivity(Class<?> toClsActivity) {
        toActivity(toClsActivity, null);
    }

    /**
     * Extras are added only when a bundle is given.
     */
    public void toActivity(Class<?> toClsActivity, final Bundle bundle) {
        final Intent intent = new Intent(BaseActivity.this, toClsActivity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Opens on today's date and writes the pick as year.month.day without zero padding. Month is
     * monthOfYear plus one because Calendar months start at 0, so a monthOfYear of 2 with
     * dayOfMonth 5 ends in ".3.5".
     */
    public void showDateDialog(final Context context, final TextView tv) {
        final Calendar calendar = Calendar.getInstance();
        final DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(final DatePicker view,
                                          final int year, final int monthOfYear,
                                          final int dayOfMonth) {
                        tv.setText(year + "." + (monthOfYear + 1) + "."
                                + dayOfMonth);
                    }
                }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        datePickerDialog.setCancelable(true);
        datePickerDialog.show();
    }

    /**
     * Despite the name, only a date is picked; it is written with dashes, for example a
     * monthOfYear of 0 with dayOfMonth 9 ends in "-1-9".
     */
    public void showDateTimeDialog(final Context context, final TextView tv) {

        final Calendar calendar = Calendar.getInstance();
        final DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(final DatePicker view,
                                          final int year, final int monthOfYear,
                                          final int dayOfMonth) {
                        tv.setText(year + "-" + (monthOfYear + 1) + "-"
                                + dayOfMonth);
                    }
                }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        datePickerDialog.setCancelable(true);
        datePickerDialog.show();
    }

    /**
     * A 24-hour picker that opens at the current time and writes hour-minute without padding, so
     * 9:05 becomes "9-5".
     */
    public void showTimeDialog(final Context context, final TextView tv) {

        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);

        final TimePickerDialog datePickerDialog = new TimePickerDialog(context,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(final TimePicker view,
                                          final int hourOfDay, final int minute) {
                        tv.setText(hourOfDay + "-" + minute);
                    }
                }, hour, minute, true);
        datePickerDialog.setCancelable(true);
        datePickerDialog.show();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }
}

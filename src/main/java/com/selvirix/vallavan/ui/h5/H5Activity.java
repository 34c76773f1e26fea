/*
 * Shows a web page inside a titled activity and sends page-driven navigation, activity results and
 * photo picking through a SchemaHandler and a BzlWebChromeClient. onCreate reads the URL and a
 * fromSplash flag from the extras, builds the WebView with its clients, loads the page, and then
 * lets the SchemaHandler process extra data. The handler gets that call again on every restart and
 * new intent. The back button and title buttons walk the page history or leave the screen; when
 * the screen was opened from the splash path, leaving goes to the home or login screen depending
 * on Constant.ISLOGIN.
 */
package com.selvirix.vallavan.ui.h5;

import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.selvirix.vallavan.controller.BaseController;
import com.selvirix.vallavan.ui.BaseMessageActivity;
import com.selvirix.vallavan.ui.HomeActivity;
import com.selvirix.vallavan.ui.LoginActivity;
import com.selvirix.vallavan.util.CU;
import com.selvirix.vallavan.utils.Constant;
import com.prironor.photopicker.PhotoPickerActivity;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class H5Activity extends BaseMessageActivity {
	private WebView web;
	private BzlWebChromeClient mClient;
	private String url;
	private boolean fromSplash;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Used only when the intent carries no extras at all; with extras present, url is replaced
		// by the "url" entry.
		url = "http://api.sample-host.example/m/test/iosLogin";
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			url = bundle.getString("url");
			fromSplash = bundle.getBoolean("fromSplash", false);
		}
		// Order matters: initWebView sets mSchemaHandler, which processExtraData uses right after
		// loading.
		initTitle();
		initWebView();
		web.loadUrl(url);
		processExtraData();
	}

	@Override
	public WebView getWeb() {
		return web;
	}

	protected void initTitle() {
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		addCenter(TITLE_TYPE_CENTER_TXT, "初炼");
		addRightBtn(TITLE_TYPE_RIGHT_TXT, "关闭");
	}

	@SuppressWarnings("static-access")
	protected void initWebView() {
		// The WebView is built on a wrapper so onDestroy can later point its base context at the
		// application context instead of this activity.
		MutableContextWrapper contextWrapper = new MutableContextWrapper(this);
		web = new WebView(contextWrapper);
		// API 19 and above render the WebView on a hardware layer, older versions on a software
		// layer.
		if (Build.VERSION.SDK_INT >= 19) {
			web.setLayerType(web.LAYER_TYPE_HARDWARE, null);
		} else {
			web.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		CU.initWebView(web, this);
		super.setContentLayout(web);
		@SuppressWarnings("unused")
		JavaScriptInterface jsOjb = new JavaScriptInterface(this, web);
		mClient = new BzlWebChromeClient(this);
		web.setWebChromeClient(mClient);
		mSchemaHandler = new SchemaHandler(this);
		web.setWebViewClient(mSchemaHandler);
		web.setScrollbarFadingEnabled(true);
		web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	}

	private SchemaHandler mSchemaHandler;

	@Override
	public void onRestart() {
		super.onRestart();
		processExtraData();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		processExtraData();

	}

	private void processExtraData() {
		mSchemaHandler.handleExtraData();
	}

	/**
	 * NEW_TASK lets a non-activity context start the screen. A null context does nothing.
	 */
	public static void startIntent(Context context, Bundle bundle) {
		if (context != null) {
			Intent intent = new Intent();
			// Activity栈中添加新的Activity管理
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(context, H5Activity.class);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			context.startActivity(intent);
		}
	}

	/**
	 * A null or empty url starts nothing; otherwise it is wrapped into the "url" extra that
	 * onCreate reads.
	 */
	public static void startIntent(Context context, String url) {
		if (!TextUtils.isEmpty(url)) {
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			startIntent(context, bundle);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each result goes first to the SchemaHandler with the WebView, then to the chrome client.
		mSchemaHandler.handleActivityResult(web, requestCode, resultCode, data);
		mClient.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onLeftBtnClick(int id) {
		// Page history is used up first. At the first page, the splash path goes on to home or
		// login, and the normal path closes the screen.
		if (web.canGoBack()) {
			web.goBack();
		} else {
			if (fromSplash) {
				startActivity();
			} else {
				super.onLeftBtnClick(id);
				finish();
			}
		}
	}

	@Override
	public void onRightBtnClick(int id) {
		// Unlike the back button, this leaves the screen directly without walking page history.
		if (fromSplash) {
			startActivity();
		} else {
			super.onRightBtnClick(id);
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// WebView timers are process-wide, so pausing in onPause and resuming here also affects
		// any other WebView in the app.
		web.resumeTimers();
	}

	@Override
	public void onPause() {
		super.onPause();
		web.pauseTimers();
	}

	@Override
	public void onDestroy() {
		// Rebasing the wrapper stops the WebView from holding this activity while its delayed
		// teardown is still pending.
		if (web.getContext() instanceof MutableContextWrapper) {
			MutableContextWrapper mContext = (MutableContextWrapper) web
					.getContext();
			mContext.setBaseContext(getApplicationContext());
		}
		web.clearHistory();
		// Teardown waits for the zoom-controls timeout and then posts back to the UI thread,
		// because the Timer runs on its own thread and WebView calls must run on the UI thread.
		long timeout = ViewConfiguration.getZoomControlsTimeout();
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() { // UI thread
					@Override
					public void run() {
						web.stopLoading();
						((ViewGroup) web.getParent()).removeView(web);
						web.removeAllViews();
						web.destroyDrawingCache();
						web.destroy();
						// After this runs, web is null, which is why reload checks it.
						web = null;
					}
				});
			}
		};
		timer.schedule(task, timeout);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// On the splash path the back key skips page history entirely, which is not what the
		// title's back button does.
		if (fromSplash) {
			startActivity();
		} else {
			if (web.canGoBack()) {
				web.goBack();
			} else {
				super.onBackPressed();
			}
		}
	}

	/**
	 * The login branch sets the static LoginActivity.isFromSplash flag before starting login. Both
	 * branches then finish this screen.
	 */
	public void startActivity() {
		if (Constant.ISLOGIN) {
			HomeActivity.startIntent(this, null);
		} else {
			LoginActivity.isFromSplash = true;
			LoginActivity.startIntent(this, null);
		}
		finish();
	}

	public void reload() {
		if (null != web) {
			web.reload();
		}
	}

	// 选择图片
	public void pickPhotos(int max) {
		Intent intent = new Intent(this, PhotoPickerActivity.class);
		intent.putExtra("is_show_camera", true);
		// max 0 picks a single photo, any other value several. The result returns through
		// onActivityResult with request code PICK_PHOTO.
		intent.putExtra("select_mode", max == 0 ? PhotoPickerActivity.MODE_SINGLE : PhotoPickerActivity.MODE_MULTI);
		intent.putExtra("max_num", max);
		startActivityForResult(intent, BaseController.PICK_PHOTO);
	}
}

/*
 * Launch screen that registers with the WeChat SDK, restores the saved city and decides whether a
 * start promotion is fetched. It also starts a Baidu location client whose listener keeps the
 * app-wide coordinates current. Each onResume then moves to a background thread that loads default
 * configs, sets the user agent and cookies, and fires the home, train, global and food config
 * requests. Navigation to HomeActivity goes through the synchronized onComplete, guarded by a flag
 * so it runs once. When isFirst is set, the promotion reply and a two second timer race to call
 * it; otherwise it runs as soon as the requests are sent.
 */
package com.selvirix.vallavan.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.api.common.GlobalConfApi;
import com.selvirix.vallavan.api.common.HomeApi;
import com.selvirix.vallavan.api.train.Train2Api;
import com.selvirix.vallavan.api.train.TrainApi;
import com.selvirix.vallavan.constants.TempConst;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.EntityStartPromotion;
import com.selvirix.vallavan.entity.resp.EntityLoginBody;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.LocalDataBase;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.EnvUtil;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.SharePreferenceUtils;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;

public class SplashActivity extends BaseActivity {

	private static final int SHOW_TIME_MIN = 3000;

	private long mStartTime;
	private ImageView m_ivSplash;

	public MyLocationListenner myListener;
	private LocationClient mLocClient;
	private LocalDataBase infoLocalDatabase;
	private LocalDataBase mLocalDataBase;
	private boolean isFirst = false;
	/**
	 * 全局Application
	 */
	private AppContext m_appContext;
	private boolean isGoHome = false;
	private String IMEI;
	public SplashActivity() {
		myListener = new MyLocationListenner();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("==>", "onCreate : " + 0);
		// Marks the start time so onComplete can log how long the launch took.
		TempConst.prevTime = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		m_ivSplash = (ImageView) findViewById(R.id.imageview);

		mStartTime = System.currentTimeMillis();

		// 将应用注册到微信
		regToWx();
		m_appContext = AppContext.getInstance();
		infoLocalDatabase = new LocalDataBase(this, "someinfo");
		int previousVersion = getSharedPreferences("CONSTANT", MODE_PRIVATE).getInt(
				"prefPreviousVersion", 0);
		// On a launch where the stored value is missing (default 0) or not 2, the value 2 is
		// saved, FIRST is reset to false and no promotion is fetched. Later launches read FIRST
		// instead.
		if (previousVersion != 2) {
			SharedPreferences sp = getSharedPreferences("CONSTANT", MODE_PRIVATE);
			SharedPreferences.Editor spEditor = sp.edit();
			spEditor.putInt("prefPreviousVersion", 2);
			spEditor.putBoolean("FIRST", false);
			spEditor.apply();
			isFirst = false;
		} else {
			isFirst = SharePreferenceUtils.getBoolean(this, "FIRST");
		}

		initCookies();
		try {
			mLocalDataBase = new LocalDataBase(this, "globalsetting");
			// The saved city id is parsed, falling back to defaultCity; a bad stored value is
			// caught and leaves mCitiID as it was.
			GlobalController.mCitiID = Integer.parseInt(mLocalDataBase.get("saveCity", String.valueOf(GlobalController.defaultCity)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Colouring the status bar needs API 21, so older devices keep the default.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			Window window = this.getWindow();//定义窗体
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);// 状态栏颜色和背景
			window.setStatusBarColor(getResources().getColor(R.color.main_color));
		}

		/* 定位实现 */
		// 定位初始化
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A scan span of 800 asks the client for repeated fixes about every 800 ms rather than a
		// single one, so the listener keeps firing while this screen lives.
		option.setScanSpan(800);
		mLocClient.setLocOption(option);
		// 开始定位
		mLocClient.start();
	}

	/**
	 * Login state is shared through Constant.ISLOGIN and AppContext.userInfo. Every failure path
	 * clears both, and a null result leaves them untouched.
	 */
	private static void getUserInfo() {
		Controller.getInstant().getUserInfo(new BaseCallback() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Constant.ISLOGIN = false;
				AppContext.getInstance().userInfo = null;
			}

			@Override
			public void onSuccess(String result) throws Exception {
				if (result != null) {
					EntityLoginBody entity = GsonQuick.fromJsontoBean(result, EntityLoginBody.class);
					// A null entity or head throws here and lands in the catch, which treats it as
					// logged out.
					try {
						if (entity.head.retCode == 0) {
							Constant.ISLOGIN = true;
							AppContext.getInstance().userInfo = entity.body;
						} else {
							Constant.ISLOGIN = false;
							AppContext.getInstance().userInfo = null;
						}
					} catch (Exception e) {
						Constant.ISLOGIN = false;
						AppContext.getInstance().userInfo = null;
					}
				}
			}

			@Override
			public void onSuccessWithoutSuccessCode(EntityBase entityBase)
					throws Exception {
				// A reply without the success code is handled exactly like a network failure.
				onFailure(null, null);
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		getUserInfo();
		// init does blocking work such as config loading and package lookup, so it runs off the
		// main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				init();
			}
		}).start();

	}

	private void init() {
		BaseApi.initSharedPreferences(getApplicationContext());
		getUserInfo();

		mController.loadMainPageGuideDefault(this);
		mController.loadGlobalConfDefault(this);
		mController.loadH5ConfDefault(this);
		mController.loadTrainConfDefault(this);
		mController.loadTrainFilterConfDefault(this);

		HttpTools httpTools = HttpTools.getInstance();

		PackageManager pm = getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
			// This yields a string like "vallavan/<versionName> (<BRAND>-<MODEL>;Android
			// <release>;) ", sent with later HttpTools requests.
			httpTools.configUserAgent("vallavan/" + pi.versionName + " (" + Build.BRAND + "-" + Build.MODEL
					+ ";Android " + Build.VERSION.RELEASE + ";) ");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		EnvUtil.checkAndSaveStoragePath(this);

		try {
			// getDeviceId can throw SecurityException without the phone permission. Either caught
			// exception leaves IMEI empty and nothing is saved.
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			IMEI = tm.getDeviceId();
			infoLocalDatabase.save("imei", IMEI);
		} catch (SecurityException e) {
			IMEI = "";
		}catch (NullPointerException e) {
			IMEI = "";
		}

		// Saved cookies are applied before the config requests below, so those requests carry
		// them.
		httpTools.configSavedCookies(this);

		mController.getMainPageGuide(HomeApi.getCallback(this));
		mController.getTrainConf(TrainApi.getCallback(this));
		mController.getTrainFilter(Train2Api.getCallback(this));

		// 获取配置文件版本号
		String mConfVerValue = SharePreferenceUtils.getString(
				this, "ConfigVersion");
		// The stored config version strings go out with the global and food config requests.
		mController.getGlobalConf(mConfVerValue, GlobalConfApi.getCallback(this));
		String mFoodConfVerValue = SharePreferenceUtils.getString(this, "PunchFoodConfigVersion");
		mController.getFoodConf(mFoodConfVerValue, GlobalConfApi.getFoodConfCallback(this));
		
		if (isFirst) {
			Type promotion_type = new TypeToken<BaseEntityBody<EntityStartPromotion>>() {}.getType();
			mController.getMainPicPromotion("" + GlobalController.mCitiID
					, new GenericCallbackForObj<EntityStartPromotion>(promotion_type) {

				@Override
				public void onSuccessForObj(EntityStartPromotion body) throws Exception {
					// These statics hand the promotion to HomeActivity, which is started by the
					// onComplete call that follows.
					HomeActivity.startIdx = Integer.MAX_VALUE;
					HomeActivity.mAdData = body;
					onComplete();
				}

				@Override
				public void onFailure(HttpException error, String msg) throws Exception {
					onComplete();
				}

				@Override
				public void onSuccessWithoutSuccessCode(EntityBase entityBase) throws Exception {
					onComplete();
				}
			});

			// This timer caps the wait for the promotion at two seconds; whichever of it and the
			// callback comes first wins, and the second call does nothing.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(2 * 1000L);
					} catch (InterruptedException e) {
					}
					onComplete();
				}
			}).start();
		} else {
			onComplete();
		}

	}

	/**
	 * This is synchronized because callers come from the network callback and from the timer
	 * thread; isGoHome makes sure only the first caller starts HomeActivity and finishes this
	 * screen.
	 */
	private synchronized void onComplete() {
		if (!isGoHome) {
			long time = System.currentTimeMillis();
			Log.i("==>", "onComplete : " + (System.currentTimeMillis() - TempConst.prevTime));
			TempConst.prevTime = time;
			isGoHome = true;

			HomeActivity.startIntent(SplashActivity.this, null);
			finish();
		}
	}

	/**
	 * 定位：继承BDLocationListener,返回定位result
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			double lon = location.getLongitude();
			double lat = location.getLatitude();
			// A zero longitude counts as no fix, so the last saved value is used instead. If that
			// value is missing or cannot be parsed the result is 0, and with no database the
			// previous value stays.
			if (lon != 0) {
				if (infoLocalDatabase != null) {
					infoLocalDatabase.save("lon", "" + location.getLongitude());
				}
				m_appContext.Longitude = lon;
			} else {
				try {
					if (infoLocalDatabase != null) {
						m_appContext.Longitude = infoLocalDatabase.get("lon") == null ? 0 :
								Double.parseDouble(infoLocalDatabase.get("lon"));
					}
				} catch (Exception e) {
					m_appContext.Longitude = 0;
				}
			}
			// Latitude follows the same rule: a non-zero value is saved and used, and zero falls
			// back to the stored "lat".
			if (lat != 0) {
				if (infoLocalDatabase != null) {
					infoLocalDatabase.save("lat", "" + location.getLatitude());
				}
				m_appContext.Latitude = lat;
			} else {
				try {
					if (infoLocalDatabase != null) {
						m_appContext.Latitude = infoLocalDatabase.get("lat") == null ? 0 :
								Double.parseDouble(infoLocalDatabase.get("lat"));
					}
				} catch (Exception e) {
					m_appContext.Latitude = 0;
				}
			}
		}

	}

	/**
	 * 微信
	 */
	private void regToWx() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI api = WXAPIFactory.createWXAPI(this.getApplicationContext(), "YOUR_WX_APP_ID");
		// 将应用的appId注册到微信
		api.registerApp("YOUR_WX_APP_ID");
	}

	@Override
	protected void onDestroy() {
		// The client is stopped before its listener is removed. Nulling the database fields
		// afterwards makes any late callback skip its saves.
		if (mLocClient != null) {
			mLocClient.stop();
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient = null;
		}
		if(infoLocalDatabase != null){
			infoLocalDatabase = null;
		}
		if(mLocalDataBase != null){
			mLocalDataBase = null;
		}
		if(myListener != null){
			myListener = null;
		}
		super.onDestroy();
	}
}

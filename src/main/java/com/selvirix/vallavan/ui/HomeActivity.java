/*
 * Runs the app's three-tab home screen: tab layouts switch a pager of three fragments whose paging
 * is disabled, while a splash view overlays it until a delayed runnable removes it or starts the
 * guide, login or city-picking screen. onCreate wires the tabs, builds the splash and fragment
 * list, then initData starts message polling, reports location when logged in, checks whether a
 * city must be picked and attaches the adapter. The static startIdx carries the chosen tab across
 * resumes and instances, and each tab click also runs the unread-message check that can add a dot
 * badge. HomeHandler lets messages 0 to 2 switch tabs.
 */
package com.selvirix.vallavan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selvirix.vallavan.adapter.ExtFragmentPagerAdapter;
import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.api.message.MessageApi;
import com.selvirix.vallavan.constants.TempConst;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityFondnessState;
import com.selvirix.vallavan.entity.EntityGetPosition;
import com.selvirix.vallavan.entity.EntityStartPromotion;
import com.selvirix.vallavan.entity.message.EntityMsgCount;
import com.selvirix.vallavan.frgt.RebornFragment;
import com.selvirix.vallavan.frgt.MyVallavanFragment;
import com.selvirix.vallavan.frgt.SquareFragment;
import com.selvirix.vallavan.frgt.base.CityFragment;
import com.selvirix.vallavan.interfaces.FindCoachFrgInterface;
import com.selvirix.vallavan.lib.ui.ExceptionImageView;
import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.system.LocalDataBase;
import com.selvirix.vallavan.ui.findcoach.CoachListActivity;
import com.selvirix.vallavan.ui.fondness.FondnessSportsActivity;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.ui.mineledong.SelectCityActivity;
import com.selvirix.vallavan.util.BadgeUtils;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.Constant;
import com.selvirix.vallavan.utils.GsonQuick;
import com.selvirix.vallavan.utils.HttpTools;
import com.selvirix.vallavan.utils.LPUtils;
import com.selvirix.vallavan.utils.LogUtils;
import com.selvirix.vallavan.utils.SharePreferenceUtils;
import com.selvirix.vallavan.utils.message.PollingUtils;
import com.selvirix.vallavan.views.SwipeCtrlViewPager;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.readystatesoftware.viewbadger.BadgeView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements View.OnClickListener, FindCoachFrgInterface, ViewPager.OnPageChangeListener {

	public static final int				H5CONFIG_MODIFY		= 1999;
	/**
	 * Positions in both the fragments list and the pager; initFragments inserts in this order, and
	 * the tab with the same index in mTabList selects that page.
	 */
	public static final int				FRG_THIN			= 0;
	public static final int				FRG_SQUARE			= 1;
	public static final int				FRG_SETTING			= 2;

	/**
	 * Integer.MAX_VALUE marks "no tab chosen yet"; onResume falls back to tab 0 for any value not
	 * below the tab count.
	 */
	public static int					startIdx			= Integer.MAX_VALUE;

	public static final int				time_to_wait		= 3000;	// splash
																// time

	private Context						mContext;

	/**
	 * Indexed like the fragments: 0 is the thin tab, 1 discovery, 2 mine; onClick, onResume and
	 * HomeHandler all look tabs up by these indices.
	 */
	private LinearLayout[]				mTabList			= new LinearLayout[3];
	private SwipeCtrlViewPager			viewPager;
	private LocalDataBase				mLocalDataBase;
	/**
	 * Holds lon, lat and imei read by sendInfoToServer, under the "someinfo" store name.
	 */
	private LocalDataBase				infoLocalDatabase;
	private LocalDataBase				settingLocalDatabase;
	public static boolean				shouldRefresnEnjoyThinFragment;

	private List<Fragment>				fragments			= new ArrayList<Fragment>();
	private ImageView					ivTrain;
	/**
	 * Only mBVTrain is ever assigned in this class, by the unread-message check.
	 */
	private BadgeView					mBVTrain, mBVMyVallavan, mBVLian;

	/**
	 * Set synchronously when no city is saved, or later by the position callback; the splash
	 * runnable reads it once, so a callback arriving after the 3-second delay does not start the
	 * city picker on this launch.
	 */
	private boolean						isNeedRepickCity	= false;
	/**
	 * Starts at 0, so the first back press always shows the toast.
	 */
	private long					m_lExitTime;		  // Back
															// buffer
	private Handler						mHomeHandler;
	// splash
	public static EntityStartPromotion	mAdData				= null;
	private Runnable					mSplashDelayRunnable;
	/**
	 * Once true, onResume removes the splash container; set by the ad tap or at the end of the
	 * delayed runnable.
	 */
	private boolean						isSplashInited		= false;
	private ExceptionImageView			m_ivSplash;
	/**
	 * Set when the ad tap opens the H5 page, which makes the delayed runnable return before
	 * launching login or hiding the splash.
	 */
	private boolean						isAlreadyStart		= false;
	private boolean						isFirst				= false;
	private String							mainpage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		mContext = this;
		mTabList[2] = (LinearLayout) findViewById(R.id.coach_frg_mine);
		mTabList[1] = (LinearLayout) findViewById(R.id.coach_discovery);
		mTabList[0] = (LinearLayout) findViewById(R.id.coach_thin);

		for (LinearLayout liner : mTabList) {
			liner.setOnClickListener(this);
		}
		// The handler only keeps a weak reference, so queued messages do not hold the activity in
		// memory.
		mHomeHandler = new HomeHandler(new WeakReference<HomeActivity>(HomeActivity.this));

		// initViews must come first: initSplash posts onto viewPager and initSelectCity reads
		// mLocalDataBase; initFragments must precede initData, which hands the list to the
		// adapter.
		initViews();

		initSplash();

		initFragments();
		initData();

		MobclickAgent.updateOnlineConfig(this);
		mController.checkUpdate(this);

	}

	private void initSplash() {
		// When the stored flag reads false, the delayed runnable treats this as the first run and
		// opens the guide.
		isFirst = SharePreferenceUtils.getBoolean(this, "FIRST");
		if (mAdData != null) {
			m_ivSplash = (ExceptionImageView) findViewById(R.id.imageview);
			BitmapHelp.getNewBitmapUtils(this, R.drawable.bg_white).display(m_ivSplash, mAdData.pic_url);
			m_ivSplash.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isSplashInited = true;
					if (!TextUtils.isEmpty(HomeActivity.mAdData.url)) {
						isAlreadyStart = true;
						Bundle bundle = new Bundle();
						bundle.putString("url", HomeActivity.mAdData.url);
						bundle.putBoolean("fromSplash", true);
						H5Activity.startIntent(mContext, bundle);
					}
				}
			});
		}
		// Fires once, 3000 ms after creation: the city picker if needed, then either the guide
		// (first run, which also stores FIRST as true) or, if the ad was not opened, hiding the
		// splash for logged-in users or the login screen otherwise.
		mSplashDelayRunnable = new Runnable() {

			@Override
			public void run() {

				if (isNeedRepickCity) {
					goSelectCityActivity();
				}

				// mContext is cleared in onDestroy, so the launches below are skipped if the
				// runnable still fires afterwards.
				if (mContext != null) {

					if (!isFirst) {
						SharePreferenceUtils.saveBoolean(mContext, "FIRST", true);
						GuideActivity.startIntent(mContext, null);

					} else {
						if (isAlreadyStart) {
							return;
						}

						if (Constant.ISLOGIN) {
							hideSplashContainer();
						} else {
							LoginActivity.isFromSplash = true;
							LoginActivity.startIntent(mContext, null);
						}
					}

					isSplashInited = true;
					Log.i("==>", "isSplashInited : " + (System.currentTimeMillis() - TempConst.prevTime));
				}
			}
		};
		// Posted on viewPager so onDestroy can cancel it through the same view.
		viewPager.postDelayed(mSplashDelayRunnable, 3000);
	}

	private void hideSplashContainer() {
		// Any exception, including a NullPointerException when the container is already detached
		// or missing, is swallowed, so the repeated calls from onResume do nothing once the splash
		// is gone.
		try {
			View v = getView(R.id.splash_container);
			((ViewGroup) v.getParent()).removeView(v);
		} catch (Exception e) {

		}
	}

	private void initPollingService() {
		// Stored as text with default "true"; Boolean.parseBoolean makes any value other than a
		// case-insensitive "true" turn polling off.
		boolean messageSwitch = Boolean.parseBoolean(settingLocalDatabase.get("setting_message", "true"));
		if (messageSwitch) {
			PollingUtils.startPollingService(getApplicationContext());
		}
	}

	private void initFragments() {
		// add(index, ...) into the empty list fixes the order to the FRG constants; onClick casts
		// entries 0 and 1 to CityFragment, so those two must stay of that type.
		fragments.add(FRG_THIN, new RebornFragment().setFlag(FRG_THIN));
		fragments.add(FRG_SQUARE, new SquareFragment().setFlag(FRG_SQUARE));
		fragments.add(FRG_SETTING, new MyVallavanFragment());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only delegates; the city picker's result for request code 1 is not read here.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private void initData() {

		initPollingService();
		if (Constant.ISLOGIN) {
			sendInfoToServer();
		}
		initSelectCity();
		// With paging off, pages change only through setCurrentItem in onClick; a limit of 2 keeps
		// all three fragments alive off screen.
		viewPager.setPagingEnabled(false);
		viewPager.setAdapter(new ExtFragmentPagerAdapter(getSupportFragmentManager(), fragments));
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	private void sendInfoToServer() {
		// A one-way POST with a null callback, so neither the response nor a failure reaches the
		// activity.
		if (Constant.ISLOGIN) {
			HttpUtils http = HttpTools.getInstance();
			RequestParams param = new RequestParams();
			param.addQueryStringParameter("lon", infoLocalDatabase.get("lon"));
			param.addQueryStringParameter("lat", infoLocalDatabase.get("lat"));
			param.addQueryStringParameter("imei", infoLocalDatabase.get("imei"));
			param.addQueryStringParameter("sys", Build.VERSION.RELEASE);
			param.addQueryStringParameter("phone", Build.BRAND + "-" + Build.MODEL);
			param.addQueryStringParameter("platform", "ad_reborn");
			param.addQueryStringParameter("version", LPUtils.getVersion(this));
			http.send(HttpRequest.HttpMethod.POST, "https://api.sports.example/userinfo/UpdateLocation", param, null);
		}
	}

	private void initSelectCity() {
		// "0", also the default when nothing is saved, means no city was chosen and the user must
		// pick one.
		String saveCityid = mLocalDataBase.get("saveCity", "0");
		if ("0".equals(saveCityid)) {
			isNeedRepickCity = true;
		} else {

			Type type = new TypeToken<BaseEntityBody<EntityGetPosition>>() {
			}.getType();
			Log.e("city--", "HomeActivity:  " + mappcontext.Longitude + "---" + mappcontext.Latitude);
			// Sends the app context's current latitude and longitude with the global city id; a
			// body with repick_city == 1 asks for a new choice.
			mController.getPosition(mappcontext.Latitude + "", mappcontext.Longitude + "", GlobalController.mCitiID
					+ "", new GenericCallbackForObj<EntityGetPosition>(type) {
				@Override
				public void onSuccessForObj(EntityGetPosition body) throws Exception {
					if (body.repick_city == 1)
						isNeedRepickCity = true;
				}
			});
		}
	}

	private void goSelectCityActivity() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("isFromHomeActivity", true);
		Intent intent = new Intent(HomeActivity.this, SelectCityActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	private void initViews() {
		mLocalDataBase = new LocalDataBase(HomeActivity.this, "globalsetting");
		ivTrain = (ImageView) findViewById(R.id.coach_frg_training_iv);
		infoLocalDatabase = new LocalDataBase(HomeActivity.this, "someinfo");
		settingLocalDatabase = new LocalDataBase(HomeActivity.this, "globalsetting");
		viewPager = (SwipeCtrlViewPager) getView(R.id.viewpager);
	}

	@Override
	public synchronized void onClick(View v) {
		// Tab selection and the message check run for every click, including the programmatic ones
		// from onResume and HomeHandler.
		setSelected(v);
		checkMsgInfo();
		switch (v.getId()) {

		case R.id.coach_frg_mine:
			// Remembered statically so onResume and any new HomeActivity return to this tab.
			startIdx = 2;
			MobclickAgent.onEvent(HomeActivity.this, "21001004");
			viewPager.setCurrentItem(2, false);
			break;
		case R.id.coach_thin:
			startIdx = 0;
			MobclickAgent.onEvent(HomeActivity.this, "3_nav_enjoy_thin");
			viewPager.setCurrentItem(0, false);
			((CityFragment) fragments.get(0)).updateLeftCity();
			break;
		case R.id.coach_discovery:
			startIdx = 1;
			MobclickAgent.onEvent(HomeActivity.this, "3_nav_square");
			viewPager.setCurrentItem(1, false);
			((CityFragment) fragments.get(1)).updateLeftCity();

			break;

		default:
			break;
		}

		v.setSelected(true);
	}

	private void checkMsgInfo() {
		// The flag is set right after the request is sent, not only on success, so the check runs
		// again only if other code resets MessageApi.isMsgChecked.
		if (!MessageApi.isMsgChecked) {

			Type type = new TypeToken<BaseEntityBody<EntityMsgCount>>() {
			}.getType();
			BaseCallback callback = new GenericCallbackForObj<EntityMsgCount>(type) {

				@Override
				public void onSuccessForObj(EntityMsgCount body) throws Exception {
					// Adds to the shared total; the mBVTrain null check keeps one badge even if
					// counts arrive repeatedly.
					MessageApi.newMsgCount += body.msg_count;

					MessageApi.isMsgChecked = true;
					if (MessageApi.newMsgCount != 0 && mBVTrain == null)
						mBVTrain = BadgeUtils.getDotBadge(HomeActivity.this, ivTrain);
				}
			};

			mController.getMessageInfo(callback);
			MessageApi.isMsgChecked = true;
			// Shows the dot at once when an earlier total is already non-zero, e.g. 3, without
			// waiting for the new response.
			if (MessageApi.newMsgCount != 0 && mBVTrain == null)
				mBVTrain = BadgeUtils.getDotBadge(mContext, ivTrain);
		}
	}

	private void setSelected(View v) {
		for (LinearLayout layout : mTabList) {
			layout.setSelected(false);
		}
		v.setSelected(true);
	}

	@Override
	public void showDialog() {
		showProgDialog(DialogUtil.PROGDIALOG_STYLE_BLACK);
	}

	@Override
	public void dismissDialog() {
		dismissProgDialog();
	}

	@Override
	public void startCoachListActivity(Bundle bundle) {
		CoachListActivity.startIntent(HomeActivity.this, bundle);
	}

	public static void startIntent(Context context, Bundle bundle) {

		Intent intent = new Intent();
		// CLEAR_TOP returns to an existing HomeActivity and finishes the screens above it, such as
		// the login or guide opened from the splash.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, HomeActivity.class);
		if (bundle != null)
			intent.putExtras(bundle);
		context.startActivity(intent);

	}

	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms exit: a press at 10000 ms shows the toast, one at 11500 ms
		// (1500 later) exits, while one at 12500 ms shows the toast again and restarts the window.
		if ((System.currentTimeMillis() - m_lExitTime) > 2000) {
			Toast.makeText(getApplicationContext(), R.string.click_again_exit, Toast.LENGTH_SHORT).show();
			m_lExitTime = System.currentTimeMillis();
		} else {

			mappcontext.resetAppContextData();
			AppManager.getInstance().appExit(HomeActivity.this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Covers returning from the login, guide or H5 screen that the splash started.
		if (isSplashInited) {
			hideSplashContainer();
		}
		// Every resume reselects the tab startIdx names (the first tab when unset) and runs the message check again.
		onClick(mTabList[startIdx < mTabList.length ? startIdx : 0]);

		if (Constant.ISLOGIN) {
			String uid = null;
			try {
				uid = AppContext.getInstance().userInfo.uid;
			} catch (NullPointerException e) {

			}
		}
	}

	@Override
	protected void onDestroy() {
		// References are dropped so nothing posted or held statically keeps this instance; the
		// runnable is removed before viewPager is nulled because it was posted on that view.
		mHomeHandler = null;
		dismissProgDialog();
		if (viewPager != null) {
			if (mSplashDelayRunnable != null) {
				viewPager.removeCallbacks(mSplashDelayRunnable);
				mSplashDelayRunnable = null;
			}
			viewPager.setOnPageChangeListener(null);
			viewPager.setAdapter(null);
			viewPager = null;
		}
		BitmapHelp.release();
		mContext = null;
		if (mTabList != null) {
			for (int i = 0; i < mTabList.length; i++) {
				if(mTabList[i] != null){
					mTabList[i].setOnClickListener(null);
					mTabList[i] = null;
				}
			}
			mTabList = null;
		}
		mBVMyVallavan = null;
		mBVTrain = null;
		mBVLian = null;
		ivTrain = null;
		if (fragments != null) {
			fragments.clear();
			fragments = null;
		}
		infoLocalDatabase = null;
		settingLocalDatabase = null;
		mLocalDataBase = null;
		super.onDestroy();
	}

	private void checkFondneessSet() {
		HttpUtils http = HttpTools.getInstance();
		http.send(HttpRequest.HttpMethod.GET, "https://api.sports.example/preference/userpreference/GetUserPrefStatus", new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				dismissProgDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (!isFinishCalled && !isFinishing()) {
					if (Build.VERSION.SDK_INT >= 17) {// Build.VERSION_CODES.JELLY_BEAN_MR1=17
						if (isDestroyed()) {
							return;
						}
					}
					dismissProgDialog();
					String result = responseInfo.result;
					LogUtils.d(result);
					if (result == null) {
						return;
					}
					EntityFondnessState entity = GsonQuick.fromJsontoBean(result, EntityFondnessState.class);
					if (entity != null && entity.body != null) {
						if (entity.head.retCode == 0) {
							mappcontext.isFondnessChecked = true;
							if (entity.body.status == 0) {

								Bundle bundle = new Bundle();
								bundle.putBoolean("MUST_SET", true);
								FondnessSportsActivity.startIntent(mContext, bundle);

							}

						}
					}
				}

			}
		});
	}

	public void hideSettingBV() {
		// Hides the unread-message dot added by checkMsgInfo.
		BadgeUtils.hideBadgeView(mBVTrain);

	}

	/**
	 * Static so it holds no implicit reference to the activity; every access goes through the weak
	 * reference.
	 */
	private static class HomeHandler extends Handler {

		private final WeakReference<HomeActivity>	mActivity;

		private HomeHandler(WeakReference<HomeActivity> mActivity) {
			this.mActivity = mActivity;
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Messages arriving after the activity was collected are dropped.
			if(mActivity.get()==null){
				return;
			}
			switch(msg.what) {
			case 0:
			case 1:
			case 2:
				// message id is the tab index to switch to
				int idx = Math.min(msg.what, mActivity.get().mTabList.length - 1);
				mActivity.get().onClick(mActivity.get().mTabList[idx]);
			    break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	}

}

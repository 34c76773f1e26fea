/*
 * Shows the app's about screen: a version label plus six clickable rows, all routed through one
 * click handler to an update check, the app-store page, the guide screen, two web pages, or cache
 * clearing. Views are bound by annotation injection, so onCreate has to set the layout, inject,
 * and only then attach listeners.
 */
package com.selvirix.vallavan.ui.mineledong.about;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.vallavan.system.BaseActivity;
import com.selvirix.vallavan.ui.GuideActivity;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.utils.LPUtils;
import com.vallavan.reborn.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.List;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.rl_go_mark)
	private RelativeLayout rlGoMark;
	@ViewInject(R.id.rl_welcome)
	private RelativeLayout rlWelcome;
	@ViewInject(R.id.rl_agreement)
	private RelativeLayout rlAgreement;
	@ViewInject(R.id.rl_aboutus)
	private RelativeLayout rlAboutUs;
	@ViewInject(R.id.rl_clean_ache)
	private RelativeLayout rlCleanAche;
	@ViewInject(R.id.rl_check_update)
	private RelativeLayout rlCheckUpdate;
	@ViewInject(R.id.tv_app_version)
	private TextView tvAPPVersino;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_about);
		addCenter(TITLE_TYPE_CENTER_TXT, "关于初炼");
		addLeftBtn(TITLE_TYPE_LEFT_BACK);
		// Fills the @ViewInject fields from the layout set above. It must come after
		// setContentLayout and before initView, or the fields stay null and setOnClickListener
		// throws.
		ViewUtils.inject(this);
		initView();
		initData();
	}

	@Override
	public void onLeftBtnClick(int type) {
		super.onLeftBtnClick(type);
		this.finish();
	}

	private void initView() {
		rlCheckUpdate.setOnClickListener(this);
		rlWelcome.setOnClickListener(this);
		rlAgreement.setOnClickListener(this);
		rlAboutUs.setOnClickListener(this);
		rlCleanAche.setOnClickListener(this);
		rlGoMark.setOnClickListener(this);
	}

	private void initData() {
		// The label is the word Reborn followed by whatever string LPUtils.getVersion returns for
		// this context.
		tvAPPVersino.setText("Reborn " + LPUtils.getVersion(this));
	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		// If an AboutActivity is already in the task, the activities above it are cleared instead
		// of stacking a second copy. A null bundle just adds no extras.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, AboutActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_check_update:
			mController.checkUpdate(AboutActivity.this);//检查更新
			break;
		case R.id.rl_go_mark:
			goToMarcket();
			break;
		case R.id.rl_welcome:
			Bundle bundle = new Bundle();
			bundle.putBoolean("FROM_ABOUT", true);
			GuideActivity.startIntent(this, bundle);
			break;
		case R.id.rl_agreement:
			Bundle bundleAggrement = new Bundle();
			bundleAggrement.putString("url", "http://m.sportsapp.example/m/app/secureProtocalForStudent");
			H5Activity.startIntent(this, bundleAggrement);
			break;
		case R.id.rl_clean_ache:
			cleanCache();
			break;
		case R.id.rl_aboutus:
			Bundle bundleAbout = new Bundle();
			bundleAbout.putString("url", "http://mp.weixin.qq.com/s?__biz=MzAwNDE2NTc2MA==&mid=206622385&idx=1&sn=f7c81eceb834f5425bd18e4713fe2cfc&scene=5#rd");
			H5Activity.startIntent(this, bundleAbout);
			break;
		}
	}

	/**
	 * 去应用市场给个好评
	 */
	private void goToMarcket() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK lets the store open in its own task rather than on top of this one.
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (hasAnyMarketInstalled(this)) {
			startActivity(goToMarket);
		} else {
			showToast("未安装应用市场");
		}
	}

	/**
	 * 查询手机内是否存在应用市场
	 */
	public static boolean hasAnyMarketInstalled(Context context) {
		Intent intent = new Intent();
		// Any activity able to view a market details link counts as an installed store.
		// MATCH_DEFAULT_ONLY limits the query to activities that accept default-category intents.
		intent.setData(Uri.parse("market://details?id=android.browser"));
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// An empty result list yields false, so the caller shows a toast instead of firing an
		// intent that nothing can handle.
		return list.size() == 0 ? false : true;
	}

	private void cleanCache() {
		deleteFilesByDirectory(this.getCacheDir());
		// Both folders are emptied but kept, because the recursion deletes only their children.
		deleteFilesByDirectory(new File("/data/data/" + this.getPackageName() + "/databases"));
		showToast("已清理缓存");
	}

	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			// Subdirectories are emptied before they are removed. The result of File.delete is
			// not checked, so the toast shows either way.
			File[] items = directory.listFiles();
			if (items == null) {
				return;
			}
			for (File item : items) {
				// Recursing first clears a subdirectory's contents. For a plain file the call does
				// nothing, and delete then removes it.
				deleteFilesByDirectory(item);
				item.delete();
			}
		}
	}
}

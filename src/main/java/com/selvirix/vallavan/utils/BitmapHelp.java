/*
 * Builds xUtils BitmapUtils loaders that show one placeholder both while loading and on failure,
 * and that decode as RGB_565. One shared loader is created lazily with the default head image and
 * keeps the context from its first caller. reset restores its placeholder, and release drops it so
 * that the next getBitmapUtils call builds a new one.
 */
package com.selvirix.vallavan.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.lidroid.xutils.BitmapUtils;
import com.vallavan.reborn.R;

/**
 * xUtils 图片加载器的工厂: 一个共用的(头像用), 或每次新建一个(自带占位图)
 */
public class BitmapHelp {

	private static BitmapUtils bitmapUtils;

	/**
	 * 共用的加载器: 应用的 Context, 加载中和失败时都显示默认头像, RGB_565
	 */
	public static BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			// Built only once; later calls ignore their context argument.
			bitmapUtils = new BitmapUtils(context);
			configDefault(bitmapUtils, R.drawable.pic_default_head);
		}
		return bitmapUtils;
	}

	/** 新建一个加载器, 占位图为默认图片 */
	public static BitmapUtils getNewBitmapUtils(Context context) {
		return getNewBitmapUtils(context, R.drawable.pic_default);
	}

	/** 新建一个加载器, 加载中和失败时都显示 defaultImgRes */
	public static BitmapUtils getNewBitmapUtils(Context context, int defaultImgRes) {
		BitmapUtils utils = new BitmapUtils(context);
		configDefault(utils, defaultImgRes);
		return utils;
	}

	/** 共用加载器被调用方改过占位图, 每个界面恢复时还原 */
	public static void reset() {
		if (bitmapUtils != null) {
			configDefault(bitmapUtils, R.drawable.pic_default_head);
		}
	}

	/** 退出时释放共用加载器 */
	public static void release() {
		bitmapUtils = null;
	}

	private static void configDefault(BitmapUtils utils, int imgRes) {
		utils.configDefaultLoadingImage(imgRes);
		utils.configDefaultLoadFailedImage(imgRes);
		// RGB_565 uses two bytes per pixel instead of four and has no alpha channel.
		utils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}
}

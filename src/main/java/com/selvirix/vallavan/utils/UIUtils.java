/*
 * Reads resources and display density through the application instance from
 * AppContext.getInstance(), so these helpers work without an activity. showBigPicView builds a
 * full-screen dialog that pages through image URLs.
 */
package com.selvirix.vallavan.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.selvirix.vallavan.ui.AppContext;
import com.vallavan.reborn.R;

import java.util.List;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

/**
 * 界面工具, 资源取自应用的 Context
 */
public class UIUtils {

	public static Context getContext() {
		return AppContext.getInstance();
	}

	public static String getString(int resId) {
		return getContext().getString(resId);
	}

	public static int getColor(int resId) {
		return getContext().getResources().getColor(resId);
	}

	public static int dip2px(float dip) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dip at density 1.5 is 4.5
		// + 0.5 = 5.0, giving 5.
		return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(float px) {
		return (int) (px / getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 全屏查看大图, 从第 index 张开始, 点击图片关闭(与详情页评价图片的大图一样)
	 */
	public static void showBigPicView(Activity activity, List<String> urls, int index) {
		if (activity == null || urls == null || urls.isEmpty()) return;
		final Dialog dialog = new Dialog(activity, R.style.FullScrennDialog);
		// The root of layout_big_pic must be a GalleryViewPager, or the cast fails. With a null
		// parent it stays detached until setContentView adds it.
		GalleryViewPager galleryViewPager = (GalleryViewPager) LayoutInflater.from(activity)
				.inflate(R.layout.layout_big_pic, null);
		galleryViewPager.setAdapter(new UrlPagerAdapter(activity, urls));
		// The start page is clamped into the list: with 3 urls, index 7 opens the last picture and
		// -2 opens the first.
		galleryViewPager.setCurrentItem(Math.max(0, Math.min(index, urls.size() - 1)));
		galleryViewPager.setOnItemClickListener(new GalleryViewPager.OnItemClickListener() {
			@Override
			public void onItemClicked(View view, int position) {
				// A tap on any page closes the whole dialog; dialog is final so the anonymous
				// listener can reach it.
				dialog.dismiss();
			}
		});
		dialog.setContentView(galleryViewPager);
		dialog.show();
	}
}

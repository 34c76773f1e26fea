package com.selvirix.vallavan.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over ready-made views. Every page gets the same click listener; callers tag each page
 * with its index so the listener can tell them apart.
 */
public class ExtPagerAdapter<T extends View> extends PagerAdapter {
	private List<T> mViews;
	private View.OnClickListener mListener;

	public ExtPagerAdapter(List<T> views, View.OnClickListener listener) {
		mViews = views;
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		T view = mViews.get(position);
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view.setOnClickListener(mListener);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

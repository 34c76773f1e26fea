/*
 * Guide screen that pages through three full-screen images in a ViewPager. The start button shows
 * only on the last page. Pressing it opens HomeActivity and closes the guide, or just closes the
 * guide when the FROM_ABOUT extra is true.
 */
package com.selvirix.vallavan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.selvirix.vallavan.system.BaseActivity;
import com.vallavan.reborn.R;

/**
 * 引导页: 首次启动(HomeActivity)或从"关于"进入, 最后一页的按钮进入首页或回到"关于"
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * The page count and order come from this array, and onPageSelected tests its length, so
	 * adding an image moves the button to the new last page.
	 */
	private static final int[] PAGES = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };

	private ViewPager mViewPager;
	private Button btnStart;
	private boolean isFromAbout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_guide);
		hideTitle();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Missing extras or a missing key leave isFromAbout false, so the button then opens
			// HomeActivity.
			isFromAbout = bundle.getBoolean("FROM_ABOUT", false);
		}
		mViewPager = (ViewPager) getView(R.id.guide_viewpager);
		btnStart = (Button) getView(R.id.guide_btn_start);
		btnStart.setOnClickListener(this);
		mViewPager.setAdapter(new GuidePagerAdapter());
		mViewPager.setOnPageChangeListener(this);
		// ViewPager does not report the first page as selected when a listener is set, so this
		// call applies the button rule to page 0 and hides the button unless there is only one
		// page.
		onPageSelected(0);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// 只有最后一页显示进入按钮
		btnStart.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.guide_btn_start) {
			// 从"关于"进入时只关闭本页, 回到"关于"
			if (!isFromAbout) {
				// HomeActivity is started with no extras.
				HomeActivity.startIntent(this, null);
			}
			finish();
		}
	}

	public static void startIntent(Context context, Bundle bundle) {
		// Unlike VideoActivity.startIntent, this adds no FLAG_ACTIVITY_NEW_TASK, so the context
		// passed in should be an Activity.
		Intent intent = new Intent();
		intent.setClass(context, GuideActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return PAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison
			// matches a key to its view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Builds a new ImageView for each page with no cache, and destroyItem removes it when
			// the pager drops the page.
			ImageView iv = new ImageView(GuideActivity.this);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setImageResource(PAGES[position]);
			container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

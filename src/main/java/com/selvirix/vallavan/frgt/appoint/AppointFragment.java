/*
 * Shows appointment lists as three swipeable pages, one AppointListFragment per order state, kept
 * in step with a radio group of tabs. onCreateView builds the base shell, puts this layout into
 * it, wires the pager and the radio group, then fills the page list. Selecting a page checks the
 * matching radio button, and checking a radio button scrolls the pager, so either control drives
 * the other. Activity results are passed on only to the first page.
 */
package com.selvirix.vallavan.frgt.appoint;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selvirix.vallavan.adapter.ExtFragmentPagerAdapter;
import com.selvirix.vallavan.frgt.base.ErrorTipNoTitleBaseFragment;
import com.selvirix.vallavan.frgt.mineledong.mineorder.AppointListFragment;
import com.selvirix.vallavan.views.SwipeCtrlViewPager;
import com.vallavan.reborn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约模块，按订单状态分页显示预约列表
 */
public class AppointFragment extends ErrorTipNoTitleBaseFragment implements RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener {
	
	private View rootView;
	private SwipeCtrlViewPager mVPAppoint;
	private RadioGroup mRGAppoint;
	/**
	 * The order in this list is the pager index: pages 0, 1 and 2 hold the lists created with
	 * deal_state 0, 2 and 1.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private ExtFragmentPagerAdapter mPagerAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Takes the base shell's root. setContentLayout must run before initViews because the
		// pager and the radio group are found inside the inflated content.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		setContentLayout(R.layout.frg_appoint_list);
		initViews();
		initData();
		return rootView;
	}
	
	private void initViews() {
		mVPAppoint = getView(rootView, R.id.vp_appoint);
		mRGAppoint = getView(rootView, R.id.mineord_coach_rg_ope);
		mPagerAdapter = new ExtFragmentPagerAdapter(getChildFragmentManager(), mFragments);
		mVPAppoint.setAdapter(mPagerAdapter);
		// A limit of 2 with three pages keeps every page alive, whichever one is shown.
		mVPAppoint.setOffscreenPageLimit(2);
		mVPAppoint.setPagingEnabled(true);
		mRGAppoint.setOnCheckedChangeListener(this);
		mVPAppoint.setOnPageChangeListener(this);
	}
	
	private void initData() {
		mFragments.add(getAppointFragment(0));
		mFragments.add(getAppointFragment(2));
		mFragments.add(getAppointFragment(1));
		// The adapter was handed this list while it was still empty, so it is notified once the
		// three pages are in.
		mPagerAdapter.notifyDataSetChanged();
	}

	private AppointListFragment getAppointFragment(int type) {
		AppointListFragment appointListFragment = new AppointListFragment();
		Bundle bundle = new Bundle();
		// The state is passed as a string argument; for example, type 2 becomes "2".
		bundle.putString("deal_state", String.valueOf(type));
		appointListFragment.setArguments(bundle);
		return appointListFragment;
	}

	@Override
	public void onErrorTipClick() {
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.mineord_coach_rb_all:
			mVPAppoint.setCurrentItem(0,true);
			break;
		case R.id.mineord_coach_rb_needpay:
			mVPAppoint.setCurrentItem(1,true);
			break;
		case R.id.mineord_coach_rb_needaffirm:
			mVPAppoint.setCurrentItem(2,true);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	/**
	 * Assumes the radio group's children are RadioButtons in page order. Checking one fires
	 * onCheckedChanged, which then asks for the page that is already shown.
	 */
	@Override
	public void onPageSelected(int position) {
		((RadioButton)mRGAppoint.getChildAt(position)).setChecked(true);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only page 0 receives the result; the other two pages never see it.
		mFragments.get(0).onActivityResult(requestCode, resultCode, data);
	}
}

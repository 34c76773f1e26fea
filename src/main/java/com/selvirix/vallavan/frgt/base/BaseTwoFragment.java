/*
 * Base for screens with two tabbed pages under a back arrow. onCreateView inflates the two-page
 * layout and labels the two radio buttons from getLeftTitle and getRightTitle. It then fills the
 * pager with getLeftFragment and getRightFragment, and checking a radio button switches the page.
 * initViews must run before initData, because initData uses the pager that initViews finds.
 */
package com.selvirix.vallavan.frgt.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selvirix.vallavan.adapter.ExtFragmentPagerAdapter;
import com.selvirix.vallavan.lib.R;
import com.selvirix.vallavan.views.SwipeCtrlViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTwoFragment extends BaseFragment {
	protected ImageView mLeftArrow;
	// fragment的真实父布局
	private View rootView;
	private SwipeCtrlViewPager mVPList;
	public List<Fragment> mFragments = new ArrayList<Fragment>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 获取fragment的真实父布局
		rootView = inflater.inflate(R.layout.fragment_two, container, false);
		initViews();
		initData();
		return rootView;
	}

	protected void initViews() {
		mLeftArrow = ImageView.class.cast(rootView
				.findViewById(R.id.left_arrow));
		// The back arrow finishes the hosting activity.
		mLeftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		// Assumes the group's first two children are RadioButtons. The titles are passed to
		// setText(int), so they must be string resource ids.
		RadioGroup mRadio=(RadioGroup)rootView.findViewById(R.id.radio_group);
		((RadioButton) mRadio.getChildAt(0)).setText(getLeftTitle());
		((RadioButton) mRadio.getChildAt(1)).setText(getRightTitle());
		
		mVPList = ((SwipeCtrlViewPager) rootView.findViewById(R.id.view_pager));
		
		// Only the radio group moves the pager. No page listener is set, so the buttons are not
		// updated when the pager moves.
		mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_left) {
					mVPList.setCurrentItem(0);
				} else if (checkedId == R.id.rb_right) {
					mVPList.setCurrentItem(1);
				}
			}
		});
	}

	private void initData() {
		// Clearing first stops a recreated view from adding the two pages a second time.
		mFragments.clear();
		mFragments.add(getLeftFragment());
		mFragments.add(getRightFragment());
		
		mVPList.setPagingEnabled(false);
		mVPList.setAdapter(new ExtFragmentPagerAdapter(getChildFragmentManager(), mFragments));
		// With a limit of 2, both pages stay in memory.
		mVPList.setOffscreenPageLimit(2);
		mVPList.setCurrentItem(0);
				
	}
	public abstract int getLeftTitle();
	
	public abstract Fragment getLeftFragment();
	
	public abstract int getRightTitle();
	
	public abstract Fragment getRightFragment();
}

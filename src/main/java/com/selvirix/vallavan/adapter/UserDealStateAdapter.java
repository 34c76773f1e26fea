/*
 * Pages two order-state tabs, and getItem builds a new FragmentMineAppointment for either index.
 * showFragment lets a caller place a page into a container directly: it instantiates the page,
 * marks it primary, commits with finishUpdate, then passes on the list stored by setDealList.
 * setDealList must therefore run before showFragment for the page to receive data.
 */
package com.selvirix.vallavan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.selvirix.vallavan.entity.EntityUserDeal;
import com.selvirix.vallavan.frgt.base.BaseFragment;
import com.selvirix.vallavan.frgt.mineledong.mineorder.FragmentMineAppointment;

import java.util.List;

public class UserDealStateAdapter extends FragmentStatePagerAdapter {

	private static final int STATE_COUNT = 2;

	private final FragmentManager fm;
	private List<EntityUserDeal> dealList;

	public UserDealStateAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
	}

	@Override
	public Fragment getItem(int i) {
		FragmentMineAppointment fragment = new FragmentMineAppointment();
		return fragment;
	}

	@Override
	public int getCount() {
		return STATE_COUNT;
	}

	public void setDealList(List<EntityUserDeal> orderList) {
		this.dealList = orderList;
	}

	public void showFragment(ViewGroup container, int i) {
		BaseFragment fragment = (BaseFragment) instantiateItem(container, i);
		setPrimaryItem(container, 0, fragment);
		// finishUpdate commits the fragment transaction queued by instantiateItem and
		// setPrimaryItem, so the fragment is attached before it receives the deal list.
		finishUpdate(container);
		FragmentMineAppointment frgAppoint = (FragmentMineAppointment) fragment;
		if (frgAppoint != null) frgAppoint.setDealList(dealList);
	}

}

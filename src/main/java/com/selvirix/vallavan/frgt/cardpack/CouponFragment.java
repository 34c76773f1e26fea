/*
 * Shows a paged, pull-to-refresh list of coupons from the shared controller, filtered by the
 * usage_type argument, and in pick mode returns a tapped coupon to the calling activity. One
 * callback serves the first load, refresh, load-more and the empty-state tip, and all of them
 * share the page counter. The adapter is not created up front: the first successful non-empty page
 * builds it and attaches it to the list, and later pages are passed to updateData.
 */
package com.selvirix.vallavan.frgt.cardpack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.selvirix.vallavan.adapter.CouponAdapter;
import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.coupon.EntityCouponList;
import com.selvirix.vallavan.frgt.base.ErrorTipNoTitleBaseFragment;
import com.selvirix.vallavan.interfaces.coupon.ICoupon;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.ui.findcoach.OrderCoachActivity;
import com.selvirix.vallavan.utils.GsonQuick;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;

import me.maxwin.view.XListView;

public class CouponFragment extends ErrorTipNoTitleBaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener
{
	private View rootView;
	private XListView mCouponList;
	private LinearLayout mCouponWarn;
	private CouponAdapter mAdapter = null;
	private static final int LOAD_COUNT = 10;
	private BaseCallback mCallback;
	private ICoupon mController;
	private int currentPage = 1;
	private boolean isUsingCoupon;
	/**
	 * Sent with every coupon request; it defaults to 0 when the argument is absent.
	 */
	private int usage_type = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		setContentLayout(R.layout.fragment_couton);
		String title = (String) getResources().getText(R.string.coupon);
		mController = Controller.getInstant();
		// Arguments are read before initData, so the first request carries usage_type and the
		// progress dialog follows isUsingCoupon.
		handleArguments();
		initView();
		initData();

		return rootView;
	}

	private void handleArguments()
	{
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			isUsingCoupon = bundle.getBoolean("isUsingCoupon", false);
			usage_type = bundle.getInt("usage_type", 0);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	private void initView()
	{
		mCouponList = (XListView) rootView.findViewById(R.id.coupon_list);
		mCouponWarn = (LinearLayout) rootView.findViewById(R.id.tv_coupon_warnning);
		mCouponList.setPullLoadEnable(true);
		mCouponList.setPullRefreshEnable(true);
		mCouponList.setXListViewListener(this);
		mCouponList.setOnItemClickListener(this);
		mCouponWarn.setOnClickListener(this);
	}

	private void initData()
	{
		mCallback = new BaseCallback()
		{

			@Override
			public void onSuccessWithoutSuccessCode(EntityBase baseEntity) throws Exception
			{
				dismissProgDialog();
				// A null adapter means no page has succeeded yet, so the warning takes the list's
				// place; otherwise the loaded coupons stay visible.
				if (mAdapter == null)
				{
					mCouponList.setVisibility(View.GONE);
					mCouponWarn.setVisibility(View.VISIBLE);
				}
				// Steps back the page counter that the request post-incremented, so the next
				// load-more asks for the same page again.
				currentPage--;
				mCouponList.stopLoadMore();
				mCouponList.stopRefresh();
			}

			@Override
			public void onSuccess(String response) throws Exception
			{
				dismissProgDialog();
				mCouponList.setVisibility(View.VISIBLE);
				mCouponWarn.setVisibility(View.GONE);

				EntityCouponList entity = GsonQuick.fromJsontoBean(response, EntityCouponList.class);
				// The total arrives as a string and is parsed here; parseInt throws if it is not
				// an integer.
				if (Integer.parseInt(entity.body.sum) == 0)
				{
					mCouponList.setVisibility(View.GONE);
					mCouponWarn.setVisibility(View.VISIBLE);
					mCouponList.stopLoadMore();
					mCouponList.stopRefresh();
				}
				else
				{
					// The first non-empty page creates the adapter, gives it the pick-mode flag
					// and attaches it to the list; later pages go through updateData.
					if (mAdapter == null)
					{
						mAdapter = new CouponAdapter(getActivity(), entity.body.coupon_list);
						mAdapter.setIsUsingCoupon(isUsingCoupon);
						mCouponList.setAdapter(mAdapter);
					}
					else
					{
						mAdapter.updateData(entity.body.coupon_list);
					}

					// Load-more is turned off when a page brings no coupons or the adapter count
					// has reached the total; for example, a sum of 15 with ten per page stops
					// after the second page.
					if (entity.body.coupon_list.size() == 0 || Integer.parseInt(entity.body.sum) <= mAdapter.getCount())
					{
						mCouponList.setPullLoadEnable(false);
					}
					mCouponList.stopLoadMore();
					mCouponList.stopRefresh();
				}
			}

			@Override
			public void onFailure(HttpException e, String message) throws Exception
			{
				dismissProgDialog();
				if (mAdapter == null)
				{
					mCouponList.setVisibility(View.GONE);
					mCouponWarn.setVisibility(View.VISIBLE);
				}
				currentPage--;
				mCouponList.stopLoadMore();
				mCouponList.stopRefresh();
			}
		};
		if (isUsingCoupon)
		{
			showProgDialog(DialogUtil.PROGDIALOG_STYLE_BLACK);
		}
		mController.getCouponList(null, null, currentPage++, LOAD_COUNT, usage_type, mCallback);
	}

	@Override
	public void onXListRefresh()
	{
		currentPage = 1;
		// Before any success there is no adapter to clear; the first page of the refresh will
		// create it.
		if (mAdapter != null)
		{
			mAdapter.clearData();
		}
		mCouponList.setPullLoadEnable(true);
		mController.getCouponList(null, null, currentPage++, LOAD_COUNT, usage_type, mCallback);
	}

	@Override
	public void onErrorTipClick()
	{
		onXListRefresh();
	}

	@Override
	public void onLoadMore()
	{
		mController.getCouponList(null, null, currentPage++, LOAD_COUNT, usage_type, mCallback);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Position 0 is the pull header, so the item index is position minus one; positions past
		// the item count are ignored.
		if (position == 0 || position > mAdapter.getCount())
		{
			return;
		}
		int pos = position - 1;
		// Outside pick mode, a tap does nothing.
		if (isUsingCoupon)
		{
			// 如果是在订单中使用优惠券
			Intent intent = new Intent(getActivity(), OrderCoachActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("coupon_id", mAdapter.getItem(pos).coupon_id);
			bundle.putString("card_value", mAdapter.getItem(pos).card_value);
			bundle.putString("card_type", mAdapter.getItem(pos).card_type);
			bundle.putString("coupon_name", mAdapter.getItem(pos).coupon_name);
			intent.putExtras(bundle);
			// The coupon's id, value, type and name are returned to the calling activity, which
			// then finishes.
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		// Tapping the empty-state tip reloads from page one.
		case R.id.tv_coupon_warnning:
			onErrorTipClick();
			break;

		default:
			break;
		}
	}

}

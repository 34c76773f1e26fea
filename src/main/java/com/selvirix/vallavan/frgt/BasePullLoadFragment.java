/*
 * Base fragment for a paged pull-to-refresh list that is its own refresh and load-more listener;
 * subclasses supply the layout, adapter, row handling and loadData, using getPage, getNum and
 * getCallback. Every callback outcome first runs stopLoad, which ends the spinners, enables
 * load-more and clears mData on page 1. On success, successMethod then lets handleSuccess add
 * rows, advances mPage and turns load-more off at the last page.
 */
package com.selvirix.vallavan.frgt;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.entity.BasicEntityPage;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.frgt.base.ErrorTipNoTitleBaseFragment;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.views.FixedXListView;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

public abstract class BasePullLoadFragment extends ErrorTipNoTitleBaseFragment
		implements XListView.IXListViewListener {

	protected FixedXListView mListView;
	protected BaseAdapter mAdapter;
	/**
	 * Shared row list; stopLoad clears it when a response arrives while mPage is 1, so a refresh
	 * replaces rows instead of appending.
	 */
	protected List<Object> mData = new ArrayList<Object>();

	private GenericCallbackForObj mCallback;

	/**
	 * Next page to request: set to 1 on refresh and increased only by a non-null successful
	 * response.
	 */
	protected int mPage = 1;
	protected int mNum = 10;

	protected Controller mController;
	protected Context mContext;
	private boolean isEmptyViewSet = false;
	/**
	 * Label for the first refresh; getPrevTime swaps in the current time on every call.
	 */
	private String prevDate = "0000-00-00 00:00:00";
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public int getPage(){return mPage;}
	public int getNum(){return mNum;}
	public void setNum(int num){this.mNum = num;}
	public GenericCallbackForObj getCallback(){return mCallback;}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		// The layout must contain ids list, ll_nocoach and tv_notrain_text, or the lookups below
		// get null.
		setContentLayout(getLayoutResource());
		mContext = getActivity();
		mController = Controller.getInstant();

		// Runs before mListView and mAdapter are set, so it must not use them.
		initViews();

		mListView = (FixedXListView) rootView.findViewById(R.id.list);
		mAdapter = initAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		// Load-more stays off until the first response; stopLoad turns it on after each response.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);

		loadData();

		rootView.findViewById(R.id.ll_nocoach).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onXListRefresh();
					}
				});

		getView(rootView, R.id.tv_notrain_text).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("name", "申请开课");
						bundle.putString("url",
								"http://api.sportsapp.example/m/act/demandInformation?tag=1");
						H5Activity.startIntent(getActivity(), bundle);
					}
				});
		return rootView;
	}

	/**
	 * Returns the stored time and then stores now, so the list shows when the previous response
	 * arrived.
	 */
	public String getPrevTime() {
		String v = prevDate;
		prevDate = sdf.format(new Date());
		return v;
	}

	/**
	 * getCallback returns null until this runs.
	 */
	protected void initCallback(Type _type) {
		mCallback = new GenericCallbackForObj<Object>(getActivity(), _type) {
			@Override
			public void onSuccessForObj(Object body) throws Exception {
				stopLoad();
				successMethod(body);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(HttpException error, String msg)
					throws Exception {
				// mPage stays unchanged, so the next load-more requests the same page again.
				stopLoad();
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onSuccessWithoutSuccessCode(EntityBase entity)
					throws Exception {
				stopLoad();
				// Overrides the load-more that stopLoad just enabled; mPage is not advanced.
				mListView.setPullLoadEnable(false);
				mAdapter.notifyDataSetChanged();
			}

		};
		mCallback.useTimeStamp = true;
	}

	public void successMethod(Object body) throws Exception {

		if (body == null) {
			mListView.setPullLoadEnable(false);
			mAdapter.notifyDataSetChanged();
		} else {
			handleSuccess(body);
			// The body must be a BasicEntityPage; the cast happens after handleSuccess has already
			// used it.
			BasicEntityPage obj = (BasicEntityPage) body;
			int page = obj.page;
			int num = obj.num;
			int sum = obj.sum;

			mPage++;
			// Uses the server's page, not mPage: with page 2 and num 10, sum 15 is below 20 and
			// stops load-more, while sum 20 keeps it on for one more request.
			if (sum < page * num) {
				mListView.setPullLoadEnable(false);
			}
		}
	}

	@Override
	public void onErrorTipClick() {
		onXListRefresh();
	}

	@Override
	public void onXListRefresh() {
		// With mPage back at 1, the next stopLoad will clear the old rows.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mPage = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		loadData();
	}

	public void stopLoad() {
		mListView.setRefreshTime(getPrevTime());
		mListView.setPullLoadEnable(true);
		// The empty view is attached only on the first response, so it cannot show before any data
		// has arrived.
		if (!isEmptyViewSet) {
			isEmptyViewSet = true;
			mListView.setPullLoadEnable(true);
			mListView.setPullRefreshEnable(true);
			mListView.setEmptyView(getView(rootView, R.id.ll_nocoach));
		}
		if (mPage == 1) {
			mData.clear();
		}
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener mListener) {
		mListView.setOnItemClickListener(mListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mListView != null) {
			mListView.setOnItemClickListener(null);
			mListView = null;
		}
	}

	protected abstract int getLayoutResource();

	protected abstract BaseAdapter initAdapter();

	protected abstract void handleSuccess(Object body);

	protected abstract void initViews();

	protected abstract void loadData();
}

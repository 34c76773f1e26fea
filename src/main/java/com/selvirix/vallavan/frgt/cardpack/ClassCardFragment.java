/*
 * Shows a paged, pull-to-refresh list of class cards for one coach, loaded through the shared
 * controller, and handles tapping a card. Arguments are read first, then the views and a single
 * callback are built, and the first page is requested. Refresh, load-more and the empty-state tip
 * all reuse that callback and the shared page counter. Depending on isUsingClasscard, a tapped
 * card either opens the coach detail screen or, after a remaining-hours check, is returned to the
 * calling activity as its result.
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

import com.selvirix.vallavan.adapter.ClassCardAdapter;
import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.api.deal.DealApi;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.EntityClassCard;
import com.selvirix.vallavan.entity.coupon.EntityClassCardList;
import com.selvirix.vallavan.frgt.base.ErrorTipNoTitleBaseFragment;
import com.selvirix.vallavan.interfaces.coupon.IClasscard;
import com.selvirix.vallavan.system.DialogUtil;
import com.selvirix.vallavan.ui.findcoach.CoachDetailActivity;
import com.selvirix.vallavan.ui.mineledong.appointment.FFitOrderCoachActivity;
import com.selvirix.vallavan.utils.GsonQuick;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

import me.maxwin.view.XListView;

public class ClassCardFragment extends ErrorTipNoTitleBaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener
{
	private View rootView;
	private XListView mCardList;
	private LinearLayout mCardWarn;
	private ClassCardAdapter mAdapter;
	private static final int LOAD_COUNT = 10;
	private BaseCallback mCallback;
	private IClasscard mController;
	/**
	 * Next page to request. Each request passes the current value and then post-increments it, and
	 * a failure or a response without a success code steps it back.
	 */
	private int currentPage = 1;
	private boolean isUsingClasscard;
	private String coach_id;
	private int mStudentNum;
	/**
	 * Hours the caller needs; in pick mode, a card with fewer remaining hours is refused.
	 */
	private int mHourNum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		setContentLayout(R.layout.fragment_class_card);
		// Arguments must be read before initViews, because the first request sends coach_id and
		// the progress dialog depends on isUsingClasscard.
		handleArguments();
		initViews();
		return rootView;
	}

	private void initViews()
	{
		mController = Controller.getInstant();
		initView();
		initData();
	}

	private void handleArguments()
	{
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			isUsingClasscard = bundle.getBoolean("isUsingClasscard", false);
			coach_id = bundle.getString("coach_id");
			mStudentNum = bundle.getInt("student_num");
			mHourNum = bundle.getInt("hour_num");
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	private void initView()
	{
		mAdapter = new ClassCardAdapter(getActivity());
		mCardList = (XListView) rootView.findViewById(R.id.coupon_list);
		mCardWarn = (LinearLayout) rootView.findViewById(R.id.tv_coupon_warnning);
		mCardList.setAdapter(mAdapter);
		mCardList.setPullLoadEnable(true);
		mCardList.setPullRefreshEnable(true);
		mCardList.setXListViewListener(this);
		mCardList.setOnItemClickListener(this);
		mCardWarn.setOnClickListener(this);
	}

	private void initData()
	{
		mCallback = new BaseCallback()
		{
			@Override
			public void onSuccessWithoutSuccessCode(EntityBase baseEntity) throws Exception
			{
				dismissProgDialog();
				// The warning replaces the list only when nothing has loaded yet; rows from
				// earlier pages stay visible.
				if (mAdapter.getCount() == 0)
				{
					mCardList.setVisibility(View.GONE);
					mCardWarn.setVisibility(View.VISIBLE);
				}
				// Undoes the request's post-increment so the next load-more retries this page; for
				// example, requesting page 2 leaves the counter at 3, and this sets it back to 2.
				currentPage--;
				mCardList.stopLoadMore();
				mCardList.stopRefresh();
			}

			@Override
			public void onSuccess(String response) throws Exception
			{
				dismissProgDialog();
				mCardList.setVisibility(View.VISIBLE);
				mCardWarn.setVisibility(View.GONE);
				EntityClassCardList entity = GsonQuick.fromJsontoBean(response, EntityClassCardList.class);
				// A total of zero means there are no cards, so the tip is shown instead of the
				// list.
				if (entity.body.sum == 0)
				{
					mCardList.setVisibility(View.GONE);
					mCardWarn.setVisibility(View.VISIBLE);
					mCardList.stopLoadMore();
					mCardList.stopRefresh();
				}
				else
				{
					mAdapter.addAll(entity.body.list);
					// Load-more stops once a page comes back empty or the adapter count reaches
					// the total; with a sum of 23 and ten per page, the third page brings the
					// count to 23 and turns it off.
					if (entity.body.list.size() == 0 || entity.body.sum <= mAdapter.getCount())
					{
						mCardList.setPullLoadEnable(false);
					}
					mCardList.stopLoadMore();
					mCardList.stopRefresh();
				}
			}

			@Override
			public void onFailure(HttpException e, String message) throws Exception
			{
				dismissProgDialog();
				if (mAdapter.getCount() == 0)
				{
					mCardList.setVisibility(View.GONE);
					mCardWarn.setVisibility(View.VISIBLE);
				}
				currentPage--;
				mCardList.stopLoadMore();
				mCardList.stopRefresh();
			}
		};

		if (isUsingClasscard)
		{
			showProgDialog(DialogUtil.PROGDIALOG_STYLE_BLACK);
		}
		mController.getCoureVoucher(currentPage++, LOAD_COUNT, coach_id, mCallback);
	}

	@Override
	public void onXListRefresh()
	{
		// Resets to page 1 and clears old rows before the request, so the reloaded page is not
		// appended to stale data; load-more is re-enabled because an earlier pass may have turned
		// it off.
		currentPage = 1;
		mAdapter.clear();
		mCardList.setPullLoadEnable(true);
		mController.getCoureVoucher(currentPage++, LOAD_COUNT, coach_id, mCallback);
	}

	@Override
	public void onErrorTipClick()
	{
		onXListRefresh();
	}

	@Override
	public void onLoadMore()
	{
		mController.getCoureVoucher(currentPage++, LOAD_COUNT, coach_id, mCallback);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Position 0 is the pull header, so adapter items start at position 1; positions past the
		// item count, such as the footer, are ignored.
		if (position == 0 || position > mAdapter.getCount())
		{
			return;
		}
		EntityClassCard entityClassCard = (EntityClassCard) mAdapter.getItem(position - 1);
		if (!isUsingClasscard)
		{
			Bundle bundle = new Bundle();
			bundle.putString("voucher_id", entityClassCard.voucher_id);
			// coach_id arrives as a string and must hold an integer here, since parseInt throws
			// otherwise.
			bundle.putInt("COACH_ID", Integer.parseInt(entityClassCard.coach_id));
			MobclickAgent.onEvent(getActivity(), "21009010");
			CoachDetailActivity.startIntent(getActivity(), bundle);
		}
		else
		{
			// If the check itself throws, the stack trace is printed and the card is still
			// returned.
			try
			{
				// 校验课时卡剩余课时
				if (!isCardValid(entityClassCard))
					return;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			Intent intent = new Intent(getActivity(), FFitOrderCoachActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("voucher_id", entityClassCard.voucher_id);
			bundle.putString("person_num", entityClassCard.person_num);
			bundle.putString("voucher_stock_hour", String.valueOf(entityClassCard.voucher_stock_hour));
			bundle.putString("card_name", entityClassCard.card_name);
			intent.putExtras(bundle);
			// The card's id, person count, remaining hours and name go back to the calling
			// activity, which then finishes.
			getActivity().setResult(Activity.RESULT_OK, intent);
			DealApi.fromWhere = "m_ad_coach_trainingInfo";
			getActivity().finish();
		}

	}

	private boolean isCardValid(EntityClassCard card) throws Exception
	{
		boolean isValid = true;

		// For example, with 3 hours needed and 2 left on the card, a toast naming 3 hours is shown
		// and the pick is refused; equal hours pass.
		if (mHourNum > card.voucher_stock_hour)
		{
			String warnning = String.format("您的课时卡剩余不足%s小时，请补充后再使用", String.valueOf(mHourNum));
			showToast(warnning);
			return false;
		}
		return isValid;
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.tv_coupon_warnning:
			onErrorTipClick();
			break;

		default:
			break;
		}
	}

}

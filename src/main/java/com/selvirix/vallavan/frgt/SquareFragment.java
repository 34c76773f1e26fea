/*
 * Builds the square screen: a pull-to-refresh scroll area holding a topic-subject grid, a single
 * recommend card and an embedded SquareTopicFragment view that does the network paging.
 * onCreateView inflates the layout and wires the views. It then inserts the topic view and
 * registers this fragment as its DataChangeCallback, so each accepted page flows back through
 * handleRecommendData, handleBannerData and handleComplete. Pulling to refresh or a city change
 * calls onRefresh, which restarts paging at page 1 in the topic view. onDestroyView unhooks the
 * scroll listener, the callback and the refresh listener before releasing view references.
 */
package com.selvirix.vallavan.frgt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvirix.vallavan.adapter.TalkSubjectAdapter;
import com.selvirix.vallavan.entity.square.EntitySquare;
import com.selvirix.vallavan.frgt.base.CityFragment;
import com.selvirix.vallavan.lib.ui.ExtPullToRefreshScrollView;
import com.selvirix.vallavan.ui.EvertydayRecommendActivity;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.UIUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SquareFragment extends CityFragment implements
		SquareTopicFragment.DataChangeCallback {

	private LinearLayout ll_recmmend;
	private ExtPullToRefreshScrollView mScroll;
	private LayoutInflater inflater;
	private BitmapUtils mBitmapUtils;
	/**
	 * Created in initFragment and cleared in onDestroyView; onRefresh uses it without a null
	 * check.
	 */
	private SquareTopicFragment mFragment;
	private GridView gv_talk_subject;
	private ImageView ivRecommend;
	private TextView tvRecommendBottom, tvRecommendSubbottom, tvRecommendAll;
	private Context mContext;
	private TalkSubjectAdapter talkSubjectAdapter;
	/**
	 * Kept so onDestroyView can remove the same listener instance from the observer it was added
	 * to.
	 */
	private ViewTreeObserver.OnScrollChangedListener mScrollChangedListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_square, container, false);
		mContext = getActivity();
		initViews();

		// The topic view is constructed, and its constructor already sends its first page request,
		// before setCallback runs on the line after the next.
		ViewGroup container_ = (ViewGroup) getView(rootView, R.id.container);
		container_.addView(initFragment());
		mFragment.setCallback(this);
		return rootView;
	}

	/**
	 * mFragment must be assigned here because onCreateView calls setCallback on it right after
	 * adding the returned view.
	 */
	protected LinearLayout initFragment() {
		mFragment = new SquareTopicFragment(mContext);
		return mFragment;
	}

	private void initViews() {
		mBitmapUtils = BitmapHelp.getNewBitmapUtils(getActivity(),
				R.drawable.bg_square_banner);
		inflater = LayoutInflater.from(getActivity());
		mScroll = (ExtPullToRefreshScrollView) rootView
				.findViewById(R.id.sl_all);
		gv_talk_subject = (GridView) rootView
				.findViewById(R.id.gv_talk_subject);
		ivRecommend = (ImageView) rootView.findViewById(R.id.iv_recommend);
		tvRecommendBottom = (TextView) rootView
				.findViewById(R.id.tv_recommend_bottom);
		tvRecommendSubbottom = (TextView) rootView
				.findViewById(R.id.tv_recommend_subbottom);
		tvRecommendAll = (TextView) rootView.findViewById(R.id.tv_recommend_all);
		// The fragment itself handles this click in onClick, which routes tv_recommend_all to the
		// everyday recommend screen.
		tvRecommendAll.setOnClickListener(this);
		ll_recmmend = (LinearLayout) rootView.findViewById(R.id.ll_recmmend);

		((TextView) rootView.findViewById(R.id.banner_title)).setText("话题");

		talkSubjectAdapter = new TalkSubjectAdapter(getActivity());
		gv_talk_subject.setAdapter(talkSubjectAdapter);

		mScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				SquareFragment.this.onRefresh();
			}
		});

		final ScrollView msv = (ScrollView) getView(rootView, R.id.sl_all)
				.findViewById(R.id.scrollview);
		final TextView headText = (TextView) rootView.findViewById(R.id.pull_to_refresh_text);
		final RelativeLayout mrl = (RelativeLayout) getView(rootView,R.id.base_title_bg_layout);
		final TextView title = (TextView) mrl.getChildAt(0);

		// Title bar and title start fully transparent, matching the initial preAlpha of 0, so a
		// scroll event at the very top changes no colors.
		mrl.setBackgroundColor(Color.argb(0x00, 0x00, 0x00, 0x00));
		title.setTextColor(Color.argb(0x00, 0x50, 0xd2, 0xc2));
		// Scroll distance, in pixels, over which the title bar goes from transparent to opaque.
		final int dp190px = UIUtils.dip2px(190);
		// One-element array so the anonymous listener can update the last applied alpha; colors
		// are reset only when the alpha actually changes.
		final int[] preAlpha = { 0 };

		// Fades the title bar in as the content scrolls, and hides it while the pull-to-refresh header is visible
		mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				float scrollY = msv.getScrollY();
				Rect scrollBounds = new Rect();
				mScroll.getHitRect(scrollBounds);
				if (headText.getLocalVisibleRect(scrollBounds)) {
					mrl.setVisibility(View.INVISIBLE);
				} else {
					mrl.setVisibility(View.VISIBLE);
				}
				// Negative scroll values leave the colors as they are.
				if (!(scrollY < 0)) {
					int alpha;
					if (scrollY >= dp190px) {
						alpha = 0xff;
					} else {
						// Float division gives a linear ramp: a scrollY of half of dp190px yields
						// (int)(255 * 0.5) = 127.
						alpha = (int) (0xff * (scrollY / dp190px));
					}
					if (preAlpha[0] != alpha) {
						preAlpha[0] = alpha;
						mrl.setBackgroundColor(Color.argb(alpha, 0x00, 0x00, 0x00));
						title.setTextColor(Color.argb(alpha, 0x50, 0xd2, 0xc2));
					}
				}
			}
		};
		rootView.getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
	}

	@Override
	public void handleCityUpdate() throws Exception {
		onRefresh();
	}

	public void onRefresh() {
		mFragment.refresh();
	}

	@Override
	public void handleRecommendData(final EntitySquare.RecommendInfoEntity mRecommend) {
		try {
			// Any exception while filling the recommend card is caught and printed here.
			initRecommend(mRecommend);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initRecommend(final EntitySquare.RecommendInfoEntity mRecommend)
			throws Exception {
		// A missing entity, a missing list or an empty list hides the whole recommend card.
		if (mRecommend == null || mRecommend.list == null || mRecommend.list.isEmpty()) {
			ll_recmmend.setVisibility(View.GONE);
			return;
		}
		ll_recmmend.setVisibility(View.VISIBLE);

		// Only the first recommendation is shown.
		final EntitySquare.RecommendInfoEntity.ListEntity item = mRecommend.list.get(0);

		mBitmapUtils.display(ivRecommend, item.pic_url);
		tvRecommendBottom.setText(item.main_title);
		tvRecommendSubbottom.setText(item.sub_title);
		// The listener captures this item, so each later call replaces it with one for the new
		// first item.
		ivRecommend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("url", item.url);
				H5Activity.startIntent(getActivity(), bundle);
				MobclickAgent.onEvent(getActivity(), "3_square_banner");
			}
		});
	}

	@Override
	public void handleBannerData(List<EntitySquare.TopicBannerEntity> mTopBanner) {
		// Only null hides the grid; an empty list keeps it visible with no cells. clear before
		// addAll replaces the previous banners instead of appending to them.
		if (mTopBanner == null) {
			gv_talk_subject.setVisibility(View.GONE);
		} else {
			gv_talk_subject.setVisibility(View.VISIBLE);
			talkSubjectAdapter.clear();
			talkSubjectAdapter.addAll(mTopBanner);
		}
	}

	@Override
	public void handleComplete() {
		// The topic view calls this from stopLoad on success, failure and a non-success code, so
		// the refresh header closes for every response it does not drop.
		mScroll.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		// Delegates to the base class first; only tv_recommend_all is handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_recommend_all:
			EvertydayRecommendActivity.startIntent(getActivity(), null);
			MobclickAgent.onEvent(getActivity(), "3_square_view_all");
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {

		// Removal goes through rootView's observer, where initViews registered the listener, and
		// runs before super.onDestroyView.
		if(mScrollChangedListener != null){
			rootView.getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
			mScrollChangedListener = null;
		}

		if (mFragment != null){
			// Clearing the callback keeps later responses in the topic view from reaching the
			// views released below.
			mFragment.setCallback(null);
			mFragment = null;
		}

		if (mScroll != null){
			mScroll.removeOnRefreshListenerByCustom();
			mScroll = null;
		}
		super.onDestroyView();

		ivRecommend = null;
		tvRecommendBottom = null;
		tvRecommendSubbottom = null;
		tvRecommendAll = null;
		gv_talk_subject = null;
		ll_recmmend = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause bracket the visible time of this screen for
		// the analytics page report.
		MobclickAgent.onPageStart("SquareFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SquareFragment");
	}
}

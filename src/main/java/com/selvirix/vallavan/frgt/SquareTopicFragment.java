/*
 * Loads the square's topic list page by page from Controller.getSquareTopic and renders each topic
 * as a child view of list_item_container, with a load-more link for the next page. mPage holds the
 * next page to request: it starts at 1, rises by one after each accepted response and is reset by
 * refresh. Each response passes through the callback built in initCallback, which drops stale
 * pages, calls stopLoad to clear the loading state, then successMethod to update the link and
 * append views. First-page data is also forwarded to the DataChangeCallback set through
 * setCallback.
 */
package com.selvirix.vallavan.frgt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.vallavan.adapter.SquareTopicAdapter;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.BasicEntityPage;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.square.EntitySquare;
import com.selvirix.vallavan.utils.UIUtils;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SquareTopicFragment extends LinearLayout {

	/**
	 * Passed to the adapter in initViews; views are built from positions in this list, so it holds
	 * every item currently shown.
	 */
	protected List<Object> mData = new ArrayList<>();
	private SquareTopicAdapter mAdapter;
	private LinearLayout mContainer;
	private TextView mLoadMore;
	protected Context mContext;
	protected Controller mController;
	protected int mPage = 1;
	/**
	 * Page size sent with each request; setNum only affects requests after the first, which the
	 * constructor already sends.
	 */
	protected int mNum = 10;
	/**
	 * Set by onLoadingMore and reset in stopLoad, so taps on load-more while a request is pending
	 * send nothing.
	 */
	private boolean isLoading = false;

	public int getPage() {
		return mPage;
	}

	public int getNum() {
		return mNum;
	}

	public void setNum(int num) {
		mNum = num;
	}

	private GenericCallbackForObj mNetworkCallback;

	private DataChangeCallback mCallback;

	public SquareTopicFragment(Context context) {
		super(context);
		initViews(context);
	}

	public interface DataChangeCallback {
		void handleRecommendData(EntitySquare.RecommendInfoEntity recommend);

		void handleBannerData(
				List<EntitySquare.TopicBannerEntity> mTopBanner);

		void handleComplete();
	}

	protected void initViews(Context context) {
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.frag_square_topic, this, true);
		mContext = context;
		mController = Controller.getInstant();
		mAdapter = new SquareTopicAdapter(mContext, mData,
				R.layout.square_topic);
		mContainer = (LinearLayout) findViewById(R.id.list_item_container);
		mLoadMore = (TextView) findViewById(R.id.load_more);
		mLoadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "3_square_load_more");
				onLoadingMore();
			}
		});
		TextView mSelectedDynamic = (TextView) findViewById(R.id.selected_dynamic_title);
		mSelectedDynamic.setText(R.string.selected_dynamic);
		mSelectedDynamic.setPadding(0, UIUtils.dip2px(30), 0, 0);

		Type _type = new TypeToken<BaseEntityBody<EntitySquare>>() {
		}.getType();

		initCallback(_type);

		// The first page is requested as soon as the view is constructed, before any callback can
		// be set.
		loadData();

	}

	protected void initCallback(Type _type) {

		mNetworkCallback = new GenericCallbackForObj<Object>(mContext, _type) {
			@Override
			public void onSuccessForObj(Object body) throws Exception {
				// A response for a page other than the one now expected was requested before a
				// refresh and is dropped.
				if (body != null && ((BasicEntityPage) body).page != mPage) {
					return;
				}
				stopLoad();
				successMethod(body);
			}

			@Override
			public void onFailure(HttpException e, String s) throws Exception {
				stopLoad();
			}

			@Override
			public void onSuccessWithoutSuccessCode(EntityBase entity)
					throws Exception {
				stopLoad();
			}
		};
		mNetworkCallback.useTimeStamp = true;

	}

	public void onLoadingMore() {
		if (!isLoading) {
			isLoading = true;
			mLoadMore.setText("正在加载中...");
			loadData();
		}
	}

	protected void loadData() {
		mController.getSquareTopic(GlobalController.mCitiID + "", getPage()
				+ "", getNum() + "", mNetworkCallback);
	}

	protected void handleSuccess(final Object body) throws Exception {
		EntitySquare mEntity = (EntitySquare) body;
		mData.addAll(mEntity.topic_list);
		// The container's Y position is saved here and restored after the views are changed.
		float prevPos = mContainer.getY();
		int currentCount = mEntity.topic_list.size();
		// If the adapter counts 20 items after a second page of 10, 20 > 10, so only views for
		// positions 10 to 19 are appended; otherwise the container is rebuilt from every item.
		if (mAdapter.getCount() <= currentCount) { // 第一页
			mContainer.removeAllViews();
			mContainer.addView(mAdapter.getAllView(0, mAdapter.getCount()));
		} else {
			mContainer.addView(mAdapter.getAllView(mAdapter.getCount()
					- currentCount, currentCount));
		}
		mContainer.setY(prevPos);
		// getPage() still returns this response's page because mPage is incremented in
		// successMethod only after handleSuccess returns; each callback is wrapped separately so a
		// failure in one does not block the other.
		if (mCallback != null && mEntity != null && getPage() == 1) {
			try {
				mCallback.handleRecommendData(mEntity.recommend_info);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mCallback != null && mEntity != null && getPage() == 1) {
			try {
				mCallback.handleBannerData(mEntity.topic_banner);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void successMethod(Object body) throws Exception {
		// A null body hides load-more and leaves mPage and the list unchanged.
		if (body == null) {
			mLoadMore.setVisibility(View.GONE);
		} else {
			int page = ((BasicEntityPage) body).page;
			int num = ((BasicEntityPage) body).num;
			int sum = ((BasicEntityPage) body).sum;
			// For example page 2, num 10, sum 18: 18 < 20, so there is no further page and
			// load-more is hidden.
			if (sum < page * num) {
				mLoadMore.setVisibility(View.GONE);
			} else {
				mLoadMore.setVisibility(View.VISIBLE);
			}
		}
		if (body != null) {
			handleSuccess(body);
			int page = ((BasicEntityPage) body).page;
			int num = ((BasicEntityPage) body).num;
			int sum = ((BasicEntityPage) body).sum;
			mPage = mPage + 1;
			// Rechecked after handleSuccess with the same values, so the link stays hidden for a
			// last page.
			if (sum < page * num) {
				mLoadMore.setVisibility(View.GONE);
			}
		}
	}

	public void stopLoad() {
		isLoading = false;
		mLoadMore.setText("加载更多");
		if (mCallback != null) {
			mCallback.handleComplete();
		}
		// stopLoad runs before successMethod, so on a first-page response the old list is cleared
		// just before the new items are added; it is also cleared after a failed first-page
		// request.
		if (mPage == 1){
			mData.clear();
		}
	}

	public void refresh() {
		// Does not check isLoading; a pending response for another page then no longer matches
		// mPage and is dropped in onSuccessForObj.
		mPage = 1;
		loadData();
	}

	public void setCallback(DataChangeCallback mCallback) {
		this.mCallback = mCallback;
	}

}

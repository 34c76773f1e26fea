/*
 * Shows the home tab's banner carousel and the first daily recommendation, and stores the H5 link
 * map, all from one main-page request. initBannerInfo builds four callbacks on first use and sends
 * the request with the combined one. That callback passes the same response string to the
 * H5-config, banner and daily-recommend callbacks in that order, and each parses it into its own
 * entity. onDestroyView clears the views and callbacks, so a response that arrives later reaches
 * none of the per-section handlers.
 */
package com.selvirix.vallavan.frgt;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.banner.EntityBanner;
import com.selvirix.vallavan.entity.common.EntityDailyRecommend;
import com.selvirix.vallavan.entity.common.EntityDailyRecommend.DailyRecommendItem;
import com.selvirix.vallavan.entity.menu.ExtEntityH5Config;
import com.selvirix.vallavan.ui.EvertydayRecommendActivity;
import com.selvirix.vallavan.ui.HomeActivity;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.utils.BitmapHelp;
import com.selvirix.vallavan.utils.GsonQuick;
import com.vallavan.reborn.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ExtLianFragment extends LianFragment implements OnClickListener {

	protected TextView tvCheckAll;
	protected List<DailyRecommendItem> recommend_list;

	private ImageView img;

	private TextView title;

	private TextView desc;

	private BitmapUtils bitmapUtils;

	private TextView subtitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		isCreated = true;
		// These lookups read rootView, so they must run after super.onCreateView has returned.
		tvCheckAll = (TextView) rootView.findViewById(R.id.txt_check_all);
		img = (ImageView) rootView.findViewById(R.id.iv);
		title = (TextView) rootView.findViewById(R.id.tv_title);
		desc = (TextView) rootView.findViewById(R.id.tv_desc);
		subtitle = (TextView) rootView.findViewById(R.id.tv_subtitle);
		tvCheckAll.setOnClickListener(this);
		bitmapUtils = BitmapHelp.getNewBitmapUtils(getActivity(),
				R.drawable.default_banner);
		return v;
	}

	@Override
	public void onDestroyView() {
		// The carousel is stopped before it is dropped so that its auto-scroll stops paging a
		// detached view.
		if(vp!=null){
			vp.stopAutoScroll();
			vp = null;
		}
		
		if (titleIndicator!=null){
			titleIndicator.setOnPageChangeListener(null);
			titleIndicator = null;
		}
		
		tvCheckAll = null;
		img = null;
		title = null;
		desc = null;
		subtitle = null;

		// Nulling these makes the combined callback's null checks skip every section if the
		// response comes back after the view is gone, and makes initCallbacks build fresh
		// callbacks bound to the new views next time.
		mH5ConfigCallback = null;
		mBannerListAndCoachInfoCallback = null;
		mDailyRecommandCallback = null;
		mAllMainPageInfoCallback = null;

		super.onDestroyView();
	}

	@Override
	protected int getLayout() {
		return R.layout.ext_frg_lian;
	}

	private BaseCallback mH5ConfigCallback;
	private BaseCallback mBannerListAndCoachInfoCallback;
	private BaseCallback mDailyRecommandCallback;
	private BaseCallback mAllMainPageInfoCallback;

	/**
	 * Each callback is created only while its field is null, so repeated initBannerInfo calls
	 * reuse the same instances until onDestroyView clears them.
	 */
	private void initCallbacks() {
		if (mH5ConfigCallback == null) {
			mH5ConfigCallback = new BaseCallback(getActivity()) {
				@Override
				public void onSuccess(String response) throws Exception {
					ExtEntityH5Config config = GsonQuick.fromJsontoBean(
							response, ExtEntityH5Config.class);
					// The link map is stored in a static field, so other screens read the newest
					// config without holding this fragment.
					GlobalController.mMapLinkList = config.body.map_list;
					try {
						Message msg = Message.obtain();
						msg.what = HomeActivity.H5CONFIG_MODIFY;
						// dispatchMessage runs the handler at once on the calling thread, unlike
						// sendMessage, which would queue the message; any exception it throws is
						// swallowed here.
						mHandler.dispatchMessage(msg);
					} catch (Exception e) {
					}
				}
			};
		}

		if (mBannerListAndCoachInfoCallback == null) {
			mBannerListAndCoachInfoCallback = new BaseCallback() {
				@Override
				public void onSuccess(String response) throws Exception {
					try {
						EntityBanner bannerInfo = GsonQuick.fromJsontoBean(
								response, EntityBanner.class);
						List<ImageView> pagerList = new ArrayList<ImageView>();

						if (bannerInfo != null && bannerInfo.body != null
								&& bannerInfo.body.banner_list != null) {
							// One ImageView is inflated per banner entry, so three entries give
							// three pages that rotate every 3000 ms.
							banner_list = bannerInfo.body.banner_list;
							for (int i = 0; i < banner_list.size(); i++) {
								ImageView view = (ImageView) mInflater
										.inflate(R.layout.layout_banner_view,
												null);
								pagerList.add(view);
							}
							vp.setAdapter(new HeadPagerAdapter(pagerList));
							vp.setInterval(3000);
							vp.startAutoScroll();
							titleIndicator.setViewPager(vp);
						} else {
							((View) vp.getParent().getParent())
									.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
						((View) vp.getParent().getParent())
								.setVisibility(View.GONE);
					}
				}

				@Override
				public void onFailure(HttpException exception, String message)
						throws Exception {
					super.onFailure(exception, message);
					((View) vp.getParent().getParent())
							.setVisibility(View.GONE);
				}

				@Override
				public void onSuccessWithoutSuccessCode(EntityBase entity)
						throws Exception {
					super.onSuccessWithoutSuccessCode(entity);
					((View) vp.getParent().getParent())
							.setVisibility(View.GONE);
				}
			};
		}

		if (mDailyRecommandCallback == null) {
			mDailyRecommandCallback = new BaseCallback(getActivity()) {
				@Override
				public void onSuccess(String response) throws Exception {
					EntityDailyRecommend dailyRecommend = GsonQuick
							.fromJsontoBean(response,
									EntityDailyRecommend.class);
					// Only the first recommendation is shown, so the list needs at least one
					// entry; with none, get(0) throws out of onSuccess.
					final DailyRecommendItem item = dailyRecommend.body.recommend_list
							.get(0);
					bitmapUtils.display(img, item.pic_url);
					title.setText(item.main_title);
					desc.setText(item.desc);
					subtitle.setText(item.sub_title);
					// The listener captures this item, so a tap opens the URL of the
					// recommendation that is currently shown.
					img.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(mContext, "21026001");
							Bundle bundle = new Bundle();
							bundle.putString("url", item.url);
							H5Activity.startIntent(mContext, bundle);
						}
					});
				}

				@Override
				public void onFailure(HttpException exception, String message)
						throws Exception {
					super.onFailure(exception, message);
				}

				@Override
				public void onSuccessWithoutSuccessCode(EntityBase entity)
						throws Exception {
					super.onSuccessWithoutSuccessCode(entity);
				}
			};
		}

		if (mAllMainPageInfoCallback == null) {
			mAllMainPageInfoCallback = new BaseCallback() {
				@Override
				public void onSuccess(String response) throws Exception {
					// Order matters: an exception thrown by the H5-config handler escapes and
					// skips the banner and daily-recommend handlers, while the banner handler
					// catches its own errors.
					if (mH5ConfigCallback != null) {
						mH5ConfigCallback.onSuccess(response);
					}

					if (mBannerListAndCoachInfoCallback != null) {
						mBannerListAndCoachInfoCallback.onSuccess(response);
					}

					if (mDailyRecommandCallback != null) {
						mDailyRecommandCallback.onSuccess(response);
					}
				}

				@Override
				public void onFailure(HttpException exception, String message)
						throws Exception {
					super.onFailure(exception, message);
					if (mH5ConfigCallback != null) {
						mH5ConfigCallback.onFailure(exception, message);
					}

					if (mBannerListAndCoachInfoCallback != null) {
						mBannerListAndCoachInfoCallback.onFailure(exception,
								message);
					}

					if (mDailyRecommandCallback != null) {
						mDailyRecommandCallback.onFailure(exception, message);
					}
				}

				@Override
				public void onSuccessWithoutSuccessCode(EntityBase entity)
						throws Exception {
					super.onSuccessWithoutSuccessCode(entity);
					if (mH5ConfigCallback != null) {
						mH5ConfigCallback.onSuccessWithoutSuccessCode(entity);
					}

					if (mBannerListAndCoachInfoCallback != null) {
						mBannerListAndCoachInfoCallback
								.onSuccessWithoutSuccessCode(entity);
					}

					if (mDailyRecommandCallback != null) {
						mDailyRecommandCallback
								.onSuccessWithoutSuccessCode(entity);
					}
				}
			};
		}
	}

	@Override
	protected void initBannerInfo(String city_id) {
		super.initBannerInfo(city_id);
		initCallbacks();
		// The request sends the global city id; the city_id argument only goes to super.
		mController.getMainPageInfo(GlobalController.mCitiID + "",
				mAllMainPageInfoCallback);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == tvCheckAll) {
			MobclickAgent.onEvent(mContext, "21026002");
			EvertydayRecommendActivity.startIntent(getActivity(), null);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isCreated) {
			// For example, on the first visible call with isFirstExcute true and
			// isCourseMainPageFlag false, nothing happens; once the flag is set, the same call
			// clears isFirstExcute and loads the data, and later visible calls only refresh the
			// left city label.
			if (!isFirstExcute || mappcontext.isCourseMainPageFlag) {
				if (isVisibleToUser && !isFirstExcute) {
					updateLeftCity();
				}

				// 设置显示是执行的事件
				if (isVisibleToUser && isFirstExcute) {
					isFirstExcute = false;
					// 获取首页数据
					initData();
				}
			}
		}
	}
}

/*
 * Loads the home page payload for the current city and, by its page_type, fills the passed
 * container with one of two layouts. Type 1 reuses the parent's handleType1Data; types 2 and 3
 * fetch unread state, bind the message badge and then fill each section in turn. Banner icons are
 * downloaded on worker threads and posted back to their views, and sport rows can re-request step
 * data in place. A static PREV_PAGE_TYPE and the tvRightMenu reference decide whether a response
 * reuses the inflated views or inflates afresh.
 */
package com.selvirix.vallavan.frgt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.api.message.MessageApi;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.thin.EntityMiStep;
import com.selvirix.vallavan.entity.thin.EntityRebornMainPage;
import com.selvirix.vallavan.entity.thin.EntityThinMainPage;
import com.selvirix.vallavan.entity.thin.EntityUnreadTrend;
import com.selvirix.vallavan.ui.HomeActivity;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.ui.mineledong.NotificationsActivity;
import com.selvirix.vallavan.ui.punch.FoodPunchActivity;
import com.selvirix.vallavan.util.CU;
import com.selvirix.vallavan.utils.UIUtils;
import com.selvirix.vallavan.utils.third_part.XiaoMiUtil;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;
import com.readystatesoftware.viewbadger.BadgeView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

public class RebornFragment extends EnjoyThinFragment {
	/**
	 * Set in onCreateView; handleBanner puts it on top of each banner title until a downloaded
	 * icon replaces it.
	 */
	private Drawable mGameTitleDrawable;
	/**
	 * 24dp converted to pixels once at class load; the placeholder and downloaded icons both use
	 * it so every banner icon draws at the same square size.
	 */
	private static int titleBound = UIUtils.dip2px(24);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Bounds must be set here because setCompoundDrawables draws a drawable using its own
		// bounds, unlike the WithIntrinsicBounds variant.
		mGameTitleDrawable = getResources().getDrawable(R.drawable.def_game);
		mGameTitleDrawable.setBounds(0, 0, titleBound, titleBound);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Static, so it is shared by every instance and outlives the fragment; -1 matches no page
	 * type, so the first response always inflates.
	 */
	private static int PREV_PAGE_TYPE = -1;

	@Override
	protected void initData(final ViewGroup container) {
		final Type bodyType = new TypeToken<BaseEntityBody<EntityRebornMainPage>>() {
		}.getType();
		// The city id is sent as a string; the callback parses the reply into
		// BaseEntityBody<EntityRebornMainPage> as bodyType describes.
		mController.getRebornMainPage("" + GlobalController.mCitiID, "1", new GenericCallbackForObj<EntityRebornMainPage>(mContext, bodyType) {

			@Override
			public void onSuccessForObj(EntityRebornMainPage body) throws Exception {

				// The pull-to-refresh indicator is stopped on success here and also in both
				// failure paths below, so it never stays spinning.
				if (mScrollView != null)
					mScrollView.onRefreshComplete();

				// Re-inflating clears the container; it happens only when the type changes.
				// Example: previous 2, new 3 gives true, so layout_reborn is inflated again even
				// though both types use it.
				boolean needInflate = PREV_PAGE_TYPE != body.page_type;

				// Page types other than 1, 2 and 3 match no case and leave the container as it
				// was.
				switch (body.page_type) {
				case 1:
					if (needInflate) {
						container.removeAllViews();
						View.inflate(mContext, R.layout.layout_default_thin, container);
						// Recorded only after inflating, so a later response with the same type
						// keeps the existing views.
						PREV_PAGE_TYPE = body.page_type;
					}
					RebornFragment.super.handleType1Data(container, body);

					break;
				case 2:
				case 3:
					// also re-inflate when the message badge view is not bound yet
					needInflate = needInflate | tvRightMenu == null;
					if (needInflate) {
						container.removeAllViews();
						View.inflate(mContext, R.layout.layout_reborn, container);
						PREV_PAGE_TYPE = body.page_type;
					}



					// Each step sits in its own try so a missing field or view in one section
					// still lets the later sections fill; the badge steps run before the body
					// sections.
					try {
						getMessageData();
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						initMsgBadge();
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						handleType2Data(container, body);

					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						handleTopMessage(container, body);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						handleBanner(container, body);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						handleTodaySportData(container, body);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						handleTodayFood(container, body);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						handleCalorie(container, body);
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) throws Exception {
				// After the parent's failure handling, only the refresh indicator is stopped; the
				// container keeps whatever it showed before.
				super.onFailure(arg0, arg1);
				if (mScrollView != null)
					mScrollView.onRefreshComplete();
			}

			@Override
			public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
				super.onSuccessWithoutSuccessCode(entity);
				if (mScrollView != null)
					mScrollView.onRefreshComplete();
			}
		});
	}

	/**
	 * Blocking download, so it must run off the UI thread, as Android rejects network calls on the
	 * main thread. Any IOException, including a malformed URL, is printed and gives null; the
	 * stream is closed in the inner finally and the connection released in the outer one on both
	 * paths.
	 */
	public Bitmap getBitmapFromURL(String src) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(src);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			try {
				// decodeStream yields null when the bytes are not an image, which callers treat
				// like a failed download.
				Bitmap myBitmap = BitmapFactory.decodeStream(input);
				return myBitmap;
			} finally {
				input.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * Fills four fixed slots from banner.list; slots past the list end are hidden and entries past
	 * index 3 are ignored. Example: a list of 2 shows slots 0 and 1, and for i=2 the check 2 < 3
	 * hides it.
	 */
	protected void handleBanner(final ViewGroup container, EntityRebornMainPage body) throws Exception {
		((TextView) getView(container, R.id.banner_title)).setText(body.banner.title);
		LinearLayout[] mBannerItems = new LinearLayout[] { //
				(LinearLayout) getView(container, R.id.banner_item_0),//
				(LinearLayout) getView(container, R.id.banner_item_1),//
				(LinearLayout) getView(container, R.id.banner_item_2),//
				(LinearLayout) getView(container, R.id.banner_item_3) //
		};
		for (int i = 0; i < 4; i++) {
			if (body.banner.list.size() < i + 1) {
				mBannerItems[i].setVisibility(View.GONE);
			} else {
				mBannerItems[i].setVisibility(View.VISIBLE);
				// The entry is stored as the tag so the click listener reads the current item back
				// from the view instead of capturing the loop index.
				mBannerItems[i].setTag(body.banner.list.get(i));
				final String mIcon = body.banner.list.get(i).icon;
				final TextView mGameTitle = (TextView) mBannerItems[i].getChildAt(0);
				mGameTitle.setText(body.banner.list.get(i).name);
				// Resetting to the placeholder on each bind keeps a reused slot from showing the
				// previous icon while the new one downloads.
				mGameTitle.setCompoundDrawables(null, mGameTitleDrawable, null, null);

				// load the game icon off the UI thread, then swap it in
				new Thread(new Runnable() {
					@Override
					public void run() {
						// An empty icon URL skips the download, and a null bitmap returns early;
						// in both cases the placeholder stays.
						if (!TextUtils.isEmpty(mIcon)) {
							Bitmap bmp = getBitmapFromURL(mIcon);
							if (bmp == null)
								return;
							final Drawable mDrawable = new BitmapDrawable(bmp);
							mDrawable.setBounds(0, 0, titleBound, titleBound);
							// Views may only be changed on the UI thread, so the finished drawable
							// is posted to the title view rather than set from this worker.
							mGameTitle.post(new Runnable() {
								@Override
								public void run() {
									mGameTitle.setCompoundDrawables(null, mDrawable, null, null);
								}
							});
						}
					}
				}, "LoadGameIconThread").start();
				((TextView) mBannerItems[i].getChildAt(0)).setText(body.banner.list.get(i).name);
				mBannerItems[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// The tag is cast to EntityThinMainPage's ListEntity; a failed cast or
							// launch is printed and the click does nothing.
							EntityThinMainPage.BannerEntity.ListEntity mData = (EntityThinMainPage.BannerEntity.ListEntity) v.getTag();
							H5Activity.startIntent(mContext, mData.url);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				((TextView) mBannerItems[i].getChildAt(1)).setText(body.banner.list.get(i).val);
				// Only the first slot's value text gets a 5dp right margin.
				if (i == 0) {
					TextView tmp = (TextView) mBannerItems[i].getChildAt(1);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tmp.getLayoutParams();
					params.setMargins(0, 0, UIUtils.dip2px(5), 0);
					tmp.setLayoutParams(params);
				}
				// The first entry also fills the wait and doing counts, e.g. wait_val 3 shows as
				// "(3)", and opens the same URL on click; any failure here hides that text
				// container.
				if(i==0){
					try {
						container.findViewById(R.id.banner_txt_container).setVisibility(View.VISIBLE);
						((TextView)container.findViewById(R.id.txt_wait_val)).setText("("+body.banner.list.get(i).wait_val+")");
						((TextView)container.findViewById(R.id.txt_doing_val)).setText("("+body.banner.list.get(i).doing_val+")");
						container.findViewById(R.id.banner_txt_container).setTag(body.banner.list.get(i));
						container.findViewById(R.id.banner_txt_container).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									EntityThinMainPage.BannerEntity.ListEntity mData = (EntityThinMainPage.BannerEntity.ListEntity) v.getTag();
									H5Activity.startIntent(mContext, mData.url);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						container.findViewById(R.id.banner_txt_container).setVisibility(View.GONE);
					}

				}
			}
		}
	}

	/**
	 * Null or empty text shows "×0", otherwise "×" plus the text, e.g. "15" becomes "×15"; it also
	 * forces the view visible, so any hiding must come after this call.
	 */
	public static void setViewPointVal(TextView v, CharSequence text) {
		String s = TextUtils.isEmpty(text) ? "×0" : "×" + text;
		v.setVisibility(View.VISIBLE);
		v.setText(s);
	}

	/**
	 * Sets the plan header and its link, then rebuilds one row per plan item.
	 */
	protected void handleTodaySportData(final ViewGroup container, EntityRebornMainPage body) {

		((TextView) getView(container, R.id.sport_title)).setText(body.today_plan.name);
		((TextView) getView(container, R.id.sport_sub_title)).setText(body.today_plan.sub_name);
		TextView mSportExtTitle = (TextView) getView(container, R.id.sport_ext_title);
		mSportExtTitle.setText(body.today_plan.ext_name);
		mSportExtTitle.setTag(body.today_plan.ext_url);
		mSportExtTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					H5Activity.startIntent(mContext, (String) v.getTag());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		LinearLayout mSpoartContainer = (LinearLayout) getView(container, R.id.container);
		// Cleared first so a refresh replaces rows instead of appending duplicates.
		mSpoartContainer.removeAllViews();
		for (final EntityThinMainPage.TodayPlanEntity.ListEntity mItem : body.today_plan.list) {

			final View v = View.inflate(mContext, R.layout.layout_today_exercise, null);
			v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			TextView mBindNow = (TextView) getView(v, R.id.tv_bind_now);

			if (TextUtils.isEmpty(mItem.pic_url)) {
				// Picasso rejects an empty path, so a placeholder value is written into the item
				// itself; if it cannot load, the punch_no_pic error image shows.
				mItem.pic_url = "default";
			}
			Picasso.with(mContext).load(mItem.pic_url).error(R.drawable.punch_no_pic).into((ImageView) getView(v, R.id.iv_left_image));

			CU.setViewVal((TextView) getView(v, R.id.tv_title), mItem.title);
			CU.setViewVal((TextView) getView(v, R.id.tv_name), mItem.name);
			CU.setViewVal((TextView) getView(v, R.id.tv_sub_name), mItem.sub_name);
			setViewPointVal((TextView) getView(v, R.id.txt_point), mItem.point);
			setViewPointVal((TextView) getView(v, R.id.txt_max_point), mItem.max_point);

			final TextView mAction = (TextView) getView(v, R.id.tv_action);
			// Order matters: the two device types are checked before state == 1, so for them a
			// finished state does not hide the action through the later branch.
			if (mItem.type == CU.TYPE_WECOACH) {
				getView(v, R.id.iv_already_finish).setVisibility(View.INVISIBLE);
				mAction.setVisibility(View.INVISIBLE);
				// A state other than 1 shows the bind button and a step rank link when a URL
				// exists, and hides the points.
				if (mItem.state != 1) {
					mBindNow.setVisibility(View.VISIBLE);
					mBindNow.setOnClickListener(new XiaoMiUtil(getActivity()).getBindWeCoachListener());
					// These hides come after setViewPointVal above, which made the point view
					// visible; reversing the order would leave it shown.
					getView(v, R.id.txt_point_msg).setVisibility(View.GONE);
					getView(v, R.id.txt_point).setVisibility(View.GONE);
					if (!TextUtils.isEmpty(mItem.url)) {
						View stepRank = getView(v, R.id.step_rank);
						stepRank.setVisibility(View.VISIBLE);
						stepRank.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								H5Activity.startIntent(mContext, mItem.url);
							}
						});
					}
					mAction.setVisibility(View.INVISIBLE);
					if (TextUtils.isEmpty(mItem.url))
						getView(v, R.id.step_rank).setVisibility(View.INVISIBLE);
				}
			} else if (mItem.type == CU.TYPE_MI) {
				getView(v, R.id.iv_already_finish).setVisibility(View.INVISIBLE);
				if (mItem.state != 1) {
					mBindNow.setVisibility(View.VISIBLE);
					mBindNow.setOnClickListener(new XiaoMiUtil(getActivity()).getBindXiaomiListener());
					getView(v, R.id.txt_point_msg).setVisibility(View.GONE);
					getView(v, R.id.txt_point).setVisibility(View.GONE);
					if (!TextUtils.isEmpty(mItem.url)) {
						View stepRank = getView(v, R.id.step_rank);
						stepRank.setVisibility(View.VISIBLE);
						stepRank.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								H5Activity.startIntent(mContext, mItem.url);
							}
						});
					}
					mAction.setVisibility(View.INVISIBLE);
					if (TextUtils.isEmpty(mItem.url))
						getView(v, R.id.step_rank).setVisibility(View.INVISIBLE);
				}
				// For this type the action refreshes steps in place; the listener is attached even
				// where the action was made invisible above.
				mAction.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View vv) {
						// v here is the row view captured from the loop, because the click
						// parameter is named vv.
						final TextView subName = (TextView) getView(v, R.id.tv_sub_name);
						final String prevSubName = subName.getText().toString();
						// The sub name is cleared as a loading cue; every callback path below
						// either sets new text or restores prevSubName.
						CU.setViewVal(subName, "");
						final Type bodyType = new TypeToken<BaseEntityBody<EntityMiStep>>() {
						}.getType();
						mController.refreshMiStep(new GenericCallbackForObj<EntityMiStep>(mContext, bodyType) {
							@Override
							public void onSuccessForObj(EntityMiStep body) throws Exception {
								EntityMiStep mItem = body;
								// An empty sub_name counts as no data, so the previous text
								// returns and the points stay as they were.
								if (!TextUtils.isEmpty(mItem.sub_name)) {
									CU.setViewVal(subName, mItem.sub_name);
									setViewPointVal((TextView) getView(v, R.id.txt_point), mItem.point);
									setViewPointVal((TextView) getView(v, R.id.txt_max_point), mItem.max_point);
								} else {
									CU.setViewVal(subName, prevSubName);
								}

								// mValTmp, when set, also receives the step count.
								if (mValTmp != null)
									mValTmp.setText(mItem.step);
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) throws Exception {
								super.onFailure(arg0, arg1);
								CU.setViewVal(subName, prevSubName);
							}

							@Override
							public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
								super.onSuccessWithoutSuccessCode(entity);
								CU.setViewVal(subName, prevSubName);
							}
						});
					}
				});
			} else if (mItem.state == 1) {
				mAction.setVisibility(View.INVISIBLE);
			} else if (mItem.type == CU.TYPE_NORMAL_EXERCISE) {
				mAction.setText("打卡");
				getView(v, R.id.iv_already_finish).setVisibility(View.INVISIBLE);
				// The item rides on the tag and is passed as the serializable "exercise" extra;
				// punch_tips and food_punch_state are read at click time, so the values current
				// when tapped are sent.
				mAction.setTag(mItem);
				mAction.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("exercise", (Serializable) mAction.getTag());
						bundle.putBoolean("isExercise", true);
						bundle.putString("punch_tips", punch_tips);
						bundle.putString("food_punch_state", food_punch_state);

						Intent intent = new Intent(mContext, FoodPunchActivity.class);
						intent.putExtras(bundle);
						// Request code 30 here and 40 in the add branch keep the two launches of
						// FoodPunchActivity apart.
						startActivityForResult(intent, 30);
					}
				});
			} else if (mItem.type == CU.TYPE_ADD_FORG) {
				mAction.setText("打卡");
				getView(v, R.id.iv_already_finish).setVisibility(View.INVISIBLE);
				mAction.setTag(mItem);
				mAction.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putBoolean("isAddForg", true);
						bundle.putString("punch_tips", punch_tips);
						bundle.putString("food_punch_state", food_punch_state);

						Intent intent = new Intent(mContext, FoodPunchActivity.class);
						intent.putExtras(bundle);
						startActivityForResult(intent, 40);

					}
				});
			}

			mSpoartContainer.addView(v);
		}
	}

	/**
	 * Overridden empty, so the calorie step called for types 2 and 3 draws nothing in this
	 * fragment.
	 */
	@Override
	protected void handleCalorie(ViewGroup container, EntityThinMainPage body) {

	}

	/**
	 * Fetches unread trend state; the old dot is hidden first so repeated refreshes don't stack
	 * dots, and a new one is added only for state "1" while tvMyLog is not GONE.
	 */
	private void getMessageData() {
		final Type trend_type = new TypeToken<BaseEntityBody<EntityUnreadTrend>>() {
		}.getType();
		mController.getUnreadTrendState(new GenericCallbackForObj<EntityUnreadTrend>(mContext, trend_type) {
			@Override
			public void onSuccessForObj(EntityUnreadTrend body) throws Exception {
				com.selvirix.vallavan.util.BadgeUtils.hideBadgeView(bgUnread);
				if ("1".equals(body.state) && tvMyLog.getVisibility() != View.GONE) {
					bgUnread = com.selvirix.vallavan.util.BadgeUtils.getDotBadge(mContext, tvMyLog);
				}

			}
		});
	}

	protected BadgeView mBVNewMsg;
	protected TextView tvRightMenu;
	private int scrollPos = 0;

	/**
	 * Binds map_link as the message entry point; the click assumes the host is HomeActivity and
	 * would throw a ClassCastException under any other activity. A badge is shown only when
	 * MessageApi.newMsgCount is non-zero.
	 */
	public void initMsgBadge() {
		tvRightMenu = (TextView) rootView.findViewById(R.id.map_link);
		tvRightMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				com.selvirix.vallavan.util.BadgeUtils.hideBadgeView(mBVNewMsg);
				((HomeActivity) getActivity()).hideSettingBV();
				NotificationsActivity.startIntent(getActivity(), null);
			}
		});
		if (MessageApi.newMsgCount != 0) {
			showMsgBadge();
		}
	}

	/**
	 * Hides the current badge, then creates a new dot only when none exists or it is not showing;
	 * with tvRightMenu still null no badge is made.
	 */
	public synchronized void showMsgBadge() {
		com.selvirix.vallavan.util.BadgeUtils.hideBadgeView(mBVNewMsg);
		if (mBVNewMsg == null || !mBVNewMsg.isShown()) {
			if (tvRightMenu != null)
				mBVNewMsg = com.selvirix.vallavan.util.BadgeUtils.getDotBadge(mContext, tvRightMenu);
		}
	}

	/**
	 * Delegates to the parent; this class adds no ids of its own.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the listener and reference releases the destroyed view, and the null makes the
		// next type 2 or 3 response re-inflate.
		if (tvRightMenu != null) {
			tvRightMenu.setOnClickListener(null);
			tvRightMenu = null;
		}
	}

}

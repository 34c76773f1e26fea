/*
 * Runs the course search screen. On start it loads hot-search keywords for the current city into a
 * grid and restores a recent-search list that is kept in preferences as newline-separated text
 * (read in onResume, written in onPause). A search from the keyboard, a history row or a type-4
 * hot keyword sets key and resets the page index, records key in history, rebuilds the SKU adapter
 * on the shared mData and requests pages. Each successful page appends to mData and advances
 * m_iIndex. Pull-to-refresh, load-more and filter changes all go through the SKU path, while
 * execSearch can also take the SPU path.
 */
package com.selvirix.vallavan.ui.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selvirix.vallavan.adapter.SKUFfitListAdapter;
import com.selvirix.vallavan.adapter.SPUListAdapter;
import com.selvirix.vallavan.api.GenericCallbackForObj;
import com.selvirix.vallavan.api.common.SearchApi;
import com.selvirix.vallavan.api.deal.DealApi;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.BaseEntityBody;
import com.selvirix.vallavan.entity.EntityBase;
import com.selvirix.vallavan.entity.train2.EntityFfitSKUList;
import com.selvirix.vallavan.entity.train2.EntityHotSearch;
import com.selvirix.vallavan.entity.train2.EntitySPUList;
import com.selvirix.vallavan.lib.ui.BasicPopupTextView;
import com.selvirix.vallavan.lib.ui.ExtGridView;
import com.selvirix.vallavan.ui.AppContext;
import com.selvirix.vallavan.ui.course.CoursePopupGroup;
import com.selvirix.vallavan.ui.course.CourseSKUListActivity;
import com.selvirix.vallavan.ui.course.CourseSPUListActivity;
import com.selvirix.vallavan.ui.course.SatSportDayActivity;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.util.CommonUtil;
import com.selvirix.vallavan.utils.SharePreferenceUtils;
import com.google.gson.reflect.TypeToken;
import com.vallavan.reborn.R;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class SearchCourseActivity extends SearchActivity {

	/**
	 * Preference key for the history string, whose entries are separated by "\n".
	 */
	private static final String KEY_SEARCH_HISTORY = "prefSearchHistory";

	private View emptyView;

	/**
	 * Set to mSKUAdapter by searchSKUList; onXListRefresh reads null as "no SKU adapter built
	 * yet".
	 */
	private SKUFfitListAdapter mAdapter;

	protected XListView mListView;

	/**
	 * Backing list shared by whichever list adapter is current; each adapter init clears it so
	 * rows from a previous search do not carry over.
	 */
	protected List<Object> mData = new ArrayList<>();

	private ExtGridView mHotSearch;

	/**
	 * Replaced as a whole by getData's response and read by the grid, its click listener and
	 * chgHistory; it stays empty until that response arrives.
	 */
	private List<EntityHotSearch.EntityHotSearchItem> mHotSearchData = new ArrayList<>();

	private ListView mRecentSearch;

	/**
	 * One map per row with the single key "txt", newest first.
	 */
	private List<Map<String, Object>> mRecentStr = new ArrayList<>();

	private SimpleAdapter mRecentSearchAdapter;

	private TextView mCleanHistory;

	private ImageView mImageViewBack;

	private AdapterView.OnItemClickListener itemClickListener;

	private HotSearchAdapter mHotSearchAdapter;

	private LinearLayout mSearchContainer;

	/**
	 * Filter popup whose selections feed both requests and restart the SKU search when changed.
	 */
	private ExtCoursePopupGroup mPopupGroup = new ExtCoursePopupGroup();

	private SKUFfitListAdapter mSKUAdapter;

	private SPUListAdapter mSPUAdapter;

	/**
	 * Callback of the latest request, replaced on every page request.
	 */
	private GenericCallbackForObj mCallback;

	private View mXSeperator;

	@Override
	protected int getLayout() {
		return R.layout.activity_course_search;
	}

	@Override
	protected void initViews() {
		super.initViews();

		// Filter views are looked up from the content root; the area filter starts as the current
		// city id.
		mPopupGroup.initFilterView(findViewById(android.R.id.content));
		mListView = m_lvCoach;
		mPopupGroup.sArea = "" + GlobalController.mCitiID;

		mHotSearch = (ExtGridView) findViewById(R.id.hot_search);
		mHotSearchAdapter = new HotSearchAdapter();
		mHotSearch.setAdapter(mHotSearchAdapter);
		itemClickListener = getClickListener();
		mHotSearch.setOnItemClickListener(itemClickListener);

		mRecentSearch = (ListView) findViewById(R.id.history_search);
		// Both "txt" columns feed the row: the close icon stores the text as its tag and returns
		// true so no default binding is tried on the image, while the text view returns false so
		// it still gets its text and also a click listener.
		mRecentSearchAdapter = new SimpleAdapter(this, mRecentStr, R.layout.recent_search_txt, new String[] {
				"txt", "txt" }, new int[] { R.id.history_txt, R.id.img_close });
		mRecentSearchAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				if (view.getId() == R.id.img_close) {
					view.setTag(data);
					view.setOnClickListener(SearchCourseActivity.this);
					return true;
				} else if (view.getId() == R.id.history_txt) {
					view.setOnClickListener(SearchCourseActivity.this);
				}
				return false;
			}
		});
		mRecentSearch.setAdapter(mRecentSearchAdapter);
		mSearchContainer = (LinearLayout) findViewById(R.id.search_container);

		mCleanHistory = (TextView) findViewById(R.id.clean_history);
		mCleanHistory.setOnClickListener(this);

		getData();

		mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Keyboard search resets to page 1 and simulates a tap on mCancel (restyled below
				// as the search button), so it follows the same route as the button.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					m_iIndex = 1;
					imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
					mCancel.performClick();
					return true;
				}
				return false;
			}
		});

		// The empty view starts hidden; tapping it reruns the SKU search from page 1.
		emptyView = getView(R.id.ll_nocoach);
		mListView.setEmptyView(emptyView);
		emptyView.setVisibility(View.GONE);

		findViewById(R.id.ll_nocoach).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onXListRefresh();
			}
		});

		getView(R.id.tv_notrain_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("name", "申请开课");
				bundle.putString("url", "http://api.sports-app.example/m/act/demandInformation?tag=1");
				H5Activity.startIntent(mContext, bundle);
			}
		});

		mImageViewBack = (ImageView) findViewById(R.id.my_back);
		mImageViewBack.setVisibility(View.VISIBLE);
		mImageViewBack.setOnClickListener(this);

		mCancel.setText(getResources().getString(R.string.search));
		mCancel.setTextColor(getResources().getColor(R.color.white));
		mCancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.radius_ok2));

		mXSeperator = findViewById(R.id.x_seperator);
		mXSeperator.setVisibility(View.GONE);
	}

	private AdapterView.OnItemClickListener getClickListener() {
		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes mHotSearchData directly because HotSearchAdapter shows that
				// list in the same order.
				EntityHotSearch.EntityHotSearchItem item = mHotSearchData.get(position);
				clickType(item);
			}
		};
		return itemClickListener;
	}

	/**
	 * Requests hot searches for the current city; on a non-success code or a network failure the
	 * search container's first child and the grid are hidden.
	 */
	private void getData() {

		Type type = new TypeToken<BaseEntityBody<EntityHotSearch>>() {
		}.getType();
		mController.getHotSearch("" + GlobalController.mCitiID, new GenericCallbackForObj<EntityHotSearch>(this,
				type) {
			@Override
			public void onSuccessForObj(EntityHotSearch body) throws Exception {
				mHotSearchData = body.search_key;
				mHotSearchAdapter.notifyDataSetChanged();
			}

			@Override
			public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
				super.onSuccessWithoutSuccessCode(entity);
				mSearchContainer.getChildAt(0).setVisibility(View.GONE);
				mHotSearch.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(HttpException exception, String message) throws Exception {
				super.onFailure(exception, message);
				mSearchContainer.getChildAt(0).setVisibility(View.GONE);
				mHotSearch.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Moves key to the top of history, for example [a, b, c] with key "b" becomes [b, a, c].
	 * Because the key is already on top after the first call, the repeated calls from
	 * sureSearchSKU, searchSKUList and each load-more page leave the order unchanged. Hot keywords
	 * of type 4 are matched against the trimmed key, but history rows are matched against key as
	 * it stands.
	 */
	private void chgHistory() {
		if (!TextUtils.isEmpty(key)) {
			// keywords offered as hot searches are not added to the history
			for (EntityHotSearch.EntityHotSearchItem hotItem : mHotSearchData) {
				if (hotItem.type == 4 && hotItem.name.equals(key.trim())) {
					return;
				}
			}

			Map<String, Object> objKeyFound = null;
			for (Map<String, Object> item : mRecentStr) {
				if (item.get("txt").equals(key)) {
					objKeyFound = item;
					break;
				}
			}
			if (objKeyFound != null) {
				mRecentStr.remove(objKeyFound);
			}

		    Map<String, Object> map = new HashMap<>();
		    map.put("txt", key);
		    mRecentStr.add(0, map);
		    mRecentSearchAdapter.notifyDataSetChanged();

            mXSeperator.setVisibility(mRecentStr.size() == 0 ? View.GONE : View.VISIBLE);

		}
	}

    @Override
	public synchronized void onClick(View v) {
		super.onClick(v);
        if(mBack == v){
            mData.clear();
            mSearchContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }else if (v.getId() == R.id.history_txt) {
            m_iIndex = 1;
			key = ((TextView) v).getText().toString();
			sureSearchSKU();
		} else if (v.getId() == R.id.img_close) {
			// The close icon's tag holds the row text (set in the view binder); only the first
			// matching row is removed.
			String tmp = (String) v.getTag();
			Map<String, Object> objKeyFound = null;
			for (Map<String, Object> item : mRecentStr) {
				if (item.get("txt").equals(tmp)) {
					objKeyFound = item;
					break;
				}
			}
			if (objKeyFound != null) {
				mRecentStr.remove(objKeyFound);
			}
			// onPause skips saving when history is empty, so the preference is cleared here or the
			// old entries would come back on resume.
			if (mRecentStr.isEmpty()) {
				SharePreferenceUtils.saveString(this, KEY_SEARCH_HISTORY, "");
			}
			mRecentSearchAdapter.notifyDataSetChanged();
		} else if (v == mCleanHistory) {
			mRecentStr.clear();
			SharePreferenceUtils.saveString(this, KEY_SEARCH_HISTORY, "");
			mRecentSearchAdapter.notifyDataSetChanged();
		} else if (v == mImageViewBack) {
			finish();
		}
	}

	/**
	 * Hides the keyboard and logs an event, then acts on the item's type. Types 1 and 2 open list
	 * pages with name and value; type 3 opens value as a web page; type 4 searches name as a
	 * keyword. Any other type only hides the keyboard and logs.
	 */
	private void clickType(EntityHotSearch.EntityHotSearchItem obj) {
		Bundle bundle = new Bundle();
		boolean isSKU;
		imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
		MobclickAgent.onEvent(mContext, "21028001");
		switch (obj.type) {
			case 1:
			    bundle.putString("title", obj.name);
                bundle.putString("value", obj.value);
                isSKU = false;
                try{
                    // Case-insensitive, so "SKU=1" also selects the SKU list; a null value throws
                    // inside the try, isSKU stays false and the SPU list opens.
                    isSKU = obj.value.toLowerCase().contains("sku=1");
                }catch (Exception e){

                }
                CommonUtil.startIntent(mContext, bundle, isSKU ? CourseSKUListActivity.class: CourseSPUListActivity.class);
                MobclickAgent.onEvent(mContext, "21005020");
				break;
			case 2:

                bundle.putString("title", obj.name);
                bundle.putString("value", obj.value);
                isSKU = false;
                try{
                    isSKU  = obj.value.toLowerCase().contains("sku=1");
                }catch (Exception e){

                }
                CommonUtil.startIntent(mContext, bundle, SatSportDayActivity.class);
                MobclickAgent.onEvent(mContext, "21005020");
				break;
			case 3:
				bundle.putString("name", obj.name);
				bundle.putString("url", obj.value);
				H5Activity.startIntent(mContext, bundle);
				break;
			case 4:
                m_iIndex = 1;
                key = obj.name;
				sureSearchSKU();
				break;
		}
	}

	/**
	 * No SimpleAdapter is used for results here; initSPUAdapter and initSKUAdapter build the list
	 * adapters.
	 */
	@Override
	protected SimpleAdapter initAdapter(String key) {
		return null;
	}

	@Override
	protected void execSearch() {

		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);

		// The selected type index is mapped through SearchApi.TYPES: 1 runs the SPU search, 2 the
		// SKU search, and any other value only enables pulling.
		if(SearchApi.TYPES[type] == 1){//spu search
			MobclickAgent.onEvent(this, "21012001");

			initSPUAdapter();
			searchSPUList();
		} else if(SearchApi.TYPES[type] == 2){ //ffitsku search
			MobclickAgent.onEvent(this, "21012002");

			initSKUAdapter();
			searchSKUList();
		}
	}

	private void initSPUAdapter() {
		mData.clear();
		mSPUAdapter = new SPUListAdapter(this, mData, R.layout.item_spu_list);
		mListView.setAdapter(mSPUAdapter);
	}

	/**
	 * Only the SKU path registers this activity as the list listener, so pull refresh and
	 * load-more always run searchSKUList.
	 */
	private void initSKUAdapter() {
		mData.clear();
		mSKUAdapter = new SKUFfitListAdapter(this, mData, R.layout.item_sku_list);
		mListView.setAdapter(mSKUAdapter);
		mListView.setXListViewListener(this);
	}

	private void searchSPUList() {

		// Static source tag that is set before each request of this search kind.
		DealApi.fromWhere = "m_ad_training_search_spu";

		mListView.setOnItemClickListener(mSPUAdapter);
		Type _type = new TypeToken<BaseEntityBody<EntitySPUList>>(){}.getType();

		mCallback = new GenericCallbackForObj<EntitySPUList>(mContext, _type) {
			@Override
			public void onSuccessForObj(EntitySPUList body) throws Exception {

				imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
				mSearchContainer.setVisibility(View.GONE);

				// The page index advances only on success, so a failed page is requested again
				// with the same index.
				++m_iIndex;
				int page = body.page;
				int num = body.num;
				int sum = body.sum;

				List<EntitySPUList.EntitySPUListItem> mCoachList = body.spu_list;

				mData.addAll(mCoachList);

				stopLoad();
				mSPUAdapter.notifyDataSetChanged();

				// Loading stops once the total is below the pages seen: page 2, num 10 and sum 15
				// gives 15 < 20, so it stops. With sum 20 loading stays on and one more request is
				// made.
				if (sum < page * num) {
					mListView.setPullLoadEnable(false);
				}

				mTitleLayout2.setVisibility(View.VISIBLE);
				mTitleLayout.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(HttpException e, String s) throws Exception {
				super.onFailure(e, s);
				stopLoad();
				// Unlike the SKU path, an SPU failure drops every row shown so far.
				mData.clear();
				mSPUAdapter.notifyDataSetChanged();
			}

			@Override
			public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
				super.onSuccessWithoutSuccessCode(entity);
				mListView.setPullLoadEnable(false);
				stopLoad();
				mData.clear();
				mSPUAdapter.notifyDataSetChanged();
			}
		};

		chgHistory();

		// m_iIndex and m_iPageCount are sent as strings, as the page number and page size.
		mController.getSPUList(mPopupGroup.sArea, key, mPopupGroup.sTrainType,
				mPopupGroup.sSubTrainType,
                mPopupGroup.sClassLevel,
                mPopupGroup.sSubClassLevel,
                mPopupGroup.sZoneId,
				"" + m_iIndex, "" + m_iPageCount, mCallback);

	}

	@Override
	protected void sureSearchSKU() {
		key = key.trim();

		if (!TextUtils.isEmpty(key)) {
			chgHistory();
			super.sureSearchSKU();
			mListView.setPullRefreshEnable(true);
			mListView.setPullLoadEnable(true);
			initSKUAdapter();
			searchSKUList();
		}

	}

	private void searchSKUList() {

		DealApi.fromWhere = "m_ad_training_search_sku";
		// Aliases the adapter built by initSKUAdapter so callbacks and refresh notify the one
		// bound to the list.
		mAdapter = mSKUAdapter;
		mListView.setOnItemClickListener(mSKUAdapter);
		Type _type = new TypeToken<BaseEntityBody<EntityFfitSKUList>>() {
		}.getType();

		mCallback = new GenericCallbackForObj<EntityFfitSKUList>(mContext, _type) {
			@Override
			public void onSuccessForObj(EntityFfitSKUList body) throws Exception {

				imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
				mSearchContainer.setVisibility(View.GONE);

				++m_iIndex;
				int page = body.page;
				int num = body.num;
				int sum = body.sum;

				List<EntityFfitSKUList.EntitySKUItem> mCoachList = body.skulist;

				mData.addAll(mCoachList);

				stopLoad();
				mAdapter.notifyDataSetChanged();

				if (sum < page * num) {
					mListView.setPullLoadEnable(false);
				}

				mTitleLayout2.setVisibility(View.VISIBLE);
				mTitleLayout.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(HttpException e, String s) throws Exception {
				// A failure keeps rows already loaded and still swaps to the results layout.
				imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
				mSearchContainer.setVisibility(View.GONE);
				stopLoad();
				mAdapter.notifyDataSetChanged();
				mTitleLayout2.setVisibility(View.VISIBLE);
				mTitleLayout.setVisibility(View.GONE);

			}

			@Override
			public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
				imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
				mSearchContainer.setVisibility(View.GONE);
				mListView.setPullLoadEnable(false);
				stopLoad();
				mAdapter.notifyDataSetChanged();
				mTitleLayout2.setVisibility(View.VISIBLE);
				mTitleLayout.setVisibility(View.GONE);
			}
		};

		chgHistory();

		// Besides filters, page and key, the SKU request sends the device longitude and latitude
		// from AppContext.
		mController.searchSKUList("" + GlobalController.mCitiID,
                mPopupGroup.sTrainType,
                mPopupGroup.sSubTrainType,
                mPopupGroup.sClassLevel,
                mPopupGroup.sSubClassLevel,
                mPopupGroup.sZoneId,
				"" + m_iIndex,
				"" + m_iPageCount,
				mPopupGroup.sDate,
				mPopupGroup.sArea,
				mPopupGroup.sWeekTime,
				mPopupGroup.sFilter,
				mPopupGroup.sSort, key, mPopupGroup.sSpuId, "" + AppContext.getInstance().Longitude, ""
						+ AppContext.getInstance().Latitude, mCallback);
	}

	@Override
	public void onResume() {
		super.onResume();

		mRecentStr.clear();

		String searchHistory = SharePreferenceUtils.getString(this, KEY_SEARCH_HISTORY).trim();
		if (!TextUtils.isEmpty(searchHistory)) {
			String[] historys = searchHistory.split("\n");
			for (String str : historys) {
				if (!TextUtils.isEmpty(str)) {
					Map<String, Object> item = new HashMap<>();
					item.put("txt", str);
					mRecentStr.add(item);
				}
			}
		}
		mRecentSearchAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		StringBuffer searchHistory = new StringBuffer();
		for (Map<String, Object> item : mRecentStr) {
			searchHistory.append(item.get("txt") + "\n");
		}
		if (!TextUtils.isEmpty(searchHistory)) {
			SharePreferenceUtils.saveString(this, KEY_SEARCH_HISTORY, searchHistory.toString());
		}
	}

	@Override
	public void onXListRefresh() {
		m_iIndex = 1;
		m_iPageCount = 10;
		if (mAdapter == null) {
			initSKUAdapter();
		} else {
			mAdapter.clear();
		}
		searchSKUList();
	}

	@Override
	public void onLoadMore() {
		searchSKUList();
	}

	@Override
	protected void stopLoad() {
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}

	/**
	 * Reads the outer mHotSearchData field on each call, so after getData replaces the list a
	 * notify shows the new items.
	 */
	private class HotSearchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mHotSearchData.size();
		}

		@Override
		public EntityHotSearch.EntityHotSearchItem getItem(int position) {
			return mHotSearchData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.tv_label_hot_search, null);
			}

			EntityHotSearch.EntityHotSearchItem item = mHotSearchData.get(position);
			TextView txt = (TextView) convertView;
			try {
				// Strips a "0x"/"0X" or "#" prefix and parses the rest as hex; OR with 0xff000000
				// forces full opacity, so "#FF8800" gives 0xFFFF8800 and any alpha in the string
				// is overwritten. A null or invalid color falls back to color_33.
				txt.setTextColor((int) (0xff000000l | Long.parseLong(item.color.replaceFirst("0[xX]", "").replaceFirst("#", ""), 16)));
			} catch (Exception e) {
				txt.setTextColor(SearchCourseActivity.this.getResources().getColor(R.color.color_33));
			}
			txt.setText(item.name);

			return convertView;
		}
	}

    /**
     * Each filter choice reruns the SKU search from page 1 after the base popup handling.
     */
    class ExtCoursePopupGroup extends CoursePopupGroup {

        @Override
        public void handleClick(final BasicPopupTextView v, final Integer val) {
            super.handleClick(v, val);

            onXListRefresh();
        }
    }
}

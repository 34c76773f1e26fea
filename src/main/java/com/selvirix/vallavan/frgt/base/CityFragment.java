/*
 * Base for fragments that react to the selected city. A dropdown popup lets the user pick a city,
 * sex or sport. A city pick stores the id globally and on disk and marks every slot in the shared
 * FRAGMENT_FLAG array as dirty. updateLeftCity then refreshes a fragment only when its own slot is
 * dirty: it updates the city label and the city_id parameter and calls handleCityUpdate. The class
 * also loads the menu list and shows or hides a link to an H5 page.
 */
package com.selvirix.vallavan.frgt.base;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.api.menu.MenuApi;
import com.selvirix.vallavan.controller.Controller;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.menu.EntityH5Config;
import com.selvirix.vallavan.entity.menu.EntityMenu;
import com.selvirix.vallavan.system.LocalDataBase;
import com.selvirix.vallavan.ui.h5.H5Activity;
import com.selvirix.vallavan.utils.GsonQuick;
import com.vallavan.reborn.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CityFragment extends ErrorTipNoTitleBaseFragment {

	protected LinearLayout llLeftCity;
	protected TextView tvLeftCity;

	public static final int POPUP_CITY = 0;
	public static final int POPUP_SEX = 1;
	public static final int POPUP_SPORT = 2;
	public static final int POPUP_TIME = 3;
	public static final int POPUP_LEVEL = 4;
	/**
	 * Static and shared by all instances, with one slot per flag value, so flag must be 0 to 4.
	 */
	public static boolean[] FRAGMENT_FLAG = { false, false, false, false, false };

	protected Controller mController = Controller.getInstant();
	protected Map<String, String> params = new HashMap<String, String>();

	protected EntityH5Config.EntityH5ConfigObj mapLink;
	protected List<EntityMenu.EntityMenuItem> menu_list;

	private PopupWindow mPopWin;
	private LocalDataBase mLocalDataBase;
	private int flag = 0;

	/**
	 * Returns this so the flag can be set while the fragment is being built.
	 */
	public Fragment setFlag(int flag) {
		this.flag = flag;
		return this;
	}

	public int getFlag() {
		return flag;
	}

	public void showCityPopupWindow(View v, int type) {
		// POPUP_TIME and POPUP_LEVEL have no case here, so they show nothing.
		switch (type) {
		case POPUP_CITY:
			showCityPopupWindow(v, POPUP_CITY, GlobalController.arrCity,
					GlobalController.cities);
			break;
		case POPUP_SEX:
			showCityPopupWindow(v, POPUP_SEX, GlobalController.arrSex,
					GlobalController.sexs);
			break;
		case POPUP_SPORT:
			showCityPopupWindow(v, POPUP_SPORT,
					GlobalController.SportTypes.arrType,
					GlobalController.SportTypes.types);
			break;
		default:
			break;
		}
	}

	private void showCityPopupWindow(final View v, final int type,
			final String[] data, final Integer[] ids) {
		// data and ids are parallel arrays, both indexed by the list position.
		ListView lv = (ListView) LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_popup, null);
		lv.setAdapter(new ArrayAdapter<String>(getActivity(),
				R.layout.item_lv_type, data));
		mPopWin = new PopupWindow(lv, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so the focusable popup can be closed by touching outside
		// it.
		mPopWin.setBackgroundDrawable(new BitmapDrawable());
		mPopWin.showAsDropDown(v);

		mPopWin.update();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The anchor must be a LinearLayout whose first child is a TextView; that TextView
				// takes the chosen text.
				TextView tv = (TextView) ((LinearLayout) v).getChildAt(0);
				tv.setText(data[position]);
				mPopWin.dismiss();
				switch (type) {
				case POPUP_CITY:
					// A zero id at the chosen position leaves the stored city and the flags
					// unchanged.
					if (ids[position] != 0) {
						GlobalController.mCitiID = ids[position];
						mLocalDataBase = new LocalDataBase(v.getContext(),
								"globalsetting");
						mLocalDataBase.save("saveCity",
								String.valueOf(GlobalController.mCitiID));
						setFragmentFlag();
					}
					break;
				default:
					break;
				}
				// Runs for every popup type, but does work only if this fragment's flag slot is
				// set.
				updateLeftCity();
			}
		});
	}

	public void updateLeftCity() {
		beforeHandleCityUpdate();
		// For example, picking a city sets all five slots. This fragment, with flag 1, refreshes
		// and clears slot 1, while the other fragments refresh when their own updateLeftCity runs.
		if (FRAGMENT_FLAG[flag]) {
			// A failed lookup is ignored and keeps the label found earlier, if any.
			try {
				tvLeftCity = getView(rootView, R.id.base_tv_left_city);
			} catch (Exception e) {
			}
			if (tvLeftCity != null) {
				tvLeftCity.setText(GlobalController.getCityName());
			}

			params.put("city_id", "" + GlobalController.mCitiID);
			try {
				handleCityUpdate();
				// The slot is cleared only after handleCityUpdate returns. If it throws, the slot
				// stays set and the next call tries again.
				FRAGMENT_FLAG[flag] = false;
			} catch (Exception e) {
				Log.w("CityFragment", "handleCityUpdate failed", e);
			}
		}
	}

	public void beforeHandleCityUpdate() {

	}

	/** 处理当城市信息改变时的之后的行为 */
	public abstract void handleCityUpdate() throws Exception;

	/**
	 * 获取banner配置信息
	 */
	protected void initBannerInfo(String cityId) {
		// menu_list stays unset until the reply arrives.
		mController.getMenuList(cityId, new BaseCallback(getActivity()) {
			@Override
			public void onSuccess(String response) throws Exception {
				EntityMenu menuInfo = GsonQuick.fromJsontoBean(
						response, EntityMenu.class);
				menu_list = menuInfo.body.menu_list;
			}
		});
	}

	@Override
	public void onErrorTipClick() {

	}

	public void updateMapLink(int id) {
		final EntityH5Config.EntityH5ConfigObj link = MenuApi.getH5Link(id);
		mapLink = link;
		View v = getView(rootView, R.id.map_link);
		// rootView must contain map_link. That view is hidden when no H5 config exists for the id.
		v.setVisibility(link == null ? View.GONE : View.VISIBLE);

		if (link != null) {
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The name and url are read from the captured config when the view is clicked.
					Bundle bundle = new Bundle();
					bundle.putString("name", link.name);
					bundle.putString("url", link.url);
					H5Activity.startIntent(getActivity(), bundle);
				}
			});
		}
	}

	public static void setFragmentFlag() {
		for (int i = 0; i < FRAGMENT_FLAG.length; i++) {
			FRAGMENT_FLAG[i] = true;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		llLeftCity = null;
		tvLeftCity = null;
		mPopWin = null;
		mLocalDataBase = null;
	}
}

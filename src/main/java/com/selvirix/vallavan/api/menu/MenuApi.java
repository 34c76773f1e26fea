/*
 * Fetches the home menu list and the H5 link configuration for a city, and looks up H5 links by
 * type in the cached configuration. The callback from getCallback parses the H5 response and
 * stores its body in the static GlobalController.mMapLinkList, which getH5Link reads. getH5Config
 * must therefore succeed with that callback before getH5Link can return anything but null.
 */
package com.selvirix.vallavan.api.menu;

import android.content.Context;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;
import com.selvirix.vallavan.controller.GlobalController;
import com.selvirix.vallavan.entity.menu.EntityH5Config;
import com.selvirix.vallavan.entity.menu.EntityH5Config.EntityH5ConfigObj;
import com.selvirix.vallavan.utils.GsonQuick;

import java.util.HashMap;
import java.util.Map;

public class MenuApi extends BaseApi{
	public static final String GET_MENU_LIST="http://api.coachapp.example/ledongconfig/GetMainPageMenuList";
	public static final String GET_REDIRECT_H5_CONFIG="http://api.coachapp.example/ledongconfig/GetRedirectH5Config";
	
	public static final String SHOW_H5_CONF="1";
	public static final String HIDE_H5_CONF="2";
	
	/******************h5相关************************************/
	public static final int LINK_FOR_COACH=1;
	public static final int LINK_FOR_COURSE=2;
	public static final int LINK_FOR_VENUES=3;
	public static final int LINK_FOR_APPLY_COURSE=4;
	public static final int LINK_FOR_PATERNER=100;
	
	
	/**
	 * The inherited flags are set in the constructor, so they hold for every request this instance
	 * makes.
	 */
	public MenuApi() {
		isLocalSaved=true;
		isSaveKeyWithParam=false;
	}
	
	
	public void getMenuList(String city_id,BaseCallback callback) {
		Map<String, String> map=new HashMap<String,String>();
		map.put("city_id", city_id);
		String url=getUrlFromParam(GET_MENU_LIST, map);
		doGet(url, callback);
		
	}
	
	/*********************************h5相关接口**********************************/
	public void getH5Config(String city_id,BaseCallback callback) {
		Map<String, String> map=new HashMap<String,String>();
		map.put("city_id", city_id);
		String url=getUrlFromParam(GET_REDIRECT_H5_CONFIG, map);
		doGet(url,callback);
	}
	
	/**
	 * On each successful response the returned callback replaces the whole global link list.
	 */
	public static BaseCallback getCallback(final Context c) {
		return new BaseCallback() {
			@Override
			public void onSuccess(String response) throws Exception {
				EntityH5Config et=GsonQuick.fromJsontoBean(response,EntityH5Config.class);
				GlobalController.mMapLinkList=et.body;
			}
		};
	}
	
	public static EntityH5ConfigObj getH5Link(int type) {
		EntityH5ConfigObj res=null;
		// When no configuration has been stored yet, the list is null and the result is null.
		if(GlobalController.mMapLinkList!=null) {
			for(EntityH5ConfigObj item:GlobalController.mMapLinkList) {
				// Entries of other types are skipped; among matching ones, res keeps the last
				// shown entry met before the first one that is not shown. Example: for type 2 with
				// matching states "1", "1", "2", "1" in list order, the loop stops at the third
				// and returns the second.
				if(item.id!=type) continue;
				// 遇到同类型但未开启的配置即停止查找
				if(MenuApi.SHOW_H5_CONF.compareTo(item.state)!=0) break;
				res=item;
			}
		}
		return res;
	}
	
}

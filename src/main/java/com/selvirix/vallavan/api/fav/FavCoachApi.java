/*
 * Calls the coach favorite endpoints and the coach profile lookup. Each method builds a map of one
 * or two entries, lets getUrlFromParam produce the URL and issues it with doGet, so results reach
 * only the supplied BaseCallback. The FAV_ constants are three states of a favorite flag.
 */
package com.selvirix.vallavan.api.fav;

import com.selvirix.vallavan.api.BaseApi;
import com.selvirix.vallavan.api.BaseCallback;

import java.util.HashMap;
import java.util.Map;

//收藏相关的
public class FavCoachApi extends BaseApi{
	
	//教练收藏
	public static final String GET_FAV_COACH="http://api.coachapp.example/userinfo/GetCollectCoachList";
	public static final String SET_FAV_COACH="http://api.coachapp.example/userinfo/SetCollectCoach";
	public static final String REMOVE_FAV_COACH="http://api.coachapp.example/userinfo/CancleCollectCoach";
	
	//获取教练信息
	public static final String GET_COACH_INFO="http://api.coachapp.example/coachinfo/GetCoachInfo";
	
	/**
	 * Boxed Integer, so the not-logged-in state can be null, a third value beside 1 and 0; calling
	 * a method on FAV_NOT_LOGIN throws NullPointerException, so test for it with == null.
	 */
	public static final Integer FAV_COACH=1;
	public static final Integer FAV_COACH_X=0;
	public static final Integer FAV_NOT_LOGIN=null;
	
	/*******************教练收藏*******************************************/
	public void getFavCoach(String page,String num,BaseCallback callback) {
		// page and num are passed through as strings, unchecked.
		Map<String, String> param=new HashMap<String,String>();
		param.put("page", page);
		param.put("num",num);
		String url=getUrlFromParam(GET_FAV_COACH, param);
		doGet(url, callback);
	}
	
	public void setFavCoach(String coach_id,BaseCallback callback) {
		Map<String, String> param=new HashMap<String,String>();
		// Setting and removing a favorite use the same coach_id key and differ only in the
		// endpoint.
		param.put("coach_id", coach_id);
		String url=getUrlFromParam(SET_FAV_COACH, param);
		doGet(url, callback);
	}
	
	public void removeFavCoach(String coach_id,BaseCallback callback) {
		Map<String, String> param=new HashMap<String,String>();
		param.put("coach_id", coach_id);
		String url=getUrlFromParam(REMOVE_FAV_COACH, param);
		doGet(url, callback);
	}
	
	/*************************获取教练信息**************************/
	public void getCoachInfo(String coach_id,BaseCallback callback) {
		Map<String, String> param=new HashMap<String,String>();
		// The key here is coachid, without the underscore that the favorite calls use.
		param.put("coachid", coach_id);
		String url=getUrlFromParam(GET_COACH_INFO, param);
		doGet(url, callback);
	}
}

/*
 * Static helpers that CU inherits, built on CommonUIUtil: starting activities, lenient parsing,
 * cent-to-yuan price strings in three formats, epoch-second date formatting, two JSON payload
 * builders, a five-star rating row and two ways to play a video. The parsing helpers swallow
 * errors and fall back to 0, "" or false, so bad input never throws there. setStar is the
 * exception: it parses without a guard.
 */
package com.selvirix.vallavan.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.selvirix.vallavan.entity.EntityBasicItem;
import com.selvirix.vallavan.lib.R;
import com.selvirix.vallavan.lib.ui.VideoActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil extends CommonUIUtil {
	
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application context, start
	 * the activity; a null bundle adds no extras.
	 */
	public static void startIntent(Context context,Bundle bundle,Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
	
	/**
	 * Any failure, such as null or "12a", yields 0, so a real 0 cannot be told apart from a parse
	 * error.
	 */
	public static int safeParseInt(String val) {
		int result = 0;
		try {
			result = Integer.parseInt(val);
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * A null map value counts as 0: addInteger(null, 3) is 3 and addInteger(4, 3) is 7.
	 */
	public static int addInteger(Integer mapVal, int val) {
		return mapVal != null ? (val + mapVal.intValue()) : val;
	}


	/**
	 * Pairs the entries by index; arrays of different lengths give an empty list, not a partial
	 * one.
	 */
	public static List<EntityBasicItem> buildListFromArray(String[] val,
			Integer[] id) {
		List<EntityBasicItem> result = new ArrayList<EntityBasicItem>();
		if (val.length == id.length) {
			for (int i = 0, size = val.length; i < size; i++) {
				EntityBasicItem item = new EntityBasicItem(id[i], val[i]);
				result.add(item);
			}
		}
		return result;
	}
	
	/**
	 * Always two decimal places; the three price helpers use it only for amounts that are not
	 * whole yuan.
	 */
	private static final DecimalFormat DF_CENT=new DecimalFormat("#0.00");
	
	
	/**
	 * 将分数的数据
	 * 
	 * @param rawVal
	 * @return
	 */
	public static String buildYuanFromCentString(String rawVal) {
		if (TextUtils.isEmpty(rawVal)) {
			return "¥0";
		} else {
			// An unparseable value stays 0 and yields "¥0".
			double val = 0;
			try {
				val = Double.parseDouble(rawVal);
			} catch (Exception e) {
			}
			
			StringBuilder sb=new StringBuilder();
			sb.append("¥");
			// Whole yuan prints without decimals, otherwise with two places: "1500" gives ¥15,
			// "1234" gives ¥12.34 and "5" gives ¥0.05.
			sb.append((int)(val / 100.0) == (val / 100.0) ? ""+(int)(val / 100.0) : DF_CENT.format(val / 100.0));
			
			
			
			
			
			return sb.toString();
		}
	}
	
	/**
	 * 将分数的数据
	 * 
	 * @param rawVal
	 * @return
	 */
	public static String buildYuanFromCentString2(String rawVal) {
		// Same conversion as buildYuanFromCentString with a 元 suffix and no symbol: "250" gives
		// 2.50元.
		if (TextUtils.isEmpty(rawVal)) {
			return "0元";
		} else {
			double val = 0;
			try {
				val = Double.parseDouble(rawVal);
			} catch (Exception e) {
			}

			StringBuilder sb=new StringBuilder();
			sb.append("");
			sb.append((int)(val / 100.0) == (val / 100.0) ? ""+(int)(val / 100.0) :DF_CENT.format(val / 100.0));
			sb.append("元");
			return sb.toString();
		}
	}
	
	/**
	 * Bare number with no symbol or suffix: "300" gives "3" and "1234" gives "12.34".
	 */
	public static String buildYuanFromCentString3(String rawVal) {
		if (TextUtils.isEmpty(rawVal)) {
			return "0";
		} else {
			double val = 0;
			try {
				val = Double.parseDouble(rawVal);
			} catch (Exception e) {
			}

			StringBuilder sb=new StringBuilder();
			sb.append("");
			sb.append((int)(val / 100.0) == (val / 100.0) ? ""+(int)(val / 100.0) : DF_CENT.format(val / 100.0));
			sb.append("");
			return sb.toString();
		}
	}

	
	/**
	 * s is seconds since the epoch, scaled here to milliseconds; a bad number or pattern returns
	 * "".
	 */
	public static String buildDateFromS(String s, String form) {
		String result = "";
		try {

			SimpleDateFormat sdf = new SimpleDateFormat(form);
			Date d = new Date(Long.parseLong(s) * 1000L);
			result = sdf.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean isOne(String from) {
		return isOne(from, 1);
	}

	/**
	 * Tests the bits in op: isOne("3", 2) is true, isOne("4", 1) is false, and unparseable text is
	 * false.
	 */
	public static boolean isOne(String from, int op) {
		boolean res = false;
		try {
			int r = Integer.parseInt(from);
			if ((r & op) != 0) {
				res = true;
			} else {
				res = false;
			}
		} catch (Exception e) {

		}

		return res;
	}
	
	/**
	 * Visible positions return the live child; for example, if the first visible position is 10,
	 * position 12 is child 2. Other positions get a fresh view from the adapter, and changes to
	 * that view do not appear on screen.
	 */
	public static View getListChild(AbsListView mList,int pos)throws Exception{
		final int firstListItemPosition = mList.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + mList.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition ) {
		    return mList.getAdapter().getView(pos, null, mList);
		} else {
			  final int childIndex = pos - firstListItemPosition;
			  return mList.getChildAt(childIndex);
		}
		
	} 
	
	
	
	/**
	 * 
	 * @param uid 用户ID
	 * @return
	 */
	public static JSONObject buildWeiChatExt(String uid, String name,
			String phone, String remark, String description) {
		// Fields map by position, not by name: uid goes into trueName, remark into email, and the
		// nickname becomes "abc(42)" for name "abc" and uid "42".
		JSONObject obj = new JSONObject();
		try {
			JSONObject visitor = new JSONObject();
			visitor.put("trueName", uid);
			visitor.put("phone", phone);
			visitor.put("email", remark);
			visitor.put("userNickname", name + "(" + uid + ")");
			visitor.put("description", description);
			obj.put("visitor", visitor);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * 
	 * @param title 标题
	 * @param price 当前价格
	 * @param desc 详情
	 * @param img_url 图片地址
	 * @param item_url 商品链接地址
	 * @return
	 */
	public static JSONObject buildTrackExt(String title, String price,
			String desc, String img_url, String item_url) {
		// On JSONException the returned object stays empty, because the outer put runs last.
		JSONObject obj = new JSONObject();
		try {
			JSONObject visitor = new JSONObject();
			visitor.put("title", title);
			visitor.put("price", price);
			visitor.put("desc", desc);
			visitor.put("img_url", img_url);
			visitor.put("item_url", item_url);
			obj.put("track", visitor);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	public  static void setStar(Context mContext,LinearLayout coachlinearStat,String star_leval){
		coachlinearStat.removeAllViews();

		// Non-numeric text throws here, unlike the lenient parsers above.
		float star = Float.parseFloat(star_leval);

		int i = 0;
		// Rounds half up: "3.5" gives 4 filled stars.
		for (; i < (int) (star + 0.5); i++) {
			ImageView iv = new ImageView(mContext);
			iv.setBackgroundResource(R.drawable.icon_star_on);
			coachlinearStat.addView(iv);
		}

		// Starting at filled+1 and running to 5 keeps the row at five stars: 4 filled adds one
		// empty star, and 0 filled adds five; a rating that rounds above 5 gives that many filled
		// stars and no empty ones.
		for (i = i + 1; i <= 5; i++) {
			ImageView iv = new ImageView(mContext);
			iv.setBackgroundResource(R.drawable.icon_star_no);
			coachlinearStat.addView(iv);
		}
	}
	
	public static String getStringFromList(List<String> text){
		
		StringBuilder sb=new StringBuilder();
		for(String desc:text){
			// Every entry, including the last, gets a bullet and a CRLF; an empty list gives "".
			sb.append("·").append(desc).append("\r\n");
		}
		
		return sb.toString();
	}
	
	/**
	 * The layout must contain a VideoView with id vv; playback starts right after the dialog is
	 * shown, with a MediaController anchored to the video for play and seek controls.
	 */
	public static void startVideoDialog(Context context,String uri){
		LinearLayout ll=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_big_video, null);
		Dialog video_dialog=new Dialog(context,R.style.FullScrennDialog);
		video_dialog.setContentView(ll);
		video_dialog.show();
		VideoView vv=(VideoView) ll.findViewById(R.id.vv);
		vv.setVideoURI(Uri.parse(uri));
		MediaController mediaController = new MediaController(context);
		mediaController.setAnchorView(vv);
		mediaController.setMediaPlayer(vv);
		vv.setMediaController(mediaController);
		vv.start();
	}
	
	/**
	 * The uri travels under the key "video_uri", which VideoActivity has to read under that same
	 * key.
	 */
	public static void startVideoActivity(Context context,String uri){
		Bundle bundle=new Bundle();
		bundle.putString("video_uri", uri);
		VideoActivity.startIntent(context, bundle);
	}
}

/*
 * Creates red badges pinned to the top-right corner of a target view, either a blank dot or one
 * showing text, and shows each at once; two further helpers change or hide a badge only while it
 * is visible.
 */
package com.selvirix.vallavan.util;

import android.content.Context;
import android.view.View;

import com.readystatesoftware.viewbadger.BadgeView;

public class BadgeUtils {

	public static BadgeView getDotBadge(Context context,View view){
		BadgeView badgeView = new BadgeView(context, view);
		// A single space gives the badge something to draw, so it renders as a small dot with no
		// readable text.
		badgeView.setText(" ");
		badgeView.setBadgeMargin(0);
		badgeView.setTextSize(8);
		badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badgeView.setBadgeBackgroundColor(0xffff0000);
		badgeView.show();
		return badgeView;
	}
	
	public static BadgeView getNumberBadge(Context context,View view,String str){
		BadgeView badgeView = new BadgeView(context, view);
		badgeView.setText(str);
		badgeView.setBadgeMargin(0);
		badgeView.setTextSize(12);
		badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		badgeView.setBadgeBackgroundColor(0xffff0000);
		badgeView.show();
		return badgeView;
	}
	
	public static void setNumberToBadge(BadgeView badgeView,String str){
		// A null or hidden badge is left as it is, so text set while the badge is hidden is
		// dropped.
		if(badgeView!=null && badgeView.isShown()){
			badgeView.setText(str);
		}
	}
	
	public static void hideBadgeView(BadgeView badgeView){
		if(badgeView!=null && badgeView.isShown()){
			badgeView.hide();
		}
	}
}

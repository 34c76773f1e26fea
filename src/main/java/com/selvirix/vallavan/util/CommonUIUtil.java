/*
 * Converts dp to pixels, builds a gray spacer view, and renders a view off-screen at the display
 * width, stacking it above a drawable resource in a single new bitmap.
 */
package com.selvirix.vallavan.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.selvirix.vallavan.lib.R;

public class CommonUIUtil {
	
	  

	/**
	 * Rounds half up for non-negative input: at density 2.75, 10 dp gives 27.5 + 0.5, truncated to
	 * 28 px.
	 */
	public static int dip2px(Context mContext, int dip) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}
	
	
	public static View buildDefGraySpace(Context mContext){
		View v=new View(mContext);
		// Full width and 10 dp tall.
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUIUtil.dip2px(mContext, 10)));
		v.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.color_f5)));
		return v;
	}
	
	

	
	@SuppressWarnings("deprecation")
	public static Bitmap getBitmapFromViews(Activity mActivity,View mLiner,int bmpResId){
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		Point size = new Point(); 
		 display.getSize(size); 
		 int w=size.x;
		 int h=0;
		 
		 mLiner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		 // The view does not need to be attached; an exact width and an unspecified height let it
		 // take its full content height.
		 mLiner.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		 mLiner.layout(0, 0, mLiner.getMeasuredWidth(), mLiner.getMeasuredHeight());
		 // The drawing cache holds the rendered view for getDrawingCache() below.
		 mLiner.setDrawingCacheEnabled(true);
		 mLiner.buildDrawingCache();
		 
		 h+=mLiner.getMeasuredHeight();
		 
		 // bmpResId must decode to a bitmap, because its width and height are read directly.
		 Bitmap bmp2 = BitmapFactory.decodeResource(mActivity.getResources(), bmpResId);
		 
		 w=Math.max(w,bmp2.getWidth());
		 h+=bmp2.getHeight();
		 Bitmap.Config conf= Bitmap.Config.ARGB_8888;
		 Bitmap bmp = Bitmap.createBitmap(w,h , conf);
			        Canvas canvas=new Canvas(bmp);
			        // The white fill shows wherever the view or image is narrower than the result
			        // or transparent.
			        canvas.drawColor(Color.WHITE);
			        Bitmap bmp1 =  mLiner.getDrawingCache();
			        canvas.drawBitmap(bmp1, 0, 0, null);
			         canvas.drawBitmap(bmp2, 0, mLiner.getMeasuredHeight(), null);
			 return bmp;
	
	}


}

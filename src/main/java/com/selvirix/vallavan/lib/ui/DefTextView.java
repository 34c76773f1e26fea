/*
 * A TextView preset as a fixed-height list row, with a white background, 16 sp text centred
 * vertically and a color_a5 text colour, applied the same way from every constructor.
 */
package com.selvirix.vallavan.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;

import com.selvirix.vallavan.lib.R;

public class DefTextView extends TextView {

	public DefTextView(Context context) {
		super(context);
		init(context);
	}
	
	public DefTextView(Context context, AttributeSet attrs){
        super(context,attrs);
        init(context);
    }
	
	public DefTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }
	
	private void init(Context context){
		this.setBackgroundColor(getResources().getColor(android.R.color.white));
		final float scale = this.getContext().getResources().getDisplayMetrics().density;
		
		
		// AbsListView.LayoutParams fit use as a list item. 36 dp is converted to pixels and
		// rounded to the nearest pixel; for example, density 2.0 gives (int) 72.5 = 72 px.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(36.0f * scale + 0.5f));
		this.setLayoutParams(lp);
		this.setTextSize(16);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setTextColor(getResources().getColor(R.color.color_a5));
	}

}

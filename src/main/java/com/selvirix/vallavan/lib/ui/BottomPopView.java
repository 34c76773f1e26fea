/*
 * A LinearLayout that inflates bottom_pop into itself, can set its top tip text from an XML
 * attribute or from code, and adds one tappable TextView per item; every row shares one click
 * listener and carries its item id in its tag.
 */
package com.selvirix.vallavan.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.vallavan.entity.EntityBasicItem;
import com.selvirix.vallavan.lib.R;

import java.util.List;

// 底部弹出内容
public class BottomPopView extends LinearLayout{

	private Context mContext;
	private LayoutInflater layoutInflater;
	private TextView topTip;
	private List<EntityBasicItem> items;
	
	public BottomPopView(Context context) {
		super(context);
		init(context, null);
	}
	
	public BottomPopView(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context, attrs);
	}
	
	public BottomPopView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs){
		mContext = context;
		layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.bottom_pop, this, true);
		topTip = (TextView) findViewById(R.id.tv_top);
		if (attrs != null) {
			// Only the topTip attribute is read, and any other attribute is ignored.
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomPopAttrs);
			int indexCount = typedArray.getIndexCount();
			for (int i=0; i<indexCount; i++) {
				int attr = typedArray.getIndex(i);
				if (attr == R.styleable.BottomPopAttrs_topTip) {
					String topTipText = typedArray.getString(attr);
					topTip.setText(topTipText);
				}
			}
			
			// The TypedArray is recycled once the loop ends, after its string has been copied into
			// the TextView.
			typedArray.recycle();
		}
	}
	
	/**
	 * Appends rows after the inflated content rather than replacing them, so a second call adds
	 * duplicate rows.
	 */
	public void initData(List<EntityBasicItem> items,View.OnClickListener clickListener){
		this.items = items;
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		for (EntityBasicItem item : items) {
			TextView tv = (TextView) layoutInflater.inflate(R.layout.bottom_pop_tv, null);
			tv.setLayoutParams(lp);
			tv.setText(item.name);
			// The click listener reads the id from the tag, because the view itself does not
			// otherwise record which item it shows.
			tv.setTag(item.id);
			tv.setOnClickListener(clickListener);
			this.addView(tv);
		}
	}
	
	public void setTopTip(String topTipText) {
		topTip.setText(topTipText);
	}
	
	
}

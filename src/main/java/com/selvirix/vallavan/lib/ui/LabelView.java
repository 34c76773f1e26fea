/*
 * Shows a list of label items in a SimpleFlowLayout, next to an arrow image that expands or
 * collapses the rows beyond the first. initData rebuilds the labels. Once the flow layout has been
 * measured, it shows the arrow and enables clicks only if the labels wrap past the first row. Each
 * click then toggles between hiding and showing the extra rows.
 */
package com.selvirix.vallavan.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.vallavan.entity.EntityLabelItem;
import com.selvirix.vallavan.lib.R;

import java.util.List;

public class LabelView extends RelativeLayout implements View.OnClickListener{

	private List<EntityLabelItem> label;
	private SimpleFlowLayout flowLayout;
	private ImageView rightImg;
	private Context mContext;
	/**
	 * Passed to the flow layout in initData; true keeps only the first row visible.
	 */
	private boolean hideLines = true;
    /**
     * Must be set before initData, because each label reads it when it is built.
     */
    private int defColor = 0;

	public LabelView(Context context) {
		super(context);
		init(context);
	}
	
	public LabelView(Context context, AttributeSet attrs){
        super(context,attrs);
        init(context);
    }
	
	public LabelView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }
	
	private void init(Context context){
		mContext = context;
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.label_layout, this, true);
		// Relies on label_layout placing the flow layout first and the arrow image second.
		flowLayout = (SimpleFlowLayout)this.getChildAt(0);
		rightImg = (ImageView)this.getChildAt(1);
	}

    public void setDefColor(int defColor){
        this.defColor = defColor;
    }

	public void initData(List<EntityLabelItem> label) {
		this.label = label;
		flowLayout.removeAllViews();
		for(EntityLabelItem item : label){
			item.buildLabel(mContext, flowLayout, defColor);
		}
		flowLayout.setHideLines(hideLines);

		// Posted so it runs after the flow layout's onMeasure has updated maxLine for the new
		// labels.
		post(new Runnable() {
			@Override
			public void run() {
				// maxLine 0 means every label fits on one row, so there is nothing to expand.
				rightImg.setVisibility(flowLayout.getMaxLine() == 0 ? View.GONE : View.VISIBLE);
				if(flowLayout.getMaxLine() > 0){
					setOnClickListener(LabelView.this);
				}
			}
		});
	}

    public void setTextColor(int colorRes, int bgColorRes){
        for(int i =0; i < flowLayout.getChildCount(); i++){
            // Every child of the flow layout must be a TextView; both arguments are colour
            // resource ids.
            TextView tv = (TextView)flowLayout.getChildAt(i);
            tv.setTextColor(getResources().getColor(colorRes));
            tv.setBackgroundColor(getResources().getColor(bgColorRes));
        }
    }

	@Override
	public void onClick(View view) {
		toggleLabel();
	}

	public void toggleLabel() {
		// The arrow's selected state doubles as the expanded flag. Starting unselected, the first
		// click selects it and sets hideLines to false, which expands; the next click reverses
		// both.
		boolean isClose = rightImg.isSelected();
		rightImg.setSelected(!isClose);

		hideLines = isClose;

		flowLayout.setHideLines(hideLines);
	}

	/**
	 * Only stores the value; initData applies it.
	 */
	public void setHideLines(boolean hideLines) {
		this.hideLines = hideLines;
	}
}

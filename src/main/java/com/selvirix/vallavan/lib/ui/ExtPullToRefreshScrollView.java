/*
 * A pull-to-refresh scroll view whose constructors pass through unchanged, with one added way to
 * neutralise the caller's refresh handling.
 */
package com.selvirix.vallavan.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class ExtPullToRefreshScrollView extends PullToRefreshScrollView {

	public ExtPullToRefreshScrollView(Context context) {
		super(context);
	}
	
	public ExtPullToRefreshScrollView(Context context, AttributeSet attrs){
		 super(context, attrs);
	}

	public ExtPullToRefreshScrollView(Context context, Mode mode) {
		super(context, mode);
	}
	
	public ExtPullToRefreshScrollView(Context context, Mode mode, AnimationStyle style) {
		 super(context, mode, style);
	}
	
	/**
	 * remove the OnRefreshListener which set in the scrollview
	 */
	public void removeOnRefreshListenerByCustom(){
		// Rather than clearing the listener, this installs one whose onRefresh does nothing, so
		// later pulls still reach a callback that has no effect.
		this.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
	}

}

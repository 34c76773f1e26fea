// Stands in for SwipeListView's BaseSwipeListViewListener: a SwipeListViewListener that ignores every event.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener implements SwipeListViewListener {

	@Override
	public void onClickFrontView(int position) {
	}

	@Override
	public void onDismiss(int[] reverseSortedPositions) {
	}
}

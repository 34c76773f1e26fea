// Stands in for SwipeListView's SwipeListViewListener: told of taps on a row's front view and of dismissed rows.
package com.fortysevendeg.swipelistview;

public interface SwipeListViewListener {
	void onClickFrontView(int position);

	void onDismiss(int[] reverseSortedPositions);
}

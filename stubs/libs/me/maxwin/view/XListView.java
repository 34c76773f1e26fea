// Stands in for XListView (me.maxwin.view): a ListView with a pull-to-refresh header row and a "load more" footer row.
package me.maxwin.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onXListRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;

	private final LinearLayout headerBox;
	private final TextView headerText;
	private final TextView headerTime;
	private final LinearLayout footerRow;
	private final TextView footerText;
	private boolean footerAdded;

	private final int threshold;
	private boolean pullRefresh = true;
	private boolean pullLoad;
	private boolean refreshing;
	private boolean loading;

	private float lastY = -1;
	private int headerHeight;
	private int footerPull;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float d = getResources().getDisplayMetrics().density;
		threshold = (int) (60 * d);

		// The list measures a row of height 0 as wrap_content, so the row wraps a box whose height is set.
		LinearLayout headerRow = new LinearLayout(context);
		// The header here holds only text. The library's header also shows an arrow and a progress
		// spinner.
		headerBox = new LinearLayout(context);
		headerBox.setOrientation(LinearLayout.VERTICAL);
		headerBox.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		headerText = row(context, "下拉刷新");
		headerTime = row(context, "");
		headerTime.setTextSize(12);
		headerTime.setVisibility(View.GONE);
		headerBox.addView(headerText);
		headerBox.addView(headerTime);
		headerRow.addView(headerBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerRow, null, false);

		footerRow = new LinearLayout(context);
		footerText = row(context, "查看更多");
		footerText.setPadding(0, (int) (12 * d), 0, (int) (12 * d));
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerText.setVisibility(View.GONE);
		footerRow.addView(footerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private static TextView row(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return tv;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after any footer the caller added, so it stays the last row.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerRow, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		if (!enable && !refreshing) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		loading = false;
		footerText.setText("查看更多");
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		headerTime.setText("最近更新: " + time);
		headerTime.setVisibility(View.VISIBLE);
	}

	public void stopRefresh() {
		refreshing = false;
		headerText.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerText.setText("查看更多");
	}

	private void startLoadMore() {
		if (!pullLoad || loading) {
			return;
		}
		loading = true;
		footerText.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	/**
	 * The new height applies at once, so stopRefresh and a released pull drop the header in one
	 * step. The library slides the header, and a pulled footer, back with a Scroller.
	 */
	private void setHeaderHeight(int height) {
		headerHeight = Math.max(0, height);
		ViewGroup.LayoutParams lp = headerBox.getLayoutParams();
		lp.height = headerHeight;
		headerBox.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			footerPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY < 0) {
				lastY = ev.getRawY();
			}
			float dy = (ev.getRawY() - lastY) / 2;
			lastY = ev.getRawY();
			if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || dy > 0)) {
				setHeaderHeight(headerHeight + (int) dy);
				headerText.setText(headerHeight >= threshold ? "松开刷新数据" : "下拉刷新");
				setSelection(0);
				return true;
			}
			if (pullLoad && !loading && getAdapter() != null
					&& getLastVisiblePosition() == getAdapter().getCount() - 1 && (footerPull > 0 || dy < 0)) {
				footerPull = Math.max(0, footerPull - (int) dy);
				footerText.setText(footerPull >= threshold ? "松开载入更多" : "查看更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
			if (headerHeight > 0 && !refreshing) {
				if (up && pullRefresh && headerHeight >= threshold) {
					refreshing = true;
					setHeaderHeight(threshold);
					headerText.setText("正在刷新...");
					if (listener != null) {
						listener.onXListRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			if (footerPull > 0) {
				boolean load = up && footerPull >= threshold;
				footerPull = 0;
				footerText.setText("查看更多");
				if (load) {
					startLoadMore();
				}
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}

// Stands in for SwipeListView (com.fortysevendeg.swipelistview): a ListView whose rows slide their front view sideways to show the back view.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;

/**
 * The front view of a row is the view whose id the layout gives in a swipeFrontView attribute (any
 * namespace); without one it is the row's last child, drawn over the earlier ones (the back view).
 */
public class SwipeListView extends ListView {

	private SwipeListViewListener listener;
	private int frontId;
	private final int touchSlop;

	/** Adapter position of the row that stays slid open. */
	private int openPosition = INVALID_POSITION;
	private int downPosition = INVALID_POSITION;
	private View downFront;
	private float downX;
	private float downY;
	private float startTranslation;
	private boolean swiping;

	private final OnClickListener frontClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = getPositionForView(v);
			if (position == INVALID_POSITION) {
				return;
			}
			if (openPosition != INVALID_POSITION) {
				closeAnimate(openPosition);
			} else if (listener != null) {
				listener.onClickFrontView(position - getHeaderViewsCount());
			}
		}
	};

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if (attrs != null) {
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				if ("swipeFrontView".equals(attrs.getAttributeName(i))) {
					frontId = attrs.getAttributeResourceValue(i, 0);
				}
			}
		}
	}

	public void setSwipeListViewListener(SwipeListViewListener listener) {
		this.listener = listener;
	}

	/** Slides the row's front view back over its back view. */
	public void closeAnimate(int position) {
		if (position == openPosition) {
			openPosition = INVALID_POSITION;
		}
		View front = frontAt(position);
		if (front != null) {
			front.animate().translationX(0).setDuration(200);
		}
	}

	/** Hands the row to the listener's onDismiss, which removes it from the data. */
	public void dismiss(final int position) {
		if (position == openPosition) {
			openPosition = INVALID_POSITION;
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onDismiss(new int[] { position });
				}
			}
		});
	}

	private View frontOf(View row) {
		if (row == null) {
			return null;
		}
		if (frontId != 0) {
			return row.findViewById(frontId);
		}
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
			ViewGroup group = (ViewGroup) row;
			return group.getChildAt(group.getChildCount() - 1);
		}
		return null;
	}

	private View frontAt(int position) {
		int index = position + getHeaderViewsCount() - getFirstVisiblePosition();
		return index >= 0 && index < getChildCount() ? frontOf(getChildAt(index)) : null;
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		for (int i = 0; i < getChildCount(); i++) {
			View front = frontOf(getChildAt(i));
			if (front == null) {
				continue;
			}
			front.setOnClickListener(frontClick);
			// Recycled rows come back closed unless they show the open position.
			if (first + i != openPosition && !(swiping && front == downFront)) {
				front.animate().cancel();
				front.setTranslationX(0);
			}
		}
	}

	private boolean startSwipe(MotionEvent ev) {
		if (swiping || downFront == null) {
			return swiping;
		}
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
			swiping = true;
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		return swiping;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			downFront = null;
			downPosition = INVALID_POSITION;
			int listPosition = pointToPosition((int) downX, (int) downY);
			if (listPosition != INVALID_POSITION && listPosition >= getHeaderViewsCount()) {
				downFront = frontOf(getChildAt(listPosition - getFirstVisiblePosition()));
				if (downFront != null) {
					downPosition = listPosition - getHeaderViewsCount();
					startTranslation = downFront.getTranslationX();
				}
			}
			if (openPosition != INVALID_POSITION && openPosition != downPosition) {
				closeAnimate(openPosition);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (startSwipe(ev)) {
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (!swiping) {
			if (action != MotionEvent.ACTION_MOVE || !startSwipe(ev)) {
				return super.onTouchEvent(ev);
			}
			// The list may have taken the down itself; let it drop its press state.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		float width = downFront.getWidth();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			float t = startTranslation + ev.getX() - downX;
			downFront.setTranslationX(Math.max(-width, Math.min(width, t)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			float now = downFront.getTranslationX();
			float target = 0;
			if (action == MotionEvent.ACTION_UP && Math.abs(now) > width / 6) {
				target = Math.signum(now) * width / 3;
				openPosition = downPosition;
			} else if (openPosition == downPosition) {
				openPosition = INVALID_POSITION;
			}
			downFront.animate().translationX(target).setDuration(200);
			downFront = null;
			break;
		default:
			break;
		}
		return true;
	}
}

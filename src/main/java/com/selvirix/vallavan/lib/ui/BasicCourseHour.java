/*
 * Draws one cell of a booking grid as a TextView, where a row or column of -1 marks a header and
 * every other cell shows orderable, not orderable or ordered through its text, background and left
 * icon. The flags mIsOrderable, mIsOrdered and mStopOrdering hold that state, and update() turns
 * them into drawables, with the ordered look drawn over the other two. While ordering is stopped,
 * the state setters do nothing. Clicks flip the orderable flag and pass the cell to a
 * ClickCallback chosen by header kind.
 */
package com.selvirix.vallavan.lib.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selvirix.vallavan.entity.EntityCoachscheduleDeal;
import com.selvirix.vallavan.lib.R;

import java.util.Map;

public class BasicCourseHour extends TextView implements View.OnClickListener {

	/**
	 * Named in the same order as the indices of stateBackgrounds and stateIcons, which update()
	 * uses as 0 orderable, 1 not orderable, 2 ordered.
	 */
	private static final int ORDERABLE = 0;
	private static final int NOT_ORDERABLE = 1;
	private static final int ORDERED = 2;

	/**
	 * A value of -1 in row or col marks a header row or header column, as decided in setHead.
	 */
	private int row;
	private int col;
	private Resources resource;

	private Context mContext;
	private GradientDrawable drawableHead;
	private GradientDrawable drawableHeadTopLeft;
	private GradientDrawable coverDrawable;
	private GradientDrawable[] stateBackgrounds = new GradientDrawable[3];
	private Drawable[] stateIcons = new Drawable[3];

	private static final int[] STATE_ORDERED = { R.attr.state_ordered };
	private static final int[] STATE_ORDERABLE = { R.attr.state_orderable };

	private boolean mIsOrdered = false;
	private boolean mIsOrderable = true;
	private boolean mStopOrdering = false;

	int iconOffset = 20;

	private boolean isHeaderRow = false;
	private boolean isHeaderCol = false;

	/**
	 * The header flags stay false, so the cell counts as a slot, and no state look is applied
	 * until setHead or a state setter calls update().
	 */
	public BasicCourseHour(Context context) {
		super(context);
		row = -1;
		col = -1;
		initUI(context);
	}

	public BasicCourseHour(Context context, int row, int col) {
		super(context);
		this.row = -1;
		this.col = -1;
		initUI(context);
		setHead(row, col);
	}

	public BasicCourseHour(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = -1;
		col = -1;
		initUI(context);
	}

	private void initUI(Context context) {
		mContext = context;
		resource = mContext.getResources();

		// resource must be set above first, since initDrawable reads the stroke colour from it.
		drawableHead = initDrawable();
		stateBackgrounds[0] = initDrawable();
		stateBackgrounds[1] = initDrawable();
		stateBackgrounds[2] = initDrawable();
		
		drawableHead.setColor(0xFFFFFFFF);
		stateBackgrounds[0].setColor(0xFFFFFFFF);
		stateBackgrounds[1].setColor(resource.getColor(R.color.list_partition));
		stateBackgrounds[2].setColor(resource.getColor(R.color.main_color));

		drawableHeadTopLeft = initDrawable();
		drawableHeadTopLeft.setColor(0xFFFFFFFF);
		drawableHeadTopLeft.setCornerRadius(50);

		coverDrawable = initDrawable();
		coverDrawable.setColor(resource.getColor(R.color.list_partition));

		stateIcons[0] = resource.getDrawable(R.drawable.orderable);
		stateIcons[0].setBounds(iconOffset, 0, iconOffset + stateIcons[0].getMinimumWidth(), stateIcons[0].getMinimumHeight());
		// A ColorDrawable has no intrinsic size, so this one borrows the orderable icon's width
		// and height to take up the same space.
		stateIcons[1] = new ColorDrawable(resource.getColor(R.color.list_partition));
		stateIcons[1].setBounds(iconOffset, 0, iconOffset + stateIcons[0].getMinimumWidth(), stateIcons[0].getMinimumHeight());
		stateIcons[2] = resource.getDrawable(R.drawable.ordered);
		stateIcons[2].setBounds(iconOffset, 0, iconOffset + stateIcons[2].getMinimumWidth(), stateIcons[2].getMinimumHeight());

		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
		setOnClickListener(this);
	}

	private GradientDrawable initDrawable(){
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setStroke(1, resource.getColor(R.color.list_partition));
		return drawable;
	}
	
	/**
	 * The corner cell (row and col both -1) gets main-colour text, while other headers only get
	 * the white background and keep their text.
	 */
	private void update() {
		if (isHeaderCol && isHeaderRow) {
			// 左上角
			setBackgroundDrawable(drawableHead);
			setTextColor(resource.getColor(R.color.main_color));
		} else if (isHead()) {
			setBackgroundDrawable(drawableHead);
		} else {
			if (mIsOrderable) {
				setText(R.string.can_order);
				setTextColor(resource.getColor(R.color.main_color));
				setBackgroundDrawable(stateBackgrounds[0]);
				setCompoundDrawables(stateIcons[0], null, null, null);
				setPadding(0, 0, 0, 0);
			} else {
				setText(R.string.cannot_order_lib);
				setTextColor(resource.getColor(R.color.white));
				setBackgroundDrawable(stateBackgrounds[1]);
				setCompoundDrawables(stateIcons[1], null, null, null);
				setPadding(0, 0, iconOffset, 0);
			}

			// Checked after the orderable branch so that an ordered cell overrides whichever look
			// that branch set.
			if (mIsOrdered) {
				setText(R.string.booked);
				setTextColor(resource.getColor(R.color.white));
				setBackgroundDrawable(stateBackgrounds[2]);
				setCompoundDrawables(stateIcons[2], null, null, null);
				setPadding(0, 0, 0, 0);
			}
		}
	}

	private void updateOnStop() {
		if (mStopOrdering) {
			setBackgroundDrawable(coverDrawable);
		} else {
			update();// 结束排次时,恢复状态
		}
	}

	/**
	 * For example, setHead(-1, 3) makes a header-row cell for column 3; header cells are forced
	 * not orderable here, which also keeps STATE_ORDERABLE out of the drawable state.
	 */
	public void setHead(int row, int col) {
		isHeaderRow = row == -1;
		isHeaderCol = col == -1;
		this.row = row;
		this.col = col;
		if (isHead()) {
			mIsOrderable = false;
		}
		update();
	}

	/**
	 * Ignored while ordering is stopped, so a state change cannot replace the stop cover.
	 */
	public void setOrdered(boolean ordered) {
		if (!mStopOrdering) {
			mIsOrdered = ordered;
			update();
		}

	}

	public void setOrdered(Map<Integer, Map<Integer, EntityCoachscheduleDeal>> m_mapDealBooks) {
	}

	public void setOrderable(boolean enabled) {
		if (!mStopOrdering) {
			this.mIsOrderable = enabled;
			update();
		}
	}

	public void stopOrdering(boolean isStop) {
		mStopOrdering = isStop;
		// True for every cell except the corner, so the corner keeps its look when ordering stops.
		if (!isHeaderRow || !isHeaderCol) {
			updateOnStop();
		}
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}

	public boolean isOrderable() {
		return mIsOrderable;
	}

	public boolean isOrdered() {
		return mIsOrdered;
	}

	public boolean isHead() {
		return isHeaderRow || isHeaderCol;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
		if (mIsOrdered) {
			mergeDrawableStates(drawableState, STATE_ORDERED);
		}

		if (mIsOrderable) {
			mergeDrawableStates(drawableState, STATE_ORDERABLE);
		}

		return drawableState;
	}

	public interface ClickCallback {
		public void onClickCourseHourAll(BasicCourseHour course);

		public void onClickCourseHourRow(BasicCourseHour course, int row);

		public void onClickCourseHourCol(BasicCourseHour course, int col);

		public void onClickCourseHour(BasicCourseHour course);
	}

	private ClickCallback mCallback;

	public void setClickCallback(ClickCallback callback) {
		mCallback = callback;
	}

	@Override
	public void onClick(View v) {
		// After a stop, only the corner cell gets past here, and the corner only has its orderable
		// flag flipped below.
		if (mStopOrdering) {
			if (!isHeaderRow || !isHeaderCol) { // 排次结束后,仅左上角响应点击
				return;
			}
		}
		if (mIsOrdered) { // 已被约,无法操作
			return;
		}
		if (mCallback != null) {
			// Flipped before dispatch so the callback reads the new value from isOrderable(). No
			// redraw happens here, and a null callback leaves the flag untouched.
			mIsOrderable = !mIsOrderable;
			if (isHeaderRow && isHeaderCol) {
				return;
			} else if (isHeaderRow) {
				mCallback.onClickCourseHourRow(this, row);
			} else if (isHeaderCol) {
				mCallback.onClickCourseHourCol(this, col);
			} else {
				mCallback.onClickCourseHour(this);
			}
		}
	}

}

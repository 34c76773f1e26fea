// Stands in for kankan android-wheel's WheelView: a picker that draws its adapter's items and moves them by drag, fling or tap.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	/** Items run left to right instead of top to bottom (set by HorizontalWheelView). */
	boolean horizontal;

	private WheelViewAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	/** Pixels the items have moved past currentItem towards the next item. */
	private float offset;
	/** Pixels per item along the wheel, from the last draw. */
	private int extent;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private final LinearLayout itemParent;
	private final List<View> slotViews = new ArrayList<View>();
	private final GestureDetector gestures;
	private final Scroller scroller;
	private boolean scrolling;
	private boolean flinging;
	private int lastScrollerX;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GradientDrawable startShadow;
	private GradientDrawable endShadow;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		itemParent = new LinearLayout(context);
		scroller = new Scroller(context);
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(2);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				stopAnimation();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				startScrolling();
				scrollItems(horizontal ? dx : dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				startScrolling();
				flinging = true;
				lastScrollerX = 0;
				scroller.fling(0, 0, (int) -(horizontal ? vx : vy), 0, -Integer.MAX_VALUE / 2,
						Integer.MAX_VALUE / 2, 0, 0);
				postOnAnimation(animator);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int count = count();
				if (extent <= 0 || count == 0) {
					return false;
				}
				float pos = horizontal ? e.getX() : e.getY();
				float center = (horizontal ? getWidth() : getHeight()) / 2f;
				int index = currentItem + Math.round((pos - center + offset) / extent);
				if (cyclic) {
					index = wrap(index);
				} else if (index < 0 || index >= count) {
					return false;
				}
				for (OnWheelClickedListener l : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
					l.onItemClicked(WheelView.this, index);
				}
				return true;
			}
		});
	}

	private final Runnable animator = new Runnable() {
		@Override
		public void run() {
			scroller.computeScrollOffset();
			int x = scroller.getCurrX();
			if (flinging) {
				if (scrollItems(x - lastScrollerX)) {
					scroller.forceFinished(true);
				}
				lastScrollerX = x;
			} else {
				offset = x;
				invalidate();
			}
			if (!scroller.isFinished()) {
				postOnAnimation(this);
			} else if (flinging) {
				flinging = false;
				settle();
			} else {
				offset = 0;
				invalidate();
				finishScrolling();
			}
		}
	};

	public void setViewAdapter(WheelViewAdapter adapter) {
		// Unlike the library, no data-set observer is registered with the adapter here. A change
		// to the adapter's items therefore shows only on the next layout or draw, while the
		// library's WheelView is told of the change and redraws.
		this.adapter = adapter;
		slotViews.clear();
		int count = count();
		if (count > 0 && currentItem >= count) {
			currentItem = count - 1;
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** The item changes (and listeners hear of it) at once; animated only slides the drawing there. */
	public void setCurrentItem(int index, boolean animated) {
		int count = count();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			index = wrap(index);
		} else if (index < 0 || index >= count) {
			return;
		}
		if (index == currentItem) {
			return;
		}
		int steps = index - currentItem;
		if (cyclic && steps > count / 2) {
			steps -= count;
		} else if (cyclic && steps < -count / 2) {
			steps += count;
		}
		if (animated && extent > 0 && !scrolling) {
			stopAnimation();
			offset -= steps * extent;
			setItem(index);
			scroller.startScroll(Math.round(offset), 0, -Math.round(offset), 0, 300);
			postOnAnimation(animator);
		} else {
			if (!scrolling) {
				stopAnimation();
				offset = 0;
			}
			setItem(index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int wrap(int index) {
		int count = count();
		return count == 0 ? 0 : ((index % count) + count) % count;
	}

	private void setItem(int index) {
		int old = currentItem;
		currentItem = index;
		invalidate();
		if (old != index) {
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				l.onChanged(this, old, index);
			}
		}
	}

	/** Moves the items by d pixels, changing the current item as whole items pass; true when stopped at an end. */
	private boolean scrollItems(float d) {
		int count = count();
		if (count == 0 || extent <= 0) {
			return true;
		}
		offset += d;
		int steps = (int) (offset / extent);
		if (steps != 0) {
			int target = currentItem + steps;
			if (cyclic) {
				target = wrap(target);
			} else {
				target = Math.max(0, Math.min(count - 1, target));
			}
			offset -= steps * extent;
			setItem(target);
		}
		boolean atEnd = false;
		if (!cyclic && ((currentItem == 0 && offset < 0) || (currentItem == count - 1 && offset > 0))) {
			offset = 0;
			atEnd = true;
		}
		invalidate();
		return atEnd;
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				l.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				l.onScrollingFinished(this);
			}
		}
	}

	private void stopAnimation() {
		removeCallbacks(animator);
		scroller.forceFinished(true);
		flinging = false;
	}

	/** Snaps to the nearest item and slides the drawing to rest there. */
	private void settle() {
		int count = count();
		if (extent > 0 && Math.abs(offset) > extent / 2f) {
			int step = offset > 0 ? 1 : -1;
			int target = currentItem + step;
			if (cyclic || (target >= 0 && target < count)) {
				offset -= step * extent;
				setItem(wrap(target));
			}
		}
		int rest = Math.round(offset);
		if (rest != 0) {
			flinging = false;
			scroller.startScroll(rest, 0, -rest, 0, 200);
			postOnAnimation(animator);
		} else {
			offset = 0;
			invalidate();
			finishScrolling();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled wheel, or one with no items, passes the event on to View here. The library's
		// WheelView instead returns true, consuming the event, when it is disabled or has no
		// adapter.
		if (!isEnabled() || count() == 0) {
			return super.onTouchEvent(event);
		}
		if (extent <= 0) {
			updateExtent();
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestures.onTouchEvent(event);
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flinging
				&& scroller.isFinished()) {
			settle();
		}
		return true;
	}

	private View itemView(int slot, int index) {
		View convert = slot < slotViews.size() ? slotViews.get(slot) : null;
		View v = adapter.getItem(index, convert, itemParent);
		if (v != null && v.getLayoutParams() == null) {
			// A text view that was laid out needs params when its text changes later.
			v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		while (slotViews.size() <= slot) {
			slotViews.add(null);
		}
		slotViews.set(slot, v);
		return v;
	}

	private void measureItem(View v, int along, int across) {
		int a = MeasureSpec.makeMeasureSpec(along, MeasureSpec.EXACTLY);
		int b = MeasureSpec.makeMeasureSpec(across, MeasureSpec.EXACTLY);
		if (horizontal) {
			v.measure(a, b);
		} else {
			v.measure(b, a);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int along = 0;
		int across = 0;
		View v = count() > 0 ? itemView(0, currentItem) : null;
		if (v != null) {
			int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			v.measure(free, free);
			along = (horizontal ? v.getMeasuredWidth() : v.getMeasuredHeight()) * VISIBLE_ITEMS;
			across = horizontal ? v.getMeasuredHeight() : v.getMeasuredWidth();
		}
		if (horizontal) {
			setMeasuredDimension(resolveSize(along, widthMeasureSpec), resolveSize(across, heightMeasureSpec));
		} else {
			setMeasuredDimension(resolveSize(across, widthMeasureSpec), resolveSize(along, heightMeasureSpec));
		}
	}

	/** Sets extent from the item views (fixed-size items keep their size) and returns the even share of the size; 0 before layout. */
	private int updateExtent() {
		int size = horizontal ? getWidth() : getHeight();
		int across = horizontal ? getHeight() : getWidth();
		if (count() == 0 || size <= 0 || across <= 0) {
			return 0;
		}
		int slot = Math.max(1, size / VISIBLE_ITEMS);
		extent = slot;
		View first = itemView(0, currentItem);
		if (first != null) {
			measureItem(first, slot, across);
			int measured = horizontal ? first.getMeasuredWidth() : first.getMeasuredHeight();
			if (measured > 0) {
				extent = measured;
			}
		}
		return slot;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateExtent();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = count();
		int size = horizontal ? getWidth() : getHeight();
		int across = horizontal ? getHeight() : getWidth();
		int slot = updateExtent();
		if (slot > 0) {
			int reach = size / (2 * extent) + 1 + (int) (Math.abs(offset) / extent);
			for (int i = -reach; i <= reach; i++) {
				int index = currentItem + i;
				if (cyclic) {
					index = wrap(index);
				} else if (index < 0 || index >= count) {
					continue;
				}
				View v = itemView(i + reach, index);
				if (v == null) {
					continue;
				}
				measureItem(v, slot, across);
				int w = v.getMeasuredWidth();
				int h = v.getMeasuredHeight();
				float c = size / 2f + i * extent - offset;
				v.layout(0, 0, w, h);
				canvas.save();
				if (horizontal) {
					canvas.translate(c - w / 2f, (across - h) / 2f);
				} else {
					canvas.translate((across - w) / 2f, c - h / 2f);
				}
				v.draw(canvas);
				canvas.restore();
			}
		}
		drawCenterRect(canvas);
		drawShadows(canvas);
	}

	/** Lines either side of the current item. */
	protected void drawCenterRect(Canvas canvas) {
		if (extent <= 0) {
			return;
		}
		float c = (horizontal ? getWidth() : getHeight()) / 2f;
		for (float at : new float[] { c - extent / 2f, c + extent / 2f }) {
			if (horizontal) {
				canvas.drawLine(at, 0, at, getHeight(), linePaint);
			} else {
				canvas.drawLine(0, at, getWidth(), at, linePaint);
			}
		}
	}

	/** Fades the items towards both ends. */
	protected void drawShadows(Canvas canvas) {
		if (startShadow == null) {
			int[] colors = { 0xeeffffff, 0x00ffffff };
			startShadow = new GradientDrawable(horizontal ? GradientDrawable.Orientation.LEFT_RIGHT
					: GradientDrawable.Orientation.TOP_BOTTOM, colors);
			endShadow = new GradientDrawable(horizontal ? GradientDrawable.Orientation.RIGHT_LEFT
					: GradientDrawable.Orientation.BOTTOM_TOP, colors);
		}
		int w = getWidth();
		int h = getHeight();
		if (horizontal) {
			startShadow.setBounds(0, 0, w / 3, h);
			endShadow.setBounds(w - w / 3, 0, w, h);
		} else {
			startShadow.setBounds(0, 0, w, h / 3);
			endShadow.setBounds(0, h - h / 3, w, h);
		}
		startShadow.draw(canvas);
		endShadow.draw(canvas);
	}
}

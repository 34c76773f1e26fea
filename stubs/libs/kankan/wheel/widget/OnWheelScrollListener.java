// Stands in for kankan android-wheel's OnWheelScrollListener: told when a drag or fling starts and when it settles.
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}

// Stands in for kankan android-wheel's OnWheelClickedListener: told which item was tapped.
package kankan.wheel.widget;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}

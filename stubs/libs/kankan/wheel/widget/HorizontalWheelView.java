// Stands in for the forked android-wheel's HorizontalWheelView: a WheelView whose items run left to right.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalWheelView extends WheelView {

	public HorizontalWheelView(Context context) {
		super(context);
		horizontal = true;
	}

	public HorizontalWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		horizontal = true;
	}

	public HorizontalWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		horizontal = true;
	}
}

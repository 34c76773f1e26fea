// Stands in for kankan android-wheel's AbstractWheelTextAdapter: wheel items shown as text views.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** getView resource meaning "a plain TextView"; 0 means no view. */
	protected static final int TEXT_VIEW_ITEM_RESOURCE = -1;

	protected Context context;
	protected LayoutInflater inflater;

	private int textColor = Color.DKGRAY;
	private int textSize = 18;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	protected abstract CharSequence getItemText(int index);

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = getView(TEXT_VIEW_ITEM_RESOURCE, parent);
		}
		if (convertView instanceof TextView) {
			TextView tv = (TextView) convertView;
			CharSequence text = getItemText(index);
			tv.setText(text == null ? "" : text);
			configureTextView(tv);
		}
		return convertView;
	}

	/**
	 * The library's configureTextView also gives the text a bold sans-serif typeface, while here
	 * the text keeps the TextView's default typeface.
	 */
	protected void configureTextView(TextView view) {
		view.setTextColor(textColor);
		view.setTextSize(textSize);
		view.setGravity(Gravity.CENTER);
		view.setLines(1);
	}

	protected View getView(int resource, ViewGroup parent) {
		if (resource == TEXT_VIEW_ITEM_RESOURCE) {
			return new TextView(context);
		}
		if (resource == 0) {
			return null;
		}
		return inflater.inflate(resource, parent, false);
	}
}

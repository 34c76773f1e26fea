/*
 * Builds a form row from the basic_item layout: a top line, left image, title, editable value
 * field, right image and right text. XML attributes set the texts, colours, drawables, alignment,
 * font size and editability, and a packed hex flag decides which children are shown. Builder
 * offers the same text setters from code. When made not editable, the row also takes every touch
 * from its children.
 */
package com.selvirix.vallavan.lib.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.vallavan.lib.R;

public class BasicItem extends RelativeLayout {

	/**
	 * Creates the single BasicItem at construction and applies each setter at once, so build()
	 * returns that same instance every time.
	 */
	public static class Builder {
		private final Context mContext;

		private final BasicItem item;

		public Builder(Context context) {
			mContext = context;
			item = new BasicItem(mContext);
		}

		public Builder setTitle(String title) {
			item.setTitle(title);
			return this;

		}

		public Builder setValue(String value) {
			item.setValue(value);
			return this;
		}

		public Builder setRightValue(String value) {
			item.setRightValue(value);
			return this;
		}

		public Builder showRightImg(int vb) {
			item.showRightImg(vb);
			return this;
		}

		public BasicItem build() {
			return item;
		}
	}

	private ImageView leftImg;
	private ImageView	rightImg;
	private TextView rightText;
	private TextView titleItem;
	private EditText valueItem;
	private View topLine;
	/**
	 * Only the editable attribute changes this, and onInterceptTouchEvent reads it.
	 */
	boolean isEditable = true;

	public BasicItem(Context context) {
		super(context);
		initUI(context, null);
	}

	public BasicItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context, attrs);
	}

	public BasicItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(context, attrs);
	}

	private void initUI(Context context, AttributeSet attrs) {
		// Attaches the layout to this view, so the findViewById calls below resolve its children.
		inflate(getContext(), R.layout.basic_item, this);
		leftImg = (ImageView) findViewById(R.id.left_img);
		titleItem = (TextView) findViewById(R.id.title_item);
		rightText = (TextView) findViewById(R.id.right_text);
		valueItem = (EditText) findViewById(R.id.value_item);
		rightImg = (ImageView) findViewById(R.id.right_img);
		topLine = findViewById(R.id.top_line);
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.BasicItemAttr);
			// Iterates only the attributes actually set in XML, so unset ones keep the layout's
			// defaults.
			int count = typedArray.getIndexCount();
			for (int index = 0; index < count; index++) {
				int attr = typedArray.getIndex(index);
				if (attr == R.styleable.BasicItemAttr_title) {
					String title = typedArray.getString(attr);
					titleItem.setText(title);
				} else if (attr == R.styleable.BasicItemAttr_righttext) {
					String righttext = typedArray.getString(attr);
					rightText.setText(righttext);
				} else if (attr == R.styleable.BasicItemAttr_hint) {
					String hint = typedArray.getString(attr);
					valueItem.setHint(hint);
				} else if (attr == R.styleable.BasicItemAttr_value) {
					String value = typedArray.getString(attr);
					valueItem.setText(value);
				}  else if (attr == R.styleable.BasicItemAttr_showflag) {
					// 每4位控制一个子控件: 0 隐藏, 1 显示, 其他 不可见
					Integer showFlag = typedArray.getInteger(attr, 0x1111);
					// Example: the default 0x1111 has digits 5 and 4 equal to 0, so the top line
					// and left image are GONE and the other four are VISIBLE; a digit of 2 or 3
					// gives INVISIBLE, and a digit of 4 masks to 0 and gives GONE.
					topLine.setVisibility(showFlagDigit(showFlag,5)==0?GONE:showFlagDigit(showFlag,5)==1?VISIBLE:INVISIBLE);
					leftImg.setVisibility(showFlagDigit(showFlag,4)==0?GONE:showFlagDigit(showFlag,4)==1?VISIBLE:INVISIBLE);
					titleItem.setVisibility(showFlagDigit(showFlag,3)==0?GONE:showFlagDigit(showFlag,3)==1?VISIBLE:INVISIBLE);
					valueItem.setVisibility(showFlagDigit(showFlag,2)==0?GONE:showFlagDigit(showFlag,2)==1?VISIBLE:INVISIBLE);
					rightImg.setVisibility(showFlagDigit(showFlag,1)==0?GONE:showFlagDigit(showFlag,1)==1?VISIBLE:INVISIBLE);
					rightText.setVisibility(showFlagDigit(showFlag,0)==0?GONE:showFlagDigit(showFlag,0)==1?VISIBLE:INVISIBLE);
				} else if (attr == R.styleable.BasicItemAttr_valueAlignRight) {
					Boolean valueAlignRight = typedArray.getBoolean(attr, true);
					if (valueAlignRight) {
						valueItem.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
					}else {
						valueItem.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
					}
				}else if (attr == R.styleable.BasicItemAttr_editable) {
					// Disables the value field and, through isEditable, makes
					// onInterceptTouchEvent swallow touches meant for the children.
					Boolean editable = typedArray.getBoolean(attr, true);
					isEditable = editable;
					valueItem.setEnabled(editable);
				}else if (attr == R.styleable.BasicItemAttr_leftImg) {
					Drawable leftImgSrc = typedArray.getDrawable(attr);
					leftImg.setImageDrawable(leftImgSrc);
				} else if (attr == R.styleable.BasicItemAttr_rightImg) {
					Drawable rightImgSrc = typedArray.getDrawable(attr);
					rightImg.setImageDrawable(rightImgSrc);
				} else if (attr == R.styleable.BasicItemAttr_color) {
					int textColor = typedArray.getColor(attr, 0xFFFFFFFF);
					valueItem.setTextColor(textColor);
				} else if (attr == R.styleable.BasicItemAttr_righttextcolor) {
					int textColor = typedArray.getColor(attr, 0xFFFFFFFF);
					rightText.setTextColor(textColor);
				} else if (attr == R.styleable.BasicItemAttr_titlecolor) {
					int titleTextColor = typedArray.getColor(attr, 0xFFFFFFFF);
					titleItem.setTextColor(titleTextColor);
				}else if (attr == R.styleable.BasicItemAttr_fontSize) {
					// The value goes to setTextSize, which reads it in scaled pixels, for both
					// title and value.
					int fontSize = typedArray.getColor(attr, 12);
					titleItem.setTextSize(fontSize);
					valueItem.setTextSize(fontSize);
				} else if (attr == R.styleable.BasicItemAttr_onClick) {
					typedArray.getString(attr);
				}
			}
			// Returned for reuse once all attributes have been read.
			typedArray.recycle();
		}

	}
	/**
	 * Returns the low two bits of hex digit pos. << binds tighter than &, so 0x3 is shifted first.
	 * For example, showFlagDigit(0x0120, 1) = 2.
	 */
	private int showFlagDigit(int num,int pos) {
		return (0x3 << 4*pos & num) >> 4*pos;
	}
	/**
	 * Uses one bit per child instead of a hex digit: getVisible(0b100, 2) isolates bit 2 and
	 * returns VISIBLE, while a clear bit gives GONE.
	 */
	private int getVisible(int num,int pos) {
		int i = (0x1 << pos & num) >> pos;
		return i==0?View.GONE:View.VISIBLE;
	}

	/**
	 * Returning true sends every touch to this layout's own onTouchEvent, so the value field and
	 * images get no touches while the row is not editable.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isEditable) {
			return super.onInterceptTouchEvent(ev);
		}else {
			return true;
		}
	}

	/**
	 * Also forces the field visible, overriding a showflag that hid it; setTitle and setRightValue
	 * do the same for their views.
	 */
	public void setValue(String val) {
		valueItem.setText(val);
		valueItem.setVisibility(View.VISIBLE);
	}

	public String getValue() {
		return valueItem.getText().toString();
	}

	public void setTitle(String val) {
		titleItem.setText(val);
		titleItem.setVisibility(View.VISIBLE);
	}

	public void setRightValue(String val) {
		rightText.setText(val);
		rightText.setVisibility(View.VISIBLE);
	}

	/**
	 * Takes a View visibility constant such as View.GONE and applies it as given.
	 */
	public void showRightImg(int vb) {
		rightImg.setVisibility(vb);
	}

	/**
	 * Empties the text but leaves visibility as it was.
	 */
	public void clearValue() {
		valueItem.setText("");
	}
}

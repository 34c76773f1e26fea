/*
 * A horizontal wheel with its background, shadows and centre highlight turned off, plus a numeric
 * adapter whose items look like ruler ticks. The adapter styles each item's text and builds a
 * WheelTextView for the plain-text item id. WheelTextView fixes its own width and draws a short
 * vertical tick and a horizontal baseline under its text.
 */
package com.selvirix.vallavan.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.widget.HorizontalWheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class VallavanWheelView extends HorizontalWheelView {

    public VallavanWheelView(Context context) {
        super(context);
        init(context);
    }

    public VallavanWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VallavanWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private Context mContext;

    private void init(Context context){
        mContext = context;

        // Resource id 0 removes any background.
        setBackgroundResource(0);
    }


    /**
     * This override and the next one are empty, so the wheel draws no edge shadows and no centre
     * rectangle.
     */
    @Override
    protected void drawShadows(Canvas canvas) {
    }

    @Override
    protected void drawCenterRect(Canvas canvas) {
    }

    public static class LongNumericWheelAdapter extends NumericWheelAdapter {
        /**
         * Used as a 14 dip text size.
         */
        private static final int dp22 = 14;
        /**
         * Constructor
         *
         * @param context  the current context
         * @param minValue the wheel min value
         * @param maxValue the wheel max value
         */
        public LongNumericWheelAdapter(Context context, int minValue, int maxValue) {
            super(context, minValue, maxValue);
        }

        @Override
        protected void configureTextView(TextView view) {
            // Text is opaque light grey, single-line and centred. The 43 px bottom padding keeps
            // the number above the 27 px tick that WheelTextView draws at its bottom.
            view.setTextColor(Color.argb(0xff, 0xce, 0xce, 0xce));
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp22);
            view.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            view.setGravity(Gravity.CENTER);
            view.setLines(1);
            view.setPadding(0, 0, 0, 43);
        }

        @Override
        protected View getView(int resId, ViewGroup parent) {
            View view = null;
            // -1 yields a new WheelTextView, 0 yields no view, and any other value is inflated as
            // a layout resource without attaching it to parent.
            switch (resId) {
                // plain text item
                case -1:
                    view = new WheelTextView(context);
                    break;

                // empty item
                case 0:
                    view = null;
                    break;

                default:
                    view = inflater.inflate(resId, parent, false);
            }
            return view;

        }
    }

    public static class WheelTextView extends TextView {

        /**
         * The pixel width every item is measured to, regardless of the spec offered.
         */
        private static final int mWidth = 115;
        private static final float ptW = 3.0f;
        private static final int lineColor = Color.argb(0xff, 0xc1, 0xc1, 0xc1);

        /**
         * Static, so every instance shares it, and each draw overwrites it with the drawing view's
         * height.
         */
        private static int mHeight = 0;
        private static final int lineH = 27;


        public WheelTextView(Context context){
            super(context);
            this.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            this.setGravity(Gravity.CENTER);
            this.setIncludeFontPadding(true);


        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int height = getMeasuredHeight();
            // Keeps the text's measured height but forces the fixed width.
            setMeasuredDimension(mWidth, height);

        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            int center = getWidth()/2;
            mHeight = getHeight();

            Paint paint = new Paint();
            paint.setColor(lineColor);
            paint.setStrokeWidth(ptW);
            // For a 100 px tall view, the tick runs from y 73 to 97 at the horizontal centre, and
            // the baseline spans the full width at y 97; both are 3 px thick.
            canvas.drawLine(center, mHeight - lineH, center, mHeight - ptW, paint);
            canvas.drawLine(0, mHeight - ptW, getWidth(), mHeight - ptW, paint);
        }
    }
}

/*
 * Shows a strip of fourteen day cells starting today plus an "all" cell, keeps one of them
 * selected at a time, and reports each choice to a DateChangeListener. init inflates the layout,
 * labels each day cell with its weekday and day of month, and stores that day's timestamp as the
 * cell's tag. onClick reads the tag back to build the callback arguments. onMeasure gives the
 * scrolling child the width offered but makes the inner row wider, so the cells scroll
 * horizontally.
 */
package com.selvirix.vallavan.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.vallavan.lib.R;

import java.util.Calendar;
import java.util.Date;

public class DateChooser extends LinearLayout implements View.OnClickListener {
    /**
     * Indexed Sunday-first: DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and init subtracts
     * one, so Sunday maps to index 0.
     */
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * 86,400,000 ms; the trailing l makes the last factor a long, so the final multiplication is
     * done as long.
     */
    private static final long MS_ONE_DAY = 1000 * 60 * 60 * 24l;
    /**
     * Must match the fourteen day views looked up in init.
     */
    private static final int MAX_DAYS = 14;
    private Date today;
    private Calendar cal;
    private Context mContext;
    private LinearLayout[] days;
    public int weekDay;
    public int day;

    public interface DateChangeListener {
        void onDateChanged(long ms, int weekDay);
    }

    private DateChangeListener mListener;
    /**
     * Starts as the "all" cell in init, so onClick can clear the previous selection without a null
     * check.
     */
    private View prevSelectedDay = null;

    public DateChooser(Context context) {
        super(context);
        today = new Date();
        cal = Calendar.getInstance();
        init(context);
    }

    public DateChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
        today = new Date();
        cal = Calendar.getInstance();
        init(context);
    }

    public DateChooser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        today = new Date();
        cal = Calendar.getInstance();
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.date_chooser_layout, this, true);
        this.days = new LinearLayout[]{
                (LinearLayout) findViewById(R.id.day1),
                (LinearLayout) findViewById(R.id.day2),
                (LinearLayout) findViewById(R.id.day3),
                (LinearLayout) findViewById(R.id.day4),
                (LinearLayout) findViewById(R.id.day5),
                (LinearLayout) findViewById(R.id.day6),
                (LinearLayout) findViewById(R.id.day7),
                (LinearLayout) findViewById(R.id.day8),
                (LinearLayout) findViewById(R.id.day9),
                (LinearLayout) findViewById(R.id.day10),
                (LinearLayout) findViewById(R.id.day11),
                (LinearLayout) findViewById(R.id.day12),
                (LinearLayout) findViewById(R.id.day13),
                (LinearLayout) findViewById(R.id.day14)
        };
        // Cell i gets today's instant plus i whole days, so cell 0 is today and later cells keep
        // the same clock time; for example, i = 3 adds 259,200,000 ms.
        long time = today.getTime();
        for (int i = 0; i < MAX_DAYS; i++) {
            cal.setTimeInMillis(i * MS_ONE_DAY + time);
            ((TextView) days[i].getChildAt(0)).setText(WEEK_DAYS[(cal.get(Calendar.DAY_OF_WEEK) - 1) % 7]);
            ((TextView) days[i].getChildAt(1)).setText(cal.get(Calendar.DAY_OF_MONTH) + "");
            // The tag carries the cell's millisecond timestamp to onClick.
            days[i].setTag(cal.getTimeInMillis());
            days[i].setOnClickListener(this);
        }
        LinearLayout dayAll = (LinearLayout) findViewById(R.id.day_all);
        // The tag is a long 0, but onClick recognises this cell by its id, not by the tag.
        dayAll.setTag(0l);
        dayAll.setOnClickListener(this);
        this.weekDay = 0;
        this.day = 0;
        // The "all" cell is selected at start.
        prevSelectedDay = dayAll;
        prevSelectedDay.setSelected(true);
    }

    public void setListener(DateChangeListener l) {
        mListener = l;
    }

    @Override
    public void onClick(View v) {
        // Moves the selection: clear the previous cell, mark the clicked one, then remember it.
        prevSelectedDay.setSelected(false);
        v.setSelected(true);
        prevSelectedDay = v;
        // The "all" cell reports (0, 0).
        if (v.getId() == R.id.day_all) {
            if (mListener != null)
                mListener.onDateChanged(0, 0);
        } else {
            // Only day cells reach here, so the tag is the long set in init.
            Long time = (Long) v.getTag();
            cal.setTimeInMillis(time);
            // DAY_OF_WEEK % 7 gives 1 for Sunday through 6 for Friday, and 0 for Saturday. The
            // time is sent in seconds, so a tag of 86,400,000 ms is passed as 86,400.
            int weekDay = cal.get(Calendar.DAY_OF_WEEK) % 7;
            if (mListener != null)
                mListener.onDateChanged(time / 1000, weekDay);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes the full width offered, whatever the measure mode.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Assumes the inflated layout's first child is a HorizontalScrollView whose first child is
        // the row of cells.
        HorizontalScrollView child = (HorizontalScrollView) getChildAt(0);
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        child.measure(getChildMeasureSpec(widthMeasureSpec, child.getPaddingLeft()
                + child.getPaddingRight(), maxWidth), getChildMeasureSpec(heightMeasureSpec,
                child.getPaddingTop() + child.getPaddingBottom(), lp.height));
        // Height follows the scroll view's measured height.
        setMeasuredDimension(maxWidth, child.getMeasuredHeight());
        LinearLayout liner = (LinearLayout) child.getChildAt(0);
        FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) liner.getLayoutParams();
        // The inner row is asked for 2.143 times the available width. With 700 px offered it gets
        // (int) 1500.1 = 1500 px, which is wider than the view, so it scrolls.
        liner.measure(getChildMeasureSpec(widthMeasureSpec, liner.getPaddingLeft()
                + liner.getPaddingRight(), (int) (maxWidth * 2.143)), getChildMeasureSpec(
                heightMeasureSpec, liner.getPaddingTop() + liner.getPaddingBottom(), llp.height));
    }

    /**
     * There is no bounds check, so index must be 0 to 13.
     */
    public LinearLayout getDayLayout(int index){
        return days[index];
    }
}

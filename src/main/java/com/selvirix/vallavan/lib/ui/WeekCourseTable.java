/*
 * Lets the user pick a contiguous run of hours on one of several consecutive days. It shows a
 * header row of day tabs above a 16-cell grid of hour starts from 6:00 to 21:00. setData supplies
 * the start date and, for each day, a bitmask of taken hours in which bit n means hour n; until
 * then the widget stays hidden. Tabs choose currentDay and clear the pick, hour cells edit the
 * mData bitmask, and each change is reported as text through HourSelectCallback.
 */
package com.selvirix.vallavan.lib.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.vallavan.lib.R;
import com.selvirix.vallavan.util.CommonUtil;

import java.util.Calendar;
import java.util.Date;

public class WeekCourseTable extends LinearLayout implements View.OnClickListener {
    /**
     * Indexed by DAY_OF_WEEK minus one, so index 0 is Sunday; each name is two characters long,
     * which the span in setData relies on.
     */
    private static final String[] weekDayList = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private ExtGridView mGridView;
    private int size = 0;
    private int currentDay = 0;
    private long mData = 0;
    /**
     * Per-day masks of taken hours, indexed by currentDay.
     */
    private long mDefData[];
    private BaseAdapter mAdapter;
    private Context mContext;
    private Calendar calendar;

    /**
     * Seconds in a day, added to the calendar's epoch seconds to step from the start date to a
     * later tab's date.
     */
    private static final long oneday = 86400;

    public WeekCourseTable(Context context) {
        super(context);
        init(context);
    }

    public WeekCourseTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WeekCourseTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        inflate(context, R.layout.weekly_course_layout, this);
        calendar = Calendar.getInstance();
        mGridView = (ExtGridView) findViewById(R.id.day_hour_grid);
        initAdapter();
        mGridView.setAdapter(mAdapter);

        // Hidden until setData fills mDefData, which getView reads for every cell.
        setVisibility(GONE);
    }

    /**
     * datas must hold at least size values, and size must cover every header tab, because a tab's
     * index becomes currentDay; any earlier pick is cleared.
     */
    public void setData(Date date, long datas[], int size) {
        setVisibility(View.VISIBLE);
        this.size = size;
        mDefData = new long[size];
        System.arraycopy(datas, 0, mDefData, 0, this.size);
        mData = 0;
        mAdapter.notifyDataSetChanged();

        calendar.setTime(date);
        // Tab i shows the weekday i days after date; for a Friday, index 5, tab 2 shows (5 + 2) %
        // 7 = 0, which is Sunday.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        final LinearLayout mHead = (LinearLayout) findViewById(R.id.table_head);
        for (int i = 0; i < mHead.getChildCount(); i++) {
            TextView tv = (TextView) mHead.getChildAt(i);
            String txt = "";
            txt += weekDayList[(weekDay + i) % 7];
            txt += "\n";
            txt += CommonUtil.buildDateFromS(((calendar.getTimeInMillis() / 1000 + i * oneday) + ""), "MM.dd");
            SpannableString text = new SpannableString(txt);
            // Shrinks the newline and the MM.dd date that follow the two-character weekday name.
            text.setSpan(new RelativeSizeSpan(0.9f), 2, text.length(), 0);
            tv.setText(text);

            tv.setTag(i);
            tv.setOnClickListener(this);
        }
        mHead.getChildAt(0).setSelected(true);
        prevSelectItem = mHead.getChildAt(0);
    }

    private void initAdapter() {
        mAdapter = new BaseAdapter() {

            @Override
            public int getCount() {

                // Position p shows hour 6 + p, so the last cell starts at 21:00.
                return 16;// 6:00 - 22:00的时段
            }

            @Override
            public Object getItem(int position) {

                return null;
            }

            @Override
            public long getItemId(int position) {

                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckBox mTime = (CheckBox) LayoutInflater.from(mContext).inflate(R.layout.hour_checkbox, null);
                mTime.setText((6 + position) + ":00");
                mTime.setTag(position);
                mTime.setOnCheckedChangeListener(mHourRadioButtonCheckedListener);

                long pos = position + 6;

                // Taken hours are greyed out and made unclickable, so they can never be picked.
                if ((mDefData[currentDay] & 1 << (int) pos) != 0) {
                    mTime.setBackgroundColor(mContext.getResources().getColor(R.color.color_d1));
                    mTime.setTextColor(mContext.getResources().getColor(R.color.white));
                    mTime.setClickable(false);
                } else {
                    boolean isChecked = (mData & 1 << (int) pos) != 0;

                    Drawable d = getResources().getDrawable(R.drawable.success_img);
                    int color1 = getResources().getColor(R.color.main_color);
                    int whiteColor = getResources().getColor(android.R.color.white);
                    // 调整图片位置，四参数定义left、top、right和bottom。
                    d.setBounds(-20, 0, d.getMinimumWidth() - 20, d.getMinimumHeight());

                    // 设置到 TextView 中
                    mTime.setCompoundDrawables(null, null, isChecked ? d : null, null);
                    mTime.setBackgroundColor(isChecked ? color1 : whiteColor);
                    // The listener is already attached, so this call fires it; the listener's
                    // isPressed check keeps these redraws from changing mData.
                    mTime.setChecked(isChecked);
                }
                return mTime;
            }
        };
    }


    /**
     * The first picked hour and the hour just after the last one, or -1 until a tap computes them.
     */
    private int firstPos = -1;
    private int lastPos = -1;

    private CompoundButton.OnCheckedChangeListener mHourRadioButtonCheckedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public synchronized void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Only a user press counts, not the checks that getView sets while redrawing.
            if (buttonView.isPressed()) {
                firstPos = -1;
                lastPos = -1;
                int data = (Integer) buttonView.getTag();
                if (isChecked) {
                    // Cell p maps to bit p + 6, the same bit that getView tests.
                    mData += (1 << data + 6);
                } else {
                    mData -= (1 << data + 6);
                }

                // A tap that would leave a gap replaces the pick with the tapped hour alone: with
                // 8:00 picked, tapping 10:00 gives the non-serial mask 10100000000, so mData keeps
                // only bit 10.
                if (!isSerial(mData)) {
                    mData = 1 << data + 6;
                }

                if (mCallback != null) {
                    if (mData != 0) {
                        String day = CommonUtil.buildDateFromS(((calendar.getTimeInMillis() / 1000 + currentDay * oneday) + ""), "MM月dd日");

                        int i = 0;
                        long tmp = mData;
                        // firstPos gets the lowest set bit and lastPos the number of shifts until
                        // tmp is empty; mData 0x300 (8:00 and 9:00) yields 8 and 10, shown as
                        // 8:00-10:00.
                        while (true) {
                            if (firstPos < 0 && tmp % 2 == 1) {
                                firstPos = i;
                            }

                            if (tmp == 0) {
                                lastPos = i;
                                break;
                            }
                            i++;
                            tmp = tmp >>> 1;
                        }
                        String time = firstPos + ":00-" + lastPos + ":00";

                        mCallback.getTimeStr(day + " " + time);
                    } else {
                        mCallback.getTimeStr("");
                    }
                }

                mAdapter.notifyDataSetChanged();
            }
        }

        // Removing the first run of ones and then all zeros leaves text only if a second run of
        // ones exists; for 0 the string ends empty, so an empty pick counts as serial.
        private boolean isSerial(long mData) {
            String data = Long.toBinaryString(mData);
            data = data.replaceFirst("1+", "");
            data = data.replaceAll("0", "");

            return TextUtils.isEmpty(data);
        }

    };

    private View prevSelectItem = null;

    /**
     * mData covers only one day, so switching tabs clears it and sends the callback an empty
     * string.
     */
    @Override
    public void onClick(View v) {
        if (prevSelectItem != null) {
            prevSelectItem.setSelected(false);
        }
        v.setSelected(true);
        prevSelectItem = v;

        currentDay = (Integer) v.getTag();

        mData = 0;
        if (mCallback != null) {
            mCallback.getTimeStr("");
        }

        mAdapter.notifyDataSetChanged();
    }

    public void setHourSelectCallback(HourSelectCallback callback) {
        this.mCallback = callback;
    }

    private HourSelectCallback mCallback;

    public boolean isHourSelected() {
        return mData != 0;
    }

    public int getStartTime() {

        return firstPos;
    }

    public int getLastTime() {
        return lastPos;
    }

    public long getTime() {
        return mData;
    }

    /**
     * Keeps firstPos if it is already set, relying on the last tap's values; a pick from 8 to 10
     * gives 共2小时.
     */
    public String getTimeStr() {

        String day = CommonUtil.buildDateFromS(((calendar.getTimeInMillis() / 1000 + currentDay * oneday) + ""), "MM月dd日");

        int i = 0;
        long tmp = mData;
        while (true) {
            if (firstPos < 0 && tmp % 2 == 1) {
                firstPos = i;
            }

            if (tmp == 0) {
                lastPos = i;
                break;
            }
            i++;
            tmp = tmp >> 1;
        }
        return day + " " + firstPos + ":00-" + lastPos + ":00 共" + (lastPos - firstPos) + "小时";
    }

    /**
     * 根据选择的日期，算出long时间类型出来
     */
    public long getSelectedDay() {
        return calendar.getTimeInMillis() + (currentDay * 24 * 60 * 60 * 1000);
    }

    public long getSelectedDayTime() {
        // The selected day's taken hours merged with the current pick.
        return mDefData[currentDay] | mData;
    }

    public interface HourSelectCallback {
        public void getTimeStr(String str);
    }

    /**
     * 所选时段的开始时间是否在当前时间一小时之后
     */
    public boolean shouldShowInsu() {
        // The start is the calendar's time plus the selected day offset plus firstPos hours.
        long oneHourLater = Calendar.getInstance().getTimeInMillis() + 3600 * 1000;
        long ordertime = getSelectedDay() + getStartTime() * 1000 * 3600;
        if (ordertime > oneHourLater) {
            return true;
        } else {
            return false;
        }
    }

}

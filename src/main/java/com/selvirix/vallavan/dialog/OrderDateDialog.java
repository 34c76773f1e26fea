/*
 * Shows a bottom-sheet picker with three wheels: a day taken from VallaVanUtils.format7Data, a
 * start hour from 08:00 to 21:00, and a length of 1 to 4 hours. The constructor loads the layout,
 * binds the views, sizes the window and then fills the wheels, in that order. On OK it rejects a
 * start hour that has already passed today. Otherwise it builds a display text and a compact start
 * timestamp, hands them with the hour count to the IOrderDate context, and closes.
 */
package com.selvirix.vallavan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.vallavan.entity.EntityDate;
import com.selvirix.vallavan.utils.VallaVanUtils;
import com.vallavan.reborn.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class OrderDateDialog extends Dialog implements View.OnClickListener {

    private TextView tvCancel;
    private TextView tvOk;
    private WheelView wv_day;
    private WheelView wv_hour;
    private WheelView wv_hour_sum;
    /**
     * Filled by showPicker. Entry i supplies days[i] and also the year and undotted date that
     * onClick reads for the same day-wheel position, so the two must stay index-aligned.
     */
    List<EntityDate> dayList = new ArrayList<EntityDate>();
    private ArrayWheelAdapter<String> dayAdapter;
    private ArrayWheelAdapter<String> hourAdapter;
    private ArrayWheelAdapter<String> hourSumAdapter;

    /**
     * Seven slots, filled from VallaVanUtils.format7Data(). More than seven entries would throw
     * ArrayIndexOutOfBoundsException in showPicker.
     */
    private String days[] = new String[7];
    /**
     * Index i of the hour wheel is hour 8 + i (index 2 is 10:00), and isPastTime relies on that.
     * Removing or reordering entries changes what the check compares.
     */
    private String hours[] = {"08:00", "09:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00",
            "17:00", "18:00", "19:00", "20:00", "21:00",};
    /**
     * Index i stands for i + 1 hours. onClick strips the trailing 小时, so "3小时" is passed on as
     * "3".
     */
    private String hour_sums[] = {"1小时", "2小时", "3小时", "4小时",};

    /**
     * Set only when the constructor's context implements IOrderDate. The OK path calls it, so that
     * context is expected to implement the interface.
     */
    private IOrderDate iOrderDate;
    private Context context;

    public OrderDateDialog(Context context) {
        super(context, R.style.custom_dialog);
        this.context = context;
        setContentView(R.layout.dialog_order_date);
        if (context instanceof IOrderDate) {
            iOrderDate = (IOrderDate) context;
        }
        // initViews must run before showPicker, because showPicker sets adapters on the wheels
        // that initViews looks up.
        initViews();
        settingDialog();
        showPicker();
    }

    private void initViews() {
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        wv_day = (WheelView) findViewById(R.id.day);
        wv_hour = (WheelView) findViewById(R.id.hour);
        wv_hour_sum = (WheelView) findViewById(R.id.hour_sum);
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    // 设置对话框
    private void settingDialog() {
        // Uses the display width so the dialog spans the whole screen width, anchored
        // bottom-centre with the height of its content.
        DisplayMetrics localMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(localMetrics);
        int width = localMetrics.widthPixels;
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        localLayoutParams.x = width;
        localLayoutParams.y = WindowManager.LayoutParams.WRAP_CONTENT;
        localLayoutParams.width = width;
        localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(localLayoutParams);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The dialog can be closed with Back or by tapping outside it, as well as with the cancel
        // button.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void showPicker() {
        dayList = VallaVanUtils.format7Data();
        // If format7Data returns fewer than seven entries, the remaining slots of days stay null.
        for (int i = 0; i < dayList.size(); i++) {
            days[i] = dayList.get(i).strDate + "(" + dayList.get(i).strWeek + ")";
        }
        dayAdapter = new ArrayWheelAdapter<String>(context, days);
        wv_day.setViewAdapter(dayAdapter);
        dayAdapter.setTextSize(18);
        dayAdapter.setTextColor(context.getResources().getColor(R.color.support_text));
        hourAdapter = new ArrayWheelAdapter<String>(context, hours);
        wv_hour.setViewAdapter(hourAdapter);
        hourAdapter.setTextSize(18);
        hourAdapter.setTextColor(context.getResources().getColor(R.color.support_text));
        hourSumAdapter = new ArrayWheelAdapter<String>(context, hour_sums);
        wv_hour_sum.setViewAdapter(hourSumAdapter);
        // The duration wheel starts on its first entry, 1小时. The day and hour wheels are not
        // positioned here.
        wv_hour_sum.setCurrentItem(0, true);
        hourSumAdapter.setTextSize(18);
        hourSumAdapter.setTextColor(context.getResources().getColor(R.color.support_text));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                cancel();
                break;
            case R.id.tv_ok:
                // A rejected choice keeps the dialog open, so the user can pick again.
                if (isPastTime()) {
                    Toast.makeText(context.getApplicationContext(), "您选择的时间已过，请重新选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                String day = days[wv_day.getCurrentItem()];
                String hour = hours[wv_hour.getCurrentItem()];
                String hour_sum = hour_sums[wv_hour_sum.getCurrentItem()];
                // For day text D, hour 10:00 and 3小时, strText is D, two spaces, then "10:00起
                // 共3小时".
                String strText = day + "  " + hour + "起  " + "共" + hour_sum;
                String strYear = dayList.get(wv_day.getCurrentItem()).strYear;
                String strDateNoDot = dayList.get(wv_day.getCurrentItem()).strDateNoDot;
                // "10:00" becomes "10", and "0000" pads minutes and seconds. The value is the
                // year, then the undotted date, then "100000".
                String start_time = strYear + strDateNoDot + removeLastSplitor(hour, ":00") + "0000";//20150621100000
                // The third argument is the hour count without its unit, for example "3".
                iOrderDate.getDate(strText, start_time, removeLastSplitor(hour_sum, "小时"));
                cancel();
                break;
            default:
                break;
        }
    }

    /**
     * 只判断第一天的预定，往后的天数无需判断
     */
    public boolean isPastTime() {
        // At 10:30 HOUR_OF_DAY is 10. Index 2 (10:00) gives 10 >= 10 and is rejected. Index 3
        // (11:00) gives 10 >= 11 and is accepted. So the hour already under way counts as past.
        if (wv_day.getCurrentItem() == 0) {
            Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            if (hour >= wv_hour.getCurrentItem() + 8)
                return true;
        }
        return false;
    }


    public interface IOrderDate {
        public void getDate(String text, String start, String number);
    }

    /**
     * 移除字符串str末尾的splitor
     */
    private String removeLastSplitor(String str, String splitor) {
        // Removes at most one trailing occurrence: "10:00" with ":00" gives "10". A string without
        // the suffix comes back unchanged.
        StringBuilder sb = new StringBuilder(str);
        if (sb.toString().endsWith(splitor)) {
            sb.delete(sb.length() - splitor.length(), sb.length()); // 移除末尾的splitor
        }
        return sb.toString();
    }
}

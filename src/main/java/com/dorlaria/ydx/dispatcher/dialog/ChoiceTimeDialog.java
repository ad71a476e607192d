/*
 * Builds a start time from three wheels and returns it as a Date: one of five days starting today,
 * an hour, and a minute from string arrays in resources. A time passed through setCurrentDate, or
 * the current time if none, preselects the wheels, with the minute rounded up to a five-minute
 * step. Wheel listeners keep day, year, hour and minute as strings. Confirming joins and parses
 * them, and refuses a time before now with a toast.
 */
package com.dorlaria.ydx.dispatcher.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aigestudio.wheelpicker.WheelPicker;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dorlaria.ydx.dispatcher.R;
import com.dorlaria.ydx.dispatcher.base.BaseDialogFragment;
import com.dorlaria.ydx.dispatcher.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Date, hour and minute wheels. The result is a Date built from these plus the year of the day
 * picked.
 */
public class ChoiceTimeDialog extends BaseDialogFragment<Date> {
    @BindView(R.id.wp_day)
    WheelPicker wpDay;
    @BindView(R.id.wp_hour)
    WheelPicker wpHour;
    @BindView(R.id.wp_minute)
    WheelPicker wpMinute;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private List<String> days, hours, minutes;

    /**
     * Current wheel values as text. day is MM月dd日 and year is yyyy年, and the hour and minute
     * entries must carry the 时 and 分 of the parse pattern for year + day + hour + minute to parse.
     */
    private String hour, minute, day, dateString;
    private String year;
    private Date nowDate;
    /**
     * selectedHour and selectedMinute are wheel positions; dayPos is the index of the start day in
     * days, 0 when it is not listed.
     */
    private int  selectedHour, selectedMinute, dayPos;

    @Override
    public int getLayoutID() {
        return R.layout.choice_time_dialog;
    }

    @Override
    public void initData(View view) {
        Bundle bundle = getArguments();
        // getArguments is read without a null check, so setCurrentDate must be called before the
        // dialog is shown.
        Date cDate = (Date) bundle.getSerializable("current_time");
        nowDate = cDate != null ? cDate : TimeUtils.getNowDate();
        // year and day are seeded from the start time before initDays runs, which looks day up in
        // its list.
        year = DateUtils.formatDate(nowDate, "yyyy年");
        day = DateUtils.formatDate(nowDate, "MM月dd日");
        //初始化小时
        initHours();
        //初始化分钟数
        initMinutes();
        //初始化日期
        initDays(TimeUtils.getNowDate());
        // Days are listed from today, not from the start time, while defaultDate uses the start
        // time for hour and minute. It must run after initHours and initMinutes have filled their
        // lists.
        defaultDate(nowDate);
    }

    private void defaultDate(Date nowDate) {
        String hour = DateUtils.formatDate(nowDate, "HH");
        selectedHour = Integer.parseInt(hour);
        String minute = DateUtils.formatDate(nowDate, "mm");
        // The two-digit strings compare like numbers. Minutes above 55 roll to minute 0 of the
        // next hour, except at hour 23, where they stay at position 11 so the hour does not pass
        // midnight. Example: 14:57 gives hour 15, position 0; 23:58 gives 23, position 58/5 = 11.
        if(minute.compareTo("55") > 0){
            if(selectedHour != 23){
                selectedMinute = 0;
                selectedHour = selectedHour + 1;
            } else {
                selectedMinute = Integer.parseInt(minute) / 5;
            }
        }else {
            // Rounds up to the next multiple of five: 14:32 gives 32/5 + 1 = 7, minute 35, and
            // 14:30 gives 30/5 = 6. Minute 55 gives 11, the highest position reached.
            selectedMinute = Integer.parseInt(minute) % 5 == 0 ? Integer.parseInt(minute) / 5 : Integer.parseInt(minute) / 5 + 1;
        }
        // The preselected values are stored here directly rather than taken from the wheel
        // listeners.
        this.hour = hours.get(selectedHour);
        this.minute = minutes.get(selectedMinute);

        wpHour.setSelectedItemPosition(selectedHour);
        wpMinute.setSelectedItemPosition(selectedMinute);
    }

    private void initDays(Date date) {
        days = new ArrayList<>();
        // Five days in a row from date, each made by adding i days to a fresh Calendar on the
        // base. Example: from 12月30日 the list runs to 01月03日.
        for (int i = 0; i < 5; i++) {
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, i);
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
            String day = sdf.format(calendar.getTime());
            // Matches only month and day, and the last match wins; a start day outside the five
            // leaves dayPos at 0.
            if(this.day.equals(day)){
                dayPos = i;
            }
            days.add(day);
        }
        // The wheel shows the start day, or the first day when the start day is not listed; the
        // day and its year follow what it shows.
        this.day = days.get(dayPos);
        this.year = DateUtils.formatDate(DateUtils.plusTime(date, 86400000L * dayPos), "yyyy年");
        wpDay.setDebug(false);
        wpDay.setData(days);
        wpDay.setSelectedItemPosition(dayPos);
        wpDay.setOnItemSelectedListener((picker, data, position) -> {
            this.day = days.get(position);
            // Uses the same derivation as above for the new position, 86400000 ms per day.
            // Example: position 3 from 12月30日 falls in the next year.
            this.year = DateUtils.formatDate(DateUtils.plusTime(date, 86400000L * position), "yyyy年");
        });
    }

    private void initMinutes() {
        // Position n of this array must stand for minute 5n, because defaultDate selects minutes
        // by that index.
        minutes = Arrays.asList(getResources().getStringArray(R.array.minutes));
        wpMinute.setDebug(false);
        wpMinute.setData(minutes);
        wpMinute.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                ChoiceTimeDialog.this.minute = minutes.get(position);
            }
        });
    }

    private void initHours() {
        // Position n of this array must stand for hour n, because defaultDate uses the hour number
        // directly as the index.
        hours = Arrays.asList(getResources().getStringArray(R.array.hours));
        wpHour.setDebug(false);
        wpHour.setData(hours);
        wpHour.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                ChoiceTimeDialog.this.hour = hours.get(position);
            }
        });
    }

    @OnClick({R.id.tv_cancel, R.id.tv_verify})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_verify:
                if(selectedCallBack != null){
                    //拼接日期字符串，与年份一起按yyyy年MM月dd日HH时mm分解析
                    dateString = day + hour + minute;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
                    Date date = null;
                    try {
                        // The year is the picked day's own, so a January day of a list that
                        // runs into the next year parses with the next year.
                        date = sdf.parse(year + dateString);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // A time before now keeps the dialog open and skips the callback.
                    if(TimeUtils.date2Millis(date) < TimeUtils.getNowMills()){
                        ToastUtils.showShort("预约时间应大于当前时间。");
                        return;
                    }
                    selectedCallBack.selected(date);
                    dismiss();
                }
                break;
        }
    }

    /**
     * Stores the start time in the arguments bundle that initData reads, replacing any arguments
     * set earlier.
     */
    public void setCurrentDate(Date date){
        Bundle bundle = new Bundle();
        bundle.putSerializable("current_time", date);
        this.setArguments(bundle);
    }
}

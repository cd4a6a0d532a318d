/*
 * Shows a wheel of month labels whose range can be narrowed by a minimum and maximum date.
 * populateMonths builds one label for each month from minMonth to maxMonth: 0 is shown as "全年" and
 * the others as the number followed by "月", so a month's row is month minus minMonth. When the
 * wheel changes, the listener set in the constructor parses the label back into selectedMonth and
 * passes it to monthSelectedListener. setMinDate and setMaxDate only store the limits; the bounds
 * take effect when setYear is called with a year that matches one of them.
 */
package com.telsavo.reader.ui.user.account;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.telsavo.datepicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AccountMonthPicker extends WheelPicker<String> {

    /**
     * Years of minDateMillis and maxDateMillis, set by setMinDate and setMaxDate; setYear compares
     * the shown year against them.
     */
    public int minYear;
    public int maxYear;
    /**
     * 0 stands for the "全年" row, otherwise 1 to 12; it is written only by the constructor and
     * onMonthTextChanged, never by selectMonth.
     */
    public int selectedMonth;
    /**
     * Inclusive bounds of the listed months; the default 0..12 gives thirteen rows, "全年" followed
     * by 1月 to 12月.
     */
    public int minMonth = 0;
    public int maxMonth = 12;
    /**
     * A value of 0 means no limit, since setYear skips any bound whose millis are 0.
     */
    public long minDateMillis;
    public long maxDateMillis;
    public OnMonthSelectedListener monthSelectedListener;

    public AccountMonthPicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Drops the last character and parses the rest, so "3月" gives 3, while the "全年" row maps to 0.
     * A null or empty label keeps the previous value but still notifies the listener. A label that
     * fails to parse is logged, and the listener is not called.
     */
    private void onMonthTextChanged(String monthText, int position) {
        try {
            if (monthText != null && monthText.length() > 0) {
                if ("全年".equals(monthText)) {
                    selectedMonth = 0;
                } else {
                    selectedMonth = Integer.parseInt(monthText.substring(0, monthText.length() - 1));
                }
            }
            if (this.monthSelectedListener != null) {
                monthSelectedListener.onMonthSelected(selectedMonth);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取选择的月份
     *
     * @return 用户选择的月份
     */
    public int getSelectedMonth() {
        return this.selectedMonth;
    }

    /**
     * 设置最大日期限制
     *
     * @param maxDate 最大日期的毫秒
     */
    public void setMaxDate(long maxDate) {
        // Only records the limit and its year; setYear must be called afterwards to rebuild the
        // list.
        this.maxDateMillis = maxDate;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(maxDate);
        this.maxYear = calendar.get(Calendar.YEAR);
    }

    /**
     * 设置最小日期限制
     *
     * @param minDate 最小日期的毫秒
     */
    public void setMinDate(long minDate) {
        this.minDateMillis = minDate;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(minDate);
        this.minYear = calendar.get(Calendar.YEAR);
    }

    /**
     * 添加月份选择监听器
     *
     * @param listener 监听器
     */
    public void setOnMonthSelectedListener(OnMonthSelectedListener listener) {
        this.monthSelectedListener = listener;
    }

    /**
     * 设置要选中的月份
     *
     * @param month 指定的月份
     */
    public void setSelectedMonth(int month) {
        selectMonth(month, true);
    }

    /**
     * 设置指定年份，每个年份不同的日期的最大值最小值可能不一样
     *
     * @param year 指定的年份
     */
    public void setYear(int year) {
        // Starts from the full 0..12 range and narrows an end only when year equals that limit's
        // year. Calendar.MONTH is zero-based, so a maximum date in March gives maxMonth 3.
        // Narrowing by a minimum removes the "全年" row.
        int minMonth = 0;
        int maxMonth = 12;
        if (this.maxDateMillis != 0 && this.maxYear == year) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(this.maxDateMillis);
            maxMonth = calendar.get(Calendar.MONTH) + 1;
        }
        if (this.minDateMillis != 0 && this.minYear == year) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(this.minDateMillis);
            minMonth = calendar.get(Calendar.MONTH) + 1;
        }
        this.minMonth = minMonth;
        this.maxMonth = maxMonth;

        // 重新渲染当前要显示的月份
        populateMonths();
        // Keeps the selection inside the new range: with selectedMonth 11 and maxMonth 8 it
        // scrolls to 8; with selectedMonth 0 and minMonth 4 it scrolls to 4.
        if (this.selectedMonth > this.maxMonth) {
            selectMonth(this.maxMonth, false);
        } else {
            selectMonth(Math.max(this.selectedMonth, minMonth), false);
        }
    }

    /**
     * 滚动月份
     *
     * @param month  需要滚动的目的月份
     * @param smooth 是否平滑滚动
     */
    public void selectMonth(int month, boolean smooth) {
        // With minMonth 4, month 6 scrolls to row 2; a month below minMonth gives a negative row.
        setCurrentPosition(month - this.minMonth, smooth);
    }

    /**
     * 根据当前设置的参数渲染月份
     */
    public void populateMonths() {
        final List<String> codes = new ArrayList<>();
        // Both ends are inclusive, so the list has maxMonth - minMonth + 1 rows.
        for (int month = this.minMonth; month <= this.maxMonth; month++) {
            if (month == 0) {
                codes.add("全年");
            } else {
                codes.add(month + "月");
            }
        }
        setDataList(codes);
    }


    public interface OnMonthSelectedListener {

        /**
         * 页面滚动后月份变化
         *
         * @param month 用户当前选择的月份
         */
        void onMonthSelected(int month);
    }

    public AccountMonthPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Gives the wheel a sample of the widest label.
        setItemMaximumWidthText("00月");
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Starts on the "全年" row, which is row 0 of the default 0..12 list.
        selectedMonth = 0;
        populateMonths();
        setType(1);
        selectMonth(selectedMonth, false);

        // Wheel changes are routed through onMonthTextChanged, which updates selectedMonth and
        // notifies the listener.
        setOnWheelChangeListener((text, position) -> {
            onMonthTextChanged(text, position);
        });
    }

}

/*
 * Pairs a year wheel and a month wheel from an inflated layout and keeps them in step. The
 * constructor inflates the layout, finds both wheels, registers itself as their listener, and then
 * copies the styled attributes into both. A year change first calls monthPicker.setYear so the
 * month range fits that year, and then reports. A month change reports directly. In both cases the
 * current year and month go to OnDateSelectedListener. Most setters forward the same value to both
 * wheels, so bindViews must have run before any of them is called.
 */
package com.telsavo.reader.ui.user.account;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.telsavo.reader.R;

import java.text.DateFormat;
import java.util.Calendar;

public class AccountYearMonthPicker extends LinearLayout implements AccountYearPicker.OnYearSelectedListener, AccountMonthPicker.OnMonthSelectedListener {

    /**
     * Set by bindViews. The background overrides check these for null because the superclass
     * constructor can call them before the wheels are bound.
     */
    public AccountYearPicker yearPicker;
    public AccountMonthPicker monthPicker;
    /**
     * Optional; receives the year and the month after a change on either wheel.
     */
    public OnDateSelectedListener listener;

    public AccountYearMonthPicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 月份选择监听器
     */
    @Override
    public void onMonthSelected(int month) {
        // Reports both values, so a month change also sends the current year.
        notifyListener();
    }

    @Override
    public void onYearSelected(int year) {
        // The month wheel is re-ranged for the new year before the listener is told.
        monthPicker.setYear(year);
        notifyListener();
    }

    /**
     * 日期选择监听器，同时监听年月
     */
    public interface OnDateSelectedListener {

        /**
         * 用户滚动后日期的变化
         *
         * @param year  年
         * @param month 月
         */
        void onDateSelected(int year, int month);
    }

    /**
     * Turns a color resource id into a color value through the view's context; used for attribute
     * defaults.
     */
    public final int resolveColor(int colorId) {
        return ContextCompat.getColor(getContext(), colorId);
    }

    /**
     * 返回格式化日期
     *
     * @param format DateFormat 实例
     * @return 格式化后的日期
     */
    public String formatDate(@NonNull DateFormat format) {
        int year = getYear();
        // Month is 1-based here. The day and time of day are taken from the current moment,
        // with the day capped to the length of the selected month.
        int month = getMonth();
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Today's day is saved, and the date is moved to day 1 before the year and month change,
        // so the change cannot roll into the next month. Example: on the 31st, choosing 2023 and
        // month 2 gives February 1, the maximum is 28, and min(31, 28) sets February 28.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar months are zero-based
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return format.format(calendar.getTime());
    }

    /**
     * 获取用户选择的年月的组合
     *
     * @return 格式化的日期
     */
    public String getDate() {
        // Uses the default locale's default date style.
        return formatDate(DateFormat.getDateInstance());
    }

    /**
     * 获取用户选择的日期的月份
     *
     * @return 用户选择的月份
     */
    public int getMonth() {
        return monthPicker.getSelectedMonth();
    }

    /**
     * 获取月份选择器
     *
     * @return AccountMonthPicker
     */
    public AccountMonthPicker getMonthPicker() {
        return monthPicker;
    }

    /**
     * Reads the YearMonthPicker styleable by index and falls back to resource or fixed defaults
     * for attributes that are missing. It then recycles the TypedArray and pushes each value to
     * both wheels through the forwarding setters. With no AttributeSet, the wheels keep their own
     * defaults.
     */
    public final void applyAttributes(Context context, @Nullable AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.YearMonthPicker);

        int defaultItemTextSize = getResources().getDimensionPixelSize(2131165187);
        int itemTextSize = a.getDimensionPixelSize(3, defaultItemTextSize);
        int itemTextColor = a.getColor(2, Color.BLACK);
        boolean textGradual = a.getBoolean(9, true);
        boolean cyclic = a.getBoolean(14, false);
        int halfVisibleItemCount = a.getInteger(0, 2);
        int selectedItemTextColor = a.getColor(6, resolveColor(2131099821));
        int defaultSelectedItemTextSize = getResources().getDimensionPixelSize(2131165190);
        int selectedItemTextSize = a.getDimensionPixelSize(7, defaultSelectedItemTextSize);
        int itemWidthSpace = a.getDimensionPixelSize(5, getResources().getDimensionPixelOffset(2131165188));
        int itemHeightSpace = a.getDimensionPixelSize(1, getResources().getDimensionPixelOffset(2131165185));
        boolean zoomInSelectedItem = a.getBoolean(15, true);
        boolean showCurtain = a.getBoolean(10, true);
        int curtainColor = a.getColor(13, Color.WHITE);
        boolean curtainBorder = a.getBoolean(11, true);
        int curtainBorderColor = a.getColor(12, resolveColor(2131099820));
        int textStyle = a.getInteger(4, 0);
        int selectedTextStyle = a.getInteger(8, 1);

        // All values are read into locals first, so the TypedArray can be recycled before any
        // setter runs.
        a.recycle();

        setTextStyle(textStyle);
        setSelectedTextStyle(selectedTextStyle);
        setTextSize(itemTextSize);
        setTextColor(itemTextColor);
        setTextGradual(textGradual);
        setCyclic(cyclic);
        setHalfVisibleItemCount(halfVisibleItemCount);
        setSelectedItemTextColor(selectedItemTextColor);
        setSelectedItemTextSize(selectedItemTextSize);
        setItemWidthSpace(itemWidthSpace);
        setItemHeightSpace(itemHeightSpace);
        setZoomInSelectedItem(zoomInSelectedItem);
        setShowCurtain(showCurtain);
        setCurtainColor(curtainColor);
        setShowCurtainBorder(curtainBorder);
        setCurtainBorderColor(curtainBorderColor);
    }

    /**
     * Must run after the layout is inflated, because both wheels are looked up among the inflated
     * children. Registering this view as their listener is what links year changes to the month
     * range.
     */
    public final void bindViews() {
        yearPicker = findViewById(R.id.wheel_year);
        yearPicker.setOnYearSelectedListener(this);

        monthPicker = findViewById(R.id.wheel_month);
        monthPicker.setOnMonthSelectedListener(this);
    }

    /**
     * Reads both values back from the wheels rather than from the callback argument, so year and
     * month are always reported together.
     */
    public final void notifyListener() {
        if (listener != null) {
            listener.onDateSelected(getYear(), getMonth());
        }
    }

    /**
     * 设置用户选择的年月的组合
     *
     * @param year  指定的年
     * @param month 指定的月
     * @param smooth 是否需要平滑滚动
     */
    public void setYearMonth(int year, int month, boolean smooth) {
        // Scrolls the wheels directly without re-ranging. The month row is computed against the
        // month wheel's current minMonth.
        yearPicker.selectYear(year, smooth);
        monthPicker.selectMonth(month, smooth);
    }

    /**
     * Same as the three-argument form, with smooth scrolling.
     */
    public void setYearMonth(int year, int month) {
        setYearMonth(year, month, true);
    }


    /**
     * 获取年份
     *
     * @return 用户选择的年份
     */
    public int getYear() {
        return yearPicker.getSelectedYear();
    }

    /**
     * 获取年份选择器
     *
     * @return AccountYearPicker
     */
    public AccountYearPicker getYearPicker() {
        return yearPicker;
    }


    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        if (yearPicker != null && monthPicker != null) {
            yearPicker.setBackground(background);
            monthPicker.setBackground(background);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if (yearPicker != null && monthPicker != null) {
            yearPicker.setBackgroundColor(color);
            monthPicker.setBackgroundColor(color);
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (yearPicker != null && monthPicker != null) {
            yearPicker.setBackgroundResource(resId);
            monthPicker.setBackgroundResource(resId);
        }
    }

    /**
     * 设置当前选项水平分隔线颜色
     *
     * @param color 幕布边框颜色
     */
    public void setCurtainBorderColor(@ColorInt int color) {
        monthPicker.setCurtainBorderColor(color);
        yearPicker.setCurtainBorderColor(color);
    }

    /**
     * 设置当前选项背景颜色
     *
     * @param color 幕布背景颜色
     */
    public void setCurtainColor(@ColorInt int color) {
        monthPicker.setCurtainColor(color);
        yearPicker.setCurtainColor(color);
    }

    /**
     * 设置是否可循环滚动
     *
     * @param cyclic 是否需要循环
     */
    public void setCyclic(boolean cyclic) {
        monthPicker.setCyclic(cyclic);
        yearPicker.setCyclic(cyclic);
    }

    /**
     * 设置当前项上下两边的item数量，显示的item数量等于(both + 1 + both)
     *
     * @param count 上下显示的文字个数
     */
    public void setHalfVisibleItemCount(int count) {
        // With count 2, five rows are visible on each wheel.
        monthPicker.setHalfVisibleItemCount(count);
        yearPicker.setHalfVisibleItemCount(count);
    }

    /**
     * 设置item高度
     *
     * @param space 指定的item高度
     */
    public void setItemHeightSpace(int space) {
        monthPicker.setItemHeightSpace(space);
        yearPicker.setItemHeightSpace(space);
    }

    /**
     * 设置item宽度
     *
     * @param space 指定的item宽度
     */
    public void setItemWidthSpace(int space) {
        monthPicker.setItemWidthSpace(space);
        yearPicker.setItemWidthSpace(space);
    }

    /**
     * 设置最大日期限制
     *
     * @param maxDate 最大日期的毫秒
     */
    public void setMaxDate(long maxDate) {
        // 最大最小日期已经限制，此处无需循环滚动
        setCyclic(false);
        // The year wheel is capped at the limit's year first. Then the month wheel stores the
        // limit and is re-ranged for the year wheel's selected year, so the month bound applies at
        // once if that year matches.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(maxDate);

        yearPicker.setEndYear(calendar.get(Calendar.YEAR));
        monthPicker.setMaxDate(maxDate);
        monthPicker.setYear(yearPicker.getSelectedYear());
    }

    /**
     * 设置最小日期限制
     *
     * @param minDate 最小日期的毫秒
     */
    public void setMinDate(long minDate) {
        // 最大最小日期已经限制，此处无需循环滚动
        setCyclic(false);
        // Mirrors setMaxDate: the year wheel's lower bound is raised, then the month range is
        // rebuilt for the selected year.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(minDate);

        yearPicker.setStartYear(calendar.get(Calendar.YEAR));
        monthPicker.setMinDate(minDate);

        monthPicker.setYear(yearPicker.getSelectedYear());
    }

    /**
     * 设置被选中项文字颜色
     *
     * @param color 指定的字体颜色
     */
    public void setSelectedItemTextColor(@ColorInt int color) {
        monthPicker.setSelectedItemTextColor(color);
        yearPicker.setSelectedItemTextColor(color);
    }

    /**
     * 设置被选中项文字大小
     *
     * @param size 指定的字体大小 单位：px
     */
    public void setSelectedItemTextSize(int size) {
        monthPicker.setSelectedItemTextSize(size);
        yearPicker.setSelectedItemTextSize(size);
    }

    /**
     * 设置被选中项字体样式
     *
     * @param textStyle 指定字体样式
     */
    public void setSelectedTextStyle(int textStyle) {
        monthPicker.setSelectedTextStyle(textStyle);
        yearPicker.setSelectedTextStyle(textStyle);
    }

    /**
     * 设置是否显示幕布背景
     *
     * @param show 是否显示
     */
    public void setShowCurtain(boolean show) {
        monthPicker.setShowCurtain(show);
        yearPicker.setShowCurtain(show);
    }

    /**
     * 设置是否显示幕布边框
     *
     * @param show 是否显示
     */
    public void setShowCurtainBorder(boolean show) {
        monthPicker.setShowCurtainBorder(show);
        yearPicker.setShowCurtainBorder(show);
    }


    /**
     * 设置非选项文字颜色
     *
     * @param textColor 指定字体颜色
     */
    public void setTextColor(@ColorInt int textColor) {
        monthPicker.setTextColor(textColor);
        yearPicker.setTextColor(textColor);
    }

    /**
     * 设置选项文字是否渐变
     *
     * @param gradual 是否渐变
     */
    public void setTextGradual(boolean gradual) {
        monthPicker.setTextGradual(gradual);
        yearPicker.setTextGradual(gradual);
    }

    /**
     * 设置非选项字体大小
     *
     * @param size 指定字体大小 单位：px
     */
    public void setTextSize(int size) {
        monthPicker.setTextSize(size);
        yearPicker.setTextSize(size);
    }

    /**
     * 设置非选项字体样式
     *
     * @param textStyle 指定字体样式
     */
    public void setTextStyle(int textStyle) {
        monthPicker.setTextStyle(textStyle);
        yearPicker.setTextStyle(textStyle);
    }

    /**
     * 设置是否放大被选中项的文字
     *
     * @param zoom 是否放大
     */
    public void setZoomInSelectedItem(boolean zoom) {
        monthPicker.setZoomInSelectedItem(zoom);
        yearPicker.setZoomInSelectedItem(zoom);
    }

    public AccountYearMonthPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The order is required: inflation before bindViews, and bindViews before applyAttributes,
        // because the attribute setters forward to both wheels.
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(2131493460, this);
        bindViews();

        applyAttributes(context, attrs);

        // Copies the container's background, including any set from XML before the wheels were
        // bound, onto both wheels.
        yearPicker.setBackground(getBackground());
        monthPicker.setBackground(getBackground());
    }
}

/*
 * Shows a wheel of year labels listed from maxYear down to minYear, each number followed by "年".
 * Because the list runs downward, a year's row is maxYear - year, and selectYear relies on that.
 * The constructor reads the range from the YearPicker attributes, defaults the selection to the
 * current year, fills the list and selects that year. When the wheel changes, the label is parsed
 * back into selectedYear and passed to the listener. setStartYear and setEndYear rebuild the list
 * and keep the selection inside the new range.
 */
package com.telsavo.reader.ui.user.account;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.telsavo.datepicker.R;
import com.telsavo.datepicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AccountYearPicker extends WheelPicker<String> {

    /**
     * Inclusive bounds, defaulting to 1900 and 2100 when the attributes are missing from the set.
     */
    public int minYear;
    public int maxYear;
    /**
     * Written at construction and from wheel labels; selectYear does not change it.
     */
    public int selectedYear;

    public OnYearSelectedListener listener;

    public AccountYearPicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Evaluated once, when the class is loaded.
     */
    public static int currentYear = Calendar.getInstance().get(Calendar.YEAR);

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        // Without attributes, the range and the selection keep their field defaults of 0.
        if (attrs == null) {
            return;
        }
        // 设置默认是现在的年份
        selectedYear = Calendar.getInstance().get(Calendar.YEAR);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.YearPicker);
        this.minYear = typedArray.getInteger(1, 1900);
        this.maxYear = typedArray.getInteger(0, 2100);

        typedArray.recycle();
    }


    private void onYearTextChanged(String yearText, int position) {
        if (yearText != null && yearText.length() > 0) {
            // Drops the trailing character, so "2024年" gives 2024. Null or empty text is ignored,
            // and no callback runs.
            selectedYear = Integer.parseInt(yearText.substring(0, yearText.length() - 1));

            if (this.listener != null) {
                this.listener.onYearSelected(selectedYear);
            }
        }
    }


    /**
     * 获取选中的年份
     *
     * @return 用户选择的年份
     */
    public int getSelectedYear() {
        return this.selectedYear;
    }

    /**
     * 设置最大年份限制
     *
     * @param endYear 最大年份
     */
    public void setEndYear(int endYear) {
        this.maxYear = endYear;
        populateYears();
        // Clamps downward: if 2030 was selected and the end becomes 2025, row 0 (2025) is chosen.
        // Otherwise the same year is selected again, because its row index changed with the new
        // maxYear.
        if (this.selectedYear > endYear) {
            selectYear(this.maxYear, false);
        } else {
            selectYear(this.selectedYear, false);
        }
    }

    /**
     * 设置最小年份限制
     *
     * @param startYear 最小年份
     */
    public void setStartYear(int startYear) {
        this.minYear = startYear;
        populateYears();
        // Rows count from maxYear, which does not change here, so the clamp only raises a
        // selection that is below the new start.
        selectYear(Math.max(minYear, selectedYear), false);
    }

    /**
     * 添加年份选择器监听器
     *
     * @param listener 监听器
     */
    public void setOnYearSelectedListener(OnYearSelectedListener listener) {
        this.listener = listener;
    }


    /**
     * 设置当前需要被选中的年份
     *
     * @param year 指定的年份
     */
    public void setSelectedYear(int year) {
        selectYear(year, true);
    }

    /**
     * 选中某一年
     *
     * @param year 指定的年份
     */
    public void selectYear(int year, boolean smooth) {
        // 列表按年份从大到小排列，需要将年份转换为下标
        int index = this.maxYear - year;
        // With maxYear 2100, the year 2024 is row 76.
        setCurrentPosition(index, smooth);
    }

    public final void populateYears() {
        final List<String> years = new ArrayList<>();
        // Descending, with both ends inclusive, which gives maxYear - minYear + 1 rows.
        for (int year = maxYear; year >= minYear; year--) {
            years.add(year + "年");
        }
        setDataList(years);
    }


    public interface OnYearSelectedListener {

        /**
         * 年选择监听器，滚动后年发生变化后的回调
         *
         * @param year 用户选择的年份
         */
        void onYearSelected(int year);
    }

    public AccountYearPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);

        // Gives the wheel a sample of the widest label.
        setItemMaximumWidthText("0000年");

        populateYears();
        setType(0);
        selectYear(selectedYear, false);


        // Wheel changes are routed through onYearTextChanged, which updates selectedYear and
        // notifies the listener.
        setOnWheelChangeListener((text, position) -> {
            onYearTextChanged(text, position);
        });
    }

}

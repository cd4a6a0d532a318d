// Stand-in for SmartTable's com.bin.david.form.data.column.Column (bin.david SmartTable): one column, whose
// values are read from the row objects' field of the given name.
package com.bin.david.form.data.column;

import android.graphics.Paint;

import com.bin.david.form.data.format.IFormat;
import com.bin.david.form.data.format.draw.IDrawFormat;

import java.lang.reflect.Field;
import java.util.Comparator;

public class Column<T> {
    private final String columnName;
    private final String fieldName;
    private IFormat<T> format;
    private IDrawFormat<T> drawFormat;
    private Paint.Align textAlign = Paint.Align.CENTER;
    private Paint.Align titleAlign = Paint.Align.CENTER;
    private Comparator<T> comparator;
    private boolean reverseSort;

    public Column(String columnName, String fieldName) {
        this.columnName = columnName;
        this.fieldName = fieldName;
    }

    public Column(String columnName, String fieldName, IFormat<T> format) {
        this(columnName, fieldName);
        this.format = format;
    }

    public Column(String columnName, String fieldName, IDrawFormat<T> drawFormat) {
        this(columnName, fieldName);
        this.drawFormat = drawFormat;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public IDrawFormat<T> getDrawFormat() {
        return drawFormat;
    }

    public void setTextAlign(Paint.Align textAlign) {
        this.textAlign = textAlign;
    }

    public Paint.Align getTextAlign() {
        return textAlign;
    }

    public void setTitleAlign(Paint.Align titleAlign) {
        this.titleAlign = titleAlign;
    }

    public Paint.Align getTitleAlign() {
        return titleAlign;
    }

    public void setComparator(Comparator<T> comparator) {
        this.comparator = comparator;
    }

    public Comparator<T> getComparator() {
        return comparator;
    }

    /** This stand-in has no column groups: a column is never a parent. */
    public boolean isParent() {
        return false;
    }

    public boolean isReverseSort() {
        return reverseSort;
    }

    public void setReverseSort(boolean reverseSort) {
        this.reverseSort = reverseSort;
    }

    /** The value of this column's field in the row object, or null. */
    @SuppressWarnings("unchecked")
    public T getData(Object row) {
        if (row == null) {
            return null;
        }
        Class<?> type = row.getClass();
        while (type != null) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                return (T) field.get(row);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public String format(T value) {
        if (format != null) {
            return format.format(value);
        }
        return value == null ? "" : value.toString();
    }
}

// Stand-in for bin.david's SmartTable (com.bin.david.form.core.SmartTable): draws a TableData as a grid (title
// row, optional row numbers, cells as formatted text or drawn by the column's IDrawFormat), scrolls by drag,
// reports title and cell clicks, and sorts by a column. No zoom.
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.column.ColumnInfo;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.bin.david.form.data.format.draw.IDrawFormat;
import com.bin.david.form.data.format.title.TitleImageDrawFormat;
import com.bin.david.form.data.table.TableData;
import com.bin.david.form.listener.OnColumnClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SmartTable<T> extends View {
    private final TableConfig config = new TableConfig();
    private final Paint linePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint();
    private final Rect rect = new Rect();
    private final CellInfo cellInfo = new CellInfo();
    private final GestureDetector gestureDetector;
    private final int padding;

    private TableData<T> tableData;
    private OnColumnClickListener onColumnClickListener;
    private boolean zoom;
    private int[] columnWidths = new int[0];
    private int rowHeight;
    private int titleHeight;
    private int sequenceWidth;
    private int sequenceHeight;
    private int scrollXValue;
    private int scrollYValue;

    public SmartTable(Context context) {
        this(context, null);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        padding = (int) (8 * density);
        textPaint.setTextSize(13 * density);
        textPaint.setColor(Color.DKGRAY);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStyle(Paint.Style.STROKE);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrollBy((int) dx, (int) dy);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX() + scrollXValue, e.getY() + scrollYValue, e.getY());
                return true;
            }
        });
    }

    public TableConfig getConfig() {
        return config;
    }

    /**
     * The flag is stored but never read, so the pinch zoom that the library turns on here does not
     * happen.
     */
    public void setZoom(boolean zoom) {
        this.zoom = zoom;
    }

    public void setOnColumnClickListener(OnColumnClickListener listener) {
        this.onColumnClickListener = listener;
    }

    public void setTableData(TableData<T> tableData) {
        this.tableData = tableData;
        scrollXValue = 0;
        scrollYValue = 0;
        requestMeasureTable();
    }

    public TableData<T> getTableData() {
        return tableData;
    }

    /** Sorts the rows by the column (its comparator, else its text), descending when reverse. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setSortColumn(final Column column, boolean reverse) {
        if (tableData == null || column == null) {
            return;
        }
        column.setReverseSort(reverse);
        tableData.setSortColumn(column);
        final Comparator comparator = column.getComparator();
        Comparator<T> rowComparator = (a, b) -> {
            Object va = column.getData(a);
            Object vb = column.getData(b);
            if (comparator != null) {
                if (va == null || vb == null) {
                    return va == null ? (vb == null ? 0 : -1) : 1;
                }
                return comparator.compare(va, vb);
            }
            return column.format(va).compareTo(column.format(vb));
        };
        List<T> rows = tableData.getT();
        Collections.sort(rows, reverse ? Collections.reverseOrder(rowComparator) : rowComparator);
        invalidate();
    }

    private List<Column> columns() {
        return tableData == null || tableData.getColumns() == null ? new ArrayList<>() : tableData.getColumns();
    }

    private List<T> rows() {
        return tableData == null || tableData.getT() == null ? new ArrayList<>() : tableData.getT();
    }

    @SuppressWarnings("unchecked")
    private void requestMeasureTable() {
        List<Column> columns = columns();
        List<T> rows = rows();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int textHeight = (int) (fm.bottom - fm.top);
        titleHeight = textHeight + 2 * padding;
        rowHeight = textHeight + 2 * padding;
        sequenceHeight = config.isShowXSequence() ? textHeight + 2 * padding : 0;
        sequenceWidth = config.isShowYSequence()
                ? (int) textPaint.measureText(String.valueOf(rows.size() + 1)) + 2 * padding : 0;
        columnWidths = new int[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            Column column = columns.get(i);
            int width = (int) textPaint.measureText(column.getColumnName() == null ? "" : column.getColumnName());
            TitleImageDrawFormat titleFormat = tableData.getTitleDrawFormat();
            if (titleFormat != null) {
                width += titleFormat.getImageWidth() + titleFormat.getDrawPadding();
            }
            IDrawFormat drawFormat = column.getDrawFormat();
            for (int r = 0; r < rows.size(); r++) {
                if (drawFormat != null) {
                    width = Math.max(width, drawFormat.measureWidth(column, r, config) - 2 * padding);
                    rowHeight = Math.max(rowHeight, drawFormat.measureHeight(column, r, config));
                } else {
                    width = Math.max(width, (int) textPaint.measureText(column.format(column.getData(rows.get(r)))));
                }
            }
            columnWidths[i] = width + 2 * padding;
        }
        invalidate();
    }

    private int contentWidth() {
        int width = sequenceWidth;
        for (int w : columnWidths) {
            width += w;
        }
        return width;
    }

    private int contentHeight() {
        return sequenceHeight + titleHeight + rows().size() * rowHeight;
    }

    @Override
    public void scrollBy(int x, int y) {
        int maxX = Math.max(0, contentWidth() - getWidth());
        int maxY = Math.max(0, contentHeight() - getHeight());
        scrollXValue = Math.max(0, Math.min(maxX, scrollXValue + x));
        scrollYValue = Math.max(0, Math.min(maxY, scrollYValue + y));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @SuppressWarnings("unchecked")
    private void onTap(float x, float y, float viewY) {
        List<Column> columns = columns();
        int col = -1;
        int left = sequenceWidth;
        for (int i = 0; i < columnWidths.length; i++) {
            if (x >= left && x < left + columnWidths[i]) {
                col = i;
                break;
            }
            left += columnWidths[i];
        }
        if (col < 0) {
            return;
        }
        Column column = columns.get(col);
        if (viewY < sequenceHeight + titleHeight) {
            if (onColumnClickListener != null && viewY >= sequenceHeight) {
                onColumnClickListener.onClick(new ColumnInfo(column));
            }
            return;
        }
        int row = (int) ((y - sequenceHeight - titleHeight) / rowHeight);
        List<T> rows = rows();
        if (row < 0 || row >= rows.size()) {
            return;
        }
        T data = rows.get(row);
        if (tableData.getOnItemClickListener() != null) {
            tableData.getOnItemClickListener().onClick(column, column.format(column.getData(data)), data, col, row);
        }
        if (tableData.getOnRowClickListener() != null) {
            tableData.getOnRowClickListener().onClick(column, data, col, row);
        }
    }

    private void drawText(Canvas canvas, String text, Rect r, Paint.Align align) {
        textPaint.setTextAlign(align);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = r.centerY() - (fm.top + fm.bottom) / 2;
        float x = align == Paint.Align.LEFT ? r.left + padding
                : align == Paint.Align.RIGHT ? r.right - padding : r.centerX();
        canvas.drawText(text == null ? "" : text, x, baseline, textPaint);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tableData == null) {
            return;
        }
        List<Column> columns = columns();
        List<T> rows = rows();
        int top0 = -scrollYValue;
        int left0 = -scrollXValue;
        BaseCellBackgroundFormat<CellInfo> bgFormat = config.getContentCellBackgroundFormat();
        // body
        int top = top0 + sequenceHeight + titleHeight;
        for (int r = 0; r < rows.size(); r++, top += rowHeight) {
            if (top + rowHeight < 0 || top > getHeight()) {
                continue;
            }
            T data = rows.get(r);
            int left = left0 + sequenceWidth;
            for (int c = 0; c < columns.size(); c++) {
                Column column = columns.get(c);
                rect.set(left, top, left + columnWidths[c], top + rowHeight);
                Object value = column.getData(data);
                cellInfo.set(column, value, column.format(value), c, r);
                if (bgFormat != null) {
                    int color = bgFormat.getBackGroundColor(cellInfo);
                    if (color != 0) {
                        bgPaint.setColor(color);
                        canvas.drawRect(rect, bgPaint);
                    }
                }
                IDrawFormat drawFormat = column.getDrawFormat();
                if (drawFormat != null) {
                    drawFormat.draw(canvas, rect, cellInfo, config);
                } else {
                    drawText(canvas, cellInfo.value, rect, column.getTextAlign());
                }
                canvas.drawRect(rect, linePaint);
                left += columnWidths[c];
            }
            if (sequenceWidth > 0) {
                rect.set(0, top, sequenceWidth, top + rowHeight);
                drawText(canvas, String.valueOf(r + 1), rect, Paint.Align.CENTER);
                canvas.drawRect(rect, linePaint);
            }
        }
        // title row and x sequence stay on top
        int left = left0 + sequenceWidth;
        TitleImageDrawFormat titleFormat = tableData.getTitleDrawFormat();
        for (int c = 0; c < columns.size(); c++) {
            Column column = columns.get(c);
            if (sequenceHeight > 0) {
                rect.set(left, 0, left + columnWidths[c], sequenceHeight);
                drawText(canvas, String.valueOf((char) ('A' + c % 26)), rect, Paint.Align.CENTER);
                canvas.drawRect(rect, linePaint);
            }
            rect.set(left, sequenceHeight, left + columnWidths[c], sequenceHeight + titleHeight);
            bgPaint.setColor(Color.WHITE);
            canvas.drawRect(rect, bgPaint);
            int textRight = rect.right;
            if (titleFormat != null) {
                int resId = titleFormat.getResourceID(column);
                if (resId != 0) {
                    Drawable icon = titleFormat.getContext().getResources().getDrawable(resId, null);
                    int iw = titleFormat.getImageWidth();
                    int ih = titleFormat.getImageHeight();
                    // The icon always goes at the right end of the title, whatever getDirection
                    // says, whereas the library places it on the side its direction names.
                    int ix = rect.right - padding - iw;
                    int iy = rect.centerY() - ih / 2;
                    icon.setBounds(ix, iy, ix + iw, iy + ih);
                    icon.draw(canvas);
                    textRight = ix - titleFormat.getDrawPadding();
                }
            }
            Rect textRect = new Rect(rect.left, rect.top, textRight, rect.bottom);
            drawText(canvas, column.getColumnName(), textRect, column.getTitleAlign());
            canvas.drawRect(rect, linePaint);
            left += columnWidths[c];
        }
    }
}

/*
 * Draws a line chart of Metrics samples on a Canvas, with axes, horizontal grid lines and up to
 * xCapacity points across, and lets the user drag sideways through older samples. Type 1 plots one
 * line from each sample's value at index 1; any other type plots two lines from indices 2 and 3.
 * setDatas replaces the sample list and widens the y range one sample at a time through
 * updateRange, which also picks the grid step. onDraw then recomputes the size-based padding and
 * draws the axes, grid and lines. scrollPosition holds the newest sample shown, with -1 meaning
 * follow the latest sample.
 */
package com.telsavo.performance.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import app.performance.metrics.Metrics;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ScrollLineChartView extends View {
    public float padding;
    public float arrowSize;
    /**
     * These are the plotted y range. While they are null or equal, only the axes are drawn.
     */
    public Double yMinValue;
    public Double yMaxValue;
    public Double minValue;
    public Double maxValue;

    public int axisColor = Color.WHITE;
    public int backgroundColor = Color.parseColor("#00000000");
    public float viewHeight;
    public float viewWidth;
    public String xName = "";
    public String yName = "";
    public int chartType;

    public final List<Metrics> dataList = new ArrayList<>();
    public int xCapacity = 30;
    public double yStep = 0;
    /**
     * At -1 the newest sample sits at the right edge; any other value is the index of the sample
     * drawn there, held fixed while the user scrolls.
     */
    public int scrollPosition = -1;
    /**
     * Raw screen x of the last drag position that has been turned into whole-sample moves.
     */
    public int lastTouchX = -1;
    public final Paint axisPaint = new Paint();
    public final Paint linePaint = new Paint();
    public final Path primaryPath = new Path();
    public final Path secondaryPath = new Path();

    public ScrollLineChartView(Context context) {
        super(context);
        initPaints();
    }

    public final void initPaints() {
        initAxisPaint();
        initLinePaint();
    }

    /**
     * Besides widening minValue and maxValue from getValue, this passes the sample to both y range
     * updaters, and the chart type decides which one acts.
     */
    private void setMinMaxValue(Metrics value) {
            double val = value.getValue();
            if (minValue == null || val < minValue) {
                minValue = val;
            }
            if (maxValue == null || val > maxValue) {
                maxValue = val;
            }
            setyMinMaxSingleLine(value);
            setyMinMaxMultiline(value);
    }

    public final boolean isSingleLine() {
        return chartType == 1;
    }

    /**
     * Both values of a two-line sample widen one shared y range, so the two lines are drawn on the
     * same scale.
     */
    private void setyMinMaxMultiline(Metrics value) {
        if (isSingleLine()) return;
        double val1 = getValueAt(value, 2);
        double val2 = getValueAt(value, 3);
        double yMin1 = Math.min(val1, val2);
        double yMax1 = Math.max(val1, val2);
        if (yMinValue == null || yMin1 < yMinValue) {
            yMinValue = yMin1;
        }
        if (yMaxValue == null || yMax1 > yMaxValue) {
            yMaxValue = yMax1;
        }
    }

    private void setyMinMaxSingleLine(Metrics value) {
        if (!isSingleLine()) return;
        double val = getPrimaryValue(value);
        if (yMinValue == null || val < yMinValue) {
            yMinValue = val;
        }
        if (yMaxValue == null || val > yMaxValue) {
            yMaxValue = val;
        }
    }

    public final double getPrimaryValue(Metrics value) {
        return getValueAt(value, chartType);
    }

    public final double getValueAt(Metrics metrics, int index) {
        return metrics.getValueAt(index);
    }

    /**
     * Splits the range into whole base steps, then groups them into grid steps of one fifth (one
     * line) or one tenth (two lines). For 0 to 100 with step 10 there are 10 base steps, 10 / 5 =
     * 2, so yStep is 20. For 100 to 1000 with step 10 on two lines, 90 / 10 = 9, so yStep is 90. A
     * range shorter than 5 (or 10) base steps gives yStep 0.
     */
    private void setyStep(double step) {
        int cty = (int) ((yMaxValue - yMinValue) / step);
        int tmp = isSingleLine() ? (cty / 5) : (cty / 10);
        yStep = tmp * step;
    }

    /**
     * The base step is one power of ten below the range's magnitude, so a range of 900 has
     * exponent 2 and gives a step of 10.
     */
    public final double calcStep(double yScope) {
        int eff = getExponent(yScope);
        return Math.pow(10, eff - 1);
    }

    /**
     * For values of at least 1, this counts how often the value can be divided by 10 and stay at
     * least 1, so 100 gives 2 and 9 gives 0.
     */
    public final int getExponent(double val) {
        int result = 0;
        val = Math.abs(val);
        if (val >= 1) {
            while (true) {
                val /= 10;
                if (val >= 1) {
                    result += 1;
                }else{
                    break;
                }
            }
        }else{
            result = -1;
            while(true){
                val *= 10;
                if (val < 0){
                    result -= 1;
                }else{
                    break;
                }
            }
        }
        return result;
    }

    public final void updateRange(Metrics metrics) {
        if (metrics == null) return;
        setMinMaxValue(metrics);
        // The step comes from the range after this sample widened it but before snapping, so yStep
        // reflects the unsnapped range.
        double yScope = yMaxValue - yMinValue;
        double minStep = calcStep(yScope);
        setyStep(minStep);
        // Snap the y range outward to whole multiples of the step
        if (yMinValue / minStep > (int) (yMinValue / minStep)) {
            // Truncating toward zero rounds a positive minimum down to a multiple of the step, so
            // 103 with step 10 becomes 100.
            yMinValue = (int) (yMinValue / minStep) * minStep;
        }

        if (yMaxValue / minStep > (int) (yMaxValue / minStep)) {
            // The maximum is raised to the next multiple, so 1003 with step 10 becomes 1010;
            // values already on a multiple are left as they are.
            yMaxValue = (int) (yMaxValue / minStep + 1) * minStep;
        }
    }

    public final void drawContent(Canvas canvas) {
        if (hasNoData()) return;
        drawGridLines(canvas);
        drawLines(canvas);
    }

    public final boolean hasNoData() {
        // Equal bounds would make the y mapping divide by zero, so they count as no data, just
        // like missing bounds or an empty list.
        return yMinValue == null || yMaxValue == null || yMaxValue.equals(yMinValue) || dataList.isEmpty();
    }

    public final void resetPaths() {
        primaryPath.reset();
        if (isSingleLine()) return;
        secondaryPath.reset();
    }

    public final void drawLines(Canvas canvas) {
        resetPaths();
        if (dataList != null && dataList.size() >= 2) {
            // Walk backwards from the scroll position (or the newest point), right to left
            for (int i = 0; i < xCapacity; i++) {
                // The i-th point back from the anchor is sample anchor - i. The loop stops at the
                // oldest sample, so fewer than xCapacity samples leave the left side empty.
                int index = (scrollPosition == -1 ? dataList.size() - 1 : scrollPosition) - i;
                if (index < 0 || index > dataList.size() - 1) {
                    break;
                }
                Metrics datum = dataList.get(index);
                float pianyiWidth;
                // Points are one slot apart, counting in from the right edge. On a 1000 by 500
                // view the padding is 50, the plot is 900 wide and each of 50 slots is 18 px, so i
                // = 0 lands at x 932 and i = 49 at x 50.
                pianyiWidth = viewWidth - padding - (i + 1) * (viewWidth - 2 * padding) / xCapacity;
                if (isSingleLine()) {
                    addSinglePoint(datum, pianyiWidth, i);
                } else {
                    addMultilinePoint(datum, pianyiWidth, i);
                }
                // Ticks and index labels go on samples whose index is a multiple of xCapacity / 5
                // (every 10th sample for a capacity of 50), so the labels stay attached to their
                // samples as the chart scrolls.
                if (index % (xCapacity / 5) == 0) {
                    String text = String.valueOf(index);
                    float textWidth = axisPaint.measureText(text);
                    canvas.drawLine(pianyiWidth, viewHeight - padding, pianyiWidth, viewHeight - padding - 20, axisPaint);
                    canvas.drawText(text, pianyiWidth - textWidth / 2, viewHeight - padding / 2, axisPaint);
                }
            }
        }
        // The first line is yellow and the second blue; a single-line chart draws only the yellow
        // one.
        linePaint.setColor(Color.YELLOW);
        canvas.drawPath(primaryPath, linePaint);
        if (isSingleLine()) return;
        linePaint.setColor(Color.BLUE);
        canvas.drawPath(secondaryPath, linePaint);
    }

    public final void drawXAxis(Canvas canvas) {
        canvas.drawLine(padding, viewHeight - padding, viewWidth - padding, viewHeight - padding, axisPaint);
        canvas.drawLine(viewWidth - padding, viewHeight - padding, viewWidth - padding - arrowSize, viewHeight - padding - arrowSize, axisPaint);
        canvas.drawLine(viewWidth - padding, viewHeight - padding, viewWidth - padding - arrowSize, viewHeight - padding + arrowSize, axisPaint);
        String tname = xName != null ? xName : "";
        canvas.drawText(tname, viewWidth - padding, viewHeight - padding / 2, axisPaint);
    }

    public final void drawYAxis(Canvas canvas) {
        canvas.drawLine(padding, viewHeight - padding, padding, padding, axisPaint);
        canvas.drawLine(padding, padding, padding - arrowSize, padding + arrowSize, axisPaint);
        canvas.drawLine(padding, padding, padding + arrowSize, padding + arrowSize, axisPaint);
        String tname = yName != null ? yName : "";
        canvas.drawText(tname, padding / 2, padding / 2, axisPaint);
    }

    public final void drawGridLines(Canvas canvas) {
        double start = yMinValue;
        double end = yMaxValue;
        // With a non-positive step, start would never pass end, so the grid is skipped instead.
        if (yStep <= 0) return;
        while (start <= end) {
            // This uses the same y mapping as the points: yMinValue lands on the x axis and
            // yMaxValue at the top padding.
            float pianyi = (float) (viewHeight - padding - ((start - yMinValue) * (viewHeight - 2 * padding) / (yMaxValue - yMinValue)));
            canvas.drawLine(padding, pianyi, viewWidth - padding, pianyi, axisPaint);
            canvas.drawText(start + "", padding / 4, pianyi, axisPaint);
            // Each label value is the previous one plus yStep, running from yMinValue up to and
            // including yMaxValue.
            BigDecimal bigDecimal = new BigDecimal(start);
            bigDecimal = bigDecimal.add(new BigDecimal(yStep));
            start = bigDecimal.doubleValue();
        }
    }

    // Dragging scrolls by whole data points; releasing near the end follows the newest data again
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (scrollPosition == -1) {
                    // Pressing pins the anchor to the current newest sample, so samples that
                    // arrive during the drag do not shift the view.
                    scrollPosition = dataList.size() - 1;
                }
                lastTouchX = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                float height = getMeasuredHeight();
                float width = getMeasuredWidth();
                // Recomputes onDraw's padding from the measured size, so the slot width here
                // matches the drawn spacing.
                float padding = (float) (Math.min(height, width) * 0.1);
                float pianyiWidth = width - padding * 2;
                int distance = (int) (pianyiWidth);
                int pianyi = (int) event.getRawX() - lastTouchX;
                // Only whole slots count. With 18 px slots, a 40 px drag to the right moves 2
                // samples toward older data, advances lastTouchX by 36 and carries the leftover 4
                // px into the next move. A drag to the left gives a negative count and moves
                // toward newer samples.
                int moveDis = pianyi / (distance / xCapacity);
                scrollPosition -= moveDis;
                int distanceDis = (distance / xCapacity) * moveDis;
                lastTouchX += distanceDis;
                // The anchor is clamped to the existing sample indices.
                if (scrollPosition < 0) {
                    scrollPosition = 0;
                } else if (scrollPosition > dataList.size() - 1) {
                    scrollPosition = dataList.size() - 1;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Releasing within the two newest samples returns to following new data.
                if (scrollPosition > dataList.size() - 3) {
                    scrollPosition = -1;
                }
                break;
        }
        return true;
    }

    public void initAxisPaint() {
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(2);
        axisPaint.setAntiAlias(true);
        axisPaint.setTextSize(20);
        axisPaint.setColor(axisColor);
    }

    public void initLinePaint() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        linePaint.setAntiAlias(true);
    }

    /**
     * Applies the same y mapping as addSinglePoint to both values. i = 0 starts a new subpath at
     * the newest visible point, and later points extend it to the left.
     */
    public final void addMultilinePoint(Metrics datum, float pianyiVWidth, int i) {
        float pianyiValue1;
        float pianyiValue2;
        pianyiValue1 = (float) (viewHeight - padding - (getValueAt(datum, 2) - yMinValue) * (viewHeight - 2 * padding) / (yMaxValue - yMinValue));
        pianyiValue2 = (float) (viewHeight - padding - (getValueAt(datum, 3) - yMinValue) * (viewHeight - 2 * padding) / (yMaxValue - yMinValue));

        if (i == 0) {
            primaryPath.moveTo(pianyiVWidth, pianyiValue1);
            secondaryPath.moveTo(pianyiVWidth, pianyiValue2);
        } else {
            primaryPath.lineTo(pianyiVWidth, pianyiValue1);
            secondaryPath.lineTo(pianyiVWidth, pianyiValue2);
        }
    }

    public final void addSinglePoint(Metrics datum, float pianyiVWidth, int i) {
        float pianyi;
        // Maps the value linearly into the plot: on a 500 px tall view with range 0 to 100, the
        // padding is 50 and the plot height 400, so a value of 50 lands at y 250.
        pianyi = (float) (viewHeight - padding - (getPrimaryValue(datum) - yMinValue) * (viewHeight - 2 * padding) / (yMaxValue - yMinValue));
        if (i == 0) {
            primaryPath.moveTo(pianyiVWidth, pianyi);
        } else {
            primaryPath.lineTo(pianyiVWidth, pianyi);
        }
    }

    public int getAxisColor() {
        return axisColor;
    }

    public void setAxisColor(int axisColor) {
        this.axisColor = axisColor;
        // The paint is updated too, because drawing reads the paint, not the field.
        axisPaint.setColor(axisColor);
    }

    public int getBackGroundColor() {
        return backgroundColor;
    }

    public void setBackGroundColor(int backGroundColor) {
        // The value is only stored here; onDraw applies it to the view background on the next
        // draw.
        this.backgroundColor = backGroundColor;
    }

    public void setxName(String xName) {
        this.xName = xName;
    }

    public void setyName(String yName) {
        this.yName = yName;
    }

    public void setDatas(List<? extends Metrics> datas) {
        synchronized (dataList) {
            // The list is cleared and refilled under its lock. The y range is not reset, so it
            // keeps every bound reached by earlier data and the starting values.
            dataList.clear();
            for (int i = 0; datas != null && i < datas.size(); i++) {
                updateRange(datas.get(i));
                dataList.add(datas.get(i));
            }
            invalidate();
        }
    }

    public void setxCapacity(int xCapacity) {
        this.xCapacity = xCapacity;
    }

    public void setyMinValue(Double yMinValue) {
        this.yMinValue = yMinValue;
    }

    public void setyMaxValue(Double yMaxValue) {
        this.yMaxValue = yMaxValue;
    }

    public void setType(int type) {
        this.chartType = type;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setBackgroundColor(backgroundColor);
        // Size-derived values are refreshed on every draw, and the drawing helpers and point
        // mappers read them, so they hold only after onDraw has run.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Padding is 10% and the arrow 2% of the shorter side.
        padding = (float) (Math.min(viewHeight, viewWidth) * 0.1);
        arrowSize = (float) (Math.min(viewHeight, viewWidth) * 0.02);
        drawXAxis(canvas);
        drawYAxis(canvas);
        drawContent(canvas);
    }
}

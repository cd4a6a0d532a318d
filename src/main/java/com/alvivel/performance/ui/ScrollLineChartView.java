/*
 * Custom view that draws a scrollable line chart of ChartDataPoint values, with axes, a y grid and
 * x tick labels. setDatas replaces the point list and, one point at a time, widens the y range,
 * rounds it outward to a power-of-ten interval and derives the grid step. onDraw lays out the axes
 * from the view size and plots up to xCapacity points ending at currentIndex, with the newest on
 * the right; -1 there means follow the last point. Dragging moves currentIndex so older points
 * scroll into view, and releasing near the end returns to following the newest point.
 */
package com.alvivel.performance.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ScrollLineChartView extends View {

    /**
     * 图表类型
     * 1 单线，其余为双线
     */
    private int chartType;

    /**
     * 背景颜色
     */
    private int backGroundColor = Color.parseColor("#00000000");
    /**
     * 坐标轴颜色
     */
    private int axisColor = Color.WHITE;
    /**
     * 横轴名称
     */
    private String xName = "";
    /**
     * 纵轴名称
     */
    private String yName = "";
    /**
     * 显示的数据
     */
    private final List<ChartDataPoint> datas = new ArrayList<>();

    /**
     * x轴最大容纳数量
     */
    private int xCapacity = 30;

    /**
     * y最小值
     */
    private Double yMin;
    /**
     * y最大值
     */
    private Double yMax;
    /**
     * 数据最小值
     */
    private Double dataMin;
    /**
     * 数据最大值
     */
    private Double dataMax;


    /**
     * y轴网格步长
     */
    private double yStep = 0;
    /**
     * 边距，占宽高较小值的 10%
     */
    private float padding;
    /**
     * 箭头尺寸
     */
    private float arrowSize;
    /**
     * 整个view的高度
     */
    private float viewHeight;
    /**
     * 整个view的宽度
     */
    private float viewWidth;

    // 当前下标
    private int currentIndex = -1;
    /**
     * Raw screen x at the last whole-cell step of a drag; it only advances by multiples of the
     * cell width, so partial movement carries over to the next move.
     */
    private int lastTouchX = -1;


    /**
     * 坐标轴画笔
     */
    private final Paint axisPaint = new Paint();

    /**
     * Stroke paint for the data lines; drawCurves switches its color per path, yellow for the
     * primary path and blue for the secondary one.
     */
    private final Paint linePaint = new Paint();

    // 一条线的路径
    private final Path primaryPath = new Path();
    // 二条线的路径
    private final Path secondaryPath = new Path();

    /**
     * Paints are configured once here; setAxisColor later updates the axis paint in place, and
     * line colors are assigned at draw time.
     */
    public ScrollLineChartView(Context context) {
        super(context);
        initPaints();
    }

    /**
     * 画x轴
     */
    private void drawXAxis(Canvas canvas) {
        // 画 x 轴
        canvas.drawLine(padding, viewHeight - padding, viewWidth - padding, viewHeight - padding, axisPaint);
        // 画 x 轴箭头
        canvas.drawLine(viewWidth - padding, viewHeight - padding, viewWidth - padding - arrowSize, viewHeight - padding - arrowSize, axisPaint);
        canvas.drawLine(viewWidth - padding, viewHeight - padding, viewWidth - padding - arrowSize, viewHeight - padding + arrowSize, axisPaint);
        String name = xName == null ? "" : xName;
        // The x-axis name sits at the right end, halfway into the bottom padding band.
        canvas.drawText(name, viewWidth - padding, viewHeight - padding / 2, axisPaint);
    }

    /**
     *  画y轴坐标
     */
    private void drawYAxis(Canvas canvas) {
        //画 Y 轴
        canvas.drawLine(padding, viewHeight - padding, padding, padding, axisPaint);
        // 画 Y 轴箭头
        canvas.drawLine(padding, padding, padding - arrowSize, padding + arrowSize, axisPaint);
        canvas.drawLine(padding, padding, padding + arrowSize, padding + arrowSize, axisPaint);
        String name = yName == null ? "" : yName;
        // The y-axis name goes in the top-left corner, half the padding in from both edges.
        canvas.drawText(name, padding / 2, padding / 2, axisPaint);
    }

    /**
     * 画网格
     */
    private void drawGridLines(Canvas canvas) {
        // 画 Y 轴网格线
        double currentY = yMin;
        // With a zero step the loop would never advance, so grid lines are drawn only when
        // setyStep produced a positive step.
        if (yStep > 0) {
            while (currentY <= yMax) {
                // Maps a value to screen y with yMin on the x axis and yMax at the top padding.
                // Example: height 500, padding 50 and range 0..100 put value 25 at 450 - 25 * 400
                // / 100 = 350.
                float y = (float) ((viewHeight - padding) - (currentY - yMin) * (viewHeight - padding * 2) / (yMax - yMin));
                canvas.drawLine(padding, y, viewWidth - padding, y, axisPaint);
                // 显示纵坐标标注
                canvas.drawText(currentY + "", padding / 4, y, axisPaint);
                BigDecimal bigDecimal = new BigDecimal(currentY);
                BigDecimal add = bigDecimal.add(new BigDecimal(yStep));
                currentY = add.doubleValue();
            }
        }
    }

    private void drawCurves(Canvas canvas) {
        // Paths are rebuilt from scratch every frame; the secondary path is reset only for
        // two-line charts, the only case that draws it.
        resetPaths();

        if (datas != null && datas.size() >= 2) {
            //绘制曲线
            for (int i = 0; i < xCapacity; i++) {
                // The end index is currentIndex, or the last point while it is -1; i counts back
                // from there, so i = 0 is the rightmost point.
                int x = currentIndex == -1 ? datas.size() - 1 : currentIndex;
                x = x - i;
                if (x < 0 || x > datas.size() - 1) {
                    break;
                }
                ChartDataPoint point = datas.get(x);
                // Each point gets one of xCapacity equal cells across the plot width, filled right
                // to left. Example: width 1000 and height 500 give padding 50, plot width 900 and
                // 30-pixel cells at capacity 30, so i = 0 lands at 920 and i = 29 at 50.
                float currentX = viewWidth - padding - (i + 1) * (viewWidth - padding * 2) / xCapacity;
                if (isSingleLine()) {
                    addSinglePoint(point, currentX, i);
                } else {
                    addDualPoint(point, currentX, i);
                }
                // Ticks go on data indices divisible by xCapacity / 5 in integer division, every
                // 6th index at capacity 30; this expects xCapacity of at least 5, since smaller
                // values make the divisor zero.
                if (x % (xCapacity / 5) == 0) {
                    String label = String.valueOf(x);
                    float labelWidth = axisPaint.measureText(label);
                    // 绘制刻度线
                    canvas.drawLine(currentX, viewHeight - padding, currentX, viewHeight - padding - 20, axisPaint);
                    // 绘制刻度值
                    canvas.drawText(label, currentX - labelWidth / 2, viewHeight - padding / 2, axisPaint);
                }
            }
        }

        //绘制一条线路
        linePaint.setColor(Color.YELLOW);
        // The paths are drawn even with fewer than two points, but resetPaths has emptied them, so
        // no line appears.
        canvas.drawPath(primaryPath, linePaint);

        if (isSingleLine()) {
            return;
        }

        //绘制二条路径
        linePaint.setColor(Color.BLUE);
        canvas.drawPath(secondaryPath, linePaint);
    }

    private boolean isSingleLine() {
        return chartType == 1;
    }

    private void addSinglePoint(ChartDataPoint xyValue, float currentX, int index) {
        float currentY = (float) ((viewHeight - padding) - (typedValue(xyValue) - yMin) * (viewHeight - padding * 2) / (yMax - yMin));
        // The rightmost point starts the path and each later point extends it leftward.
        if (index == 0) {
            primaryPath.moveTo(currentX, currentY);
        } else {
            primaryPath.lineTo(currentX, currentY);
        }
    }

    private double typedValue(ChartDataPoint xyValue) {
        return valueAt(xyValue, chartType);
    }

    private void addDualPoint(ChartDataPoint xyValue, float currentX, int index) {
        // Both lines share one y scale, which setyMinMaxMultiline builds from the smaller and the
        // larger of values 2 and 3.
        float currentY = (float) ((viewHeight - padding) - (valueAt(xyValue, 2) - yMin) * (viewHeight - padding * 2) / (yMax - yMin));
        float currentThreeY = (float) ((viewHeight - padding) - (valueAt(xyValue, 3) - yMin) * (viewHeight - padding * 2) / (yMax - yMin));
        if (index == 0) {
            primaryPath.moveTo(currentX, currentY);
            secondaryPath.moveTo(currentX, currentThreeY);
        } else {
            primaryPath.lineTo(currentX, currentY);
            secondaryPath.lineTo(currentX, currentThreeY);
        }
    }

    private void resetPaths() {
        primaryPath.reset();
        if (isSingleLine()) {
            return;
        }
        secondaryPath.reset();
    }

    private void setyMinMaxSingleLine(ChartDataPoint xyValue) {
        if (!isSingleLine()) {
            return;
        }
        double yValue = typedValue(xyValue);
        // A null bound means no point has been counted yet, so the first value sets both yMin and
        // yMax.
        if (yMin == null || yValue < yMin) {
            yMin = yValue;
        }
        if (yMax == null || yValue > yMax) {
            yMax = yValue;
        }
    }

    private void setyMinMaxMultiline(ChartDataPoint xyValue) {
        if (isSingleLine()) {
            return;
        }
        double yDataMin = Math.min(valueAt(xyValue, 2), valueAt(xyValue, 3));
        double yDataMax = Math.max(valueAt(xyValue, 2), valueAt(xyValue, 3));
        if (yMin == null || yDataMin < yMin) {
            yMin = yDataMin;
        }
        if (yMax == null || yDataMax > yMax) {
            yMax = yDataMax;
        }
    }

    private void setyStep(double interval) {
        double step;
        // Example: range 345 with interval 10 gives 34 whole intervals; a single line gets 34 / 5
        // = 6 intervals (step 60) and two lines get 34 / 10 = 3 (step 30). When the integer
        // division yields 0, yStep is 0 and no grid is drawn.
        int intervalInt = (int) ((yMax - yMin) / interval);
        if (isSingleLine()) {
            // 单线条，一格分5份
            step = intervalInt / 5;
        } else {
            // 多线条，一格分10份
            step = intervalInt / 10;
        }
        this.yStep = step * interval;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background color is reapplied on every draw, so setBackGroundColor takes effect at
        // the next redraw.
        setBackgroundColor(backGroundColor);
        // Sizes are re-read each frame, so padding, arrows and scaling follow the current measured
        // size.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        padding = (float) (Math.min(viewHeight, viewWidth) * 0.1); // 边距占宽高较小值的 10%
        arrowSize = (float) (Math.min(viewHeight, viewWidth) * 0.02); // 箭头尺寸
        //初始化x轴
        drawXAxis(canvas);
        //初始化y轴
        drawYAxis(canvas);
        //初始化整个画板
        drawChartContent(canvas);
    }

    private void drawChartContent(Canvas canvas) {
        // Grid and curves are skipped without a usable range, which keeps yMax - yMin from being
        // zero or unboxed from null in the scaling formulas; the null checks come first so equals
        // is never called on null.
        if (isRangeEmpty()) {
            return;
        }
        //初始化网格
        drawGridLines(canvas);
        //绘制路径
        drawCurves(canvas);
    }

    private boolean isRangeEmpty() {
        return yMin == null || yMax == null || yMax.equals(yMin) || datas.isEmpty();
    }

    /**
     * 初始化线条画笔
     */
    public void initLinePaint() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);
        linePaint.setAntiAlias(true);
    }

    /**
     * 初始化坐标轴画笔
     */
    public void initAxisPaint() {
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(2);
        axisPaint.setAntiAlias(true);
        axisPaint.setTextSize(20);
        axisPaint.setColor(this.axisColor);
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        initAxisPaint();
        initLinePaint();
    }

    /**
     * 动态设置数据集
     */
    public void setDatas(List<? extends ChartDataPoint> xyValueList) {
        // The list is rebuilt under its own lock. yMin and yMax are not cleared, so the y range
        // only widens across calls unless the bound setters set them back, for example to null.
        synchronized (datas) {
            datas.clear();
            for (int i = 0; xyValueList != null && i < xyValueList.size(); i++) {
                // The range is widened before the point is stored; null entries are still added to
                // the list but are ignored for the range.
                expandRange(xyValueList.get(i));
                datas.add(xyValueList.get(i));
            }
            invalidate();
        }
    }

    private void expandRange(ChartDataPoint xyValueList) {
        if (xyValueList == null) return;
        setMinMaxValue(xyValueList);
        // Example: after points 12.3 and 357.8, the range 345.5 gives interval 10, so yMin rounds
        // down to 10 and yMax up to 360. The step is derived from the range before this rounding.
        double interval = stepFor(yMax - yMin);
        setyStep(interval);
        double yMinScale = yMin / interval;
        // Rounding happens only when the scaled value exceeds its truncation, which holds for
        // positive non-multiples; negative values and exact multiples stay as they are.
        if (yMinScale > (int) yMinScale) {
            yMin = ((int) (yMin / interval)) * interval;
        }
        double yMaxScale = yMax / interval;
        if (yMaxScale > (int) yMaxScale) {
            yMax = ((int) (yMax / interval + 1)) * interval;
        }
    }

    private void setMinMaxValue(ChartDataPoint xyValueList) {
        // value() feeds only dataMin and dataMax; the drawn y range comes from valueAt in the two
        // helpers below, and only the one matching chartType acts.
        double currentMinValue = xyValueList.value();
        double currentMaxValue = currentMinValue;
        if (dataMin == null || currentMinValue < dataMin) {
            dataMin = currentMinValue;
        }
        if (dataMax == null || currentMaxValue > dataMax) {
            dataMax = currentMaxValue;
        }
        setyMinMaxSingleLine(xyValueList);
        setyMinMaxMultiline(xyValueList);
    }

    private double stepFor(double range) {
        // Example: range 345 has exponent 2, giving interval 10; any range below 1 gives exponent
        // -1 and interval 0.01.
        int exp = exponentOf(range);
        double interval = Math.pow(10, exp - 1);
        return interval;
    }

    public void setyMaxValue(Double yMax) {
        // The bound is used as given until the next setDatas, which widens and rounds it further;
        // null lets the next point start the range afresh.
        this.yMax = yMax;
    }

    public void setyMinValue(Double yMin) {
        this.yMin = yMin;
    }

    public void setAxisColor(int axisColor) {
        this.axisColor = axisColor;
        axisPaint.setColor(axisColor);
    }

    public void setBackGroundColor(int backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    public int getAxisColor() {
        return axisColor;
    }

    public int getBackGroundColor() {
        return backGroundColor;
    }

    public void setxName(String xName) {
        this.xName = xName;
    }

    public void setyName(String yName) {
        this.yName = yName;
    }

    public void setxCapacity(int xCapacity) {
        this.xCapacity = xCapacity;
    }

    public void setType(int type) {
        this.chartType = type;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When a drag starts while following the newest point, the view is pinned to the
                // last index so later moves have a concrete index to shift.
                if (currentIndex == -1) {
                    currentIndex = datas.size() - 1;
                }
                lastTouchX = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                // 判断，是不是到尾部了
                if (currentIndex > datas.size() - 3) {
                    // Releasing within the last two points returns to -1, so the chart follows
                    // newly added data again.
                    currentIndex = -1;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 滑动canvas
                float canvasHeight = getMeasuredHeight();
                float canvasWidth = getMeasuredWidth();
                // The cell width uses the same 10% padding and per-cell split as drawing,
                // truncated to whole pixels.
                int cellWidth = (int) (canvasWidth - (float) (Math.min(canvasHeight, canvasWidth) * 0.1) * 2) / xCapacity;
                int offsetX = (int) event.getRawX();
                // Example: 30-pixel cells and a 75-pixel rightward drag give offsetIndex 2, moving
                // two points toward older data, and lastTouchX advances 60 pixels so the remaining
                // 15 count toward the next step; leftward drags move toward newer points.
                int offsetIndex = (offsetX - lastTouchX) / cellWidth;
                currentIndex = currentIndex - offsetIndex;
                lastTouchX = lastTouchX + offsetIndex * cellWidth;
                //已到尽头，阻止再滑
                if (currentIndex < 0) {
                    currentIndex = 0;
                } else if (currentIndex > datas.size() - 1) {
                    currentIndex = datas.size() - 1;
                }
                invalidate();
                break;
            default:
                break;
        }
        // Every touch is reported as consumed, so the chart receives the whole gesture.
        return true;
    }

    private int exponentOf(double num) {
        // 绝对值 >= 1 时返回其十进制指数（向下取整），否则返回 -1
        int exp;
        double num1 = Math.abs(num);
        if (num1 >= 1) {
            exp = 0;
            num1 /= 10.0;
            // Example: 345 divides to 34.5, 3.45 and then 0.345, returning 2.
            while (num1 >= 1) {
                num1 /= 10.0;
                exp++;
            }
            return exp;
        }
        exp = -1;
        for (double scaled = num1 * 10; scaled < 0; scaled *= 10) {
            exp--;
        }
        return exp;
    }

    private double valueAt(ChartDataPoint xyValue, int chartType) {
        return xyValue.valueAt(chartType);
    }
}

/*
 * Draws a donut chart in a custom View. setData stores the slices and gives each an angle in
 * proportion to its value, and onSizeChanged records the view size used to scale the drawing.
 * onDraw does nothing until setData has run; it then draws each slice as a filled wedge clockwise
 * from 12 o'clock with a small gap between slices, and paints a white disc over the middle so that
 * only a ring of ringWidth is left. The radius is taken from the view's width alone.
 */
package com.telsavo.nettools.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.dramevan.util.NetUtils;

import java.util.List;

public class NetPieChart extends View {
    public List<PieSlice> slices;
    public int viewWidth;
    public int viewHeight;
    public float ringWidth;
    public float sliceSpace;
    public Paint fillPaint;
    public Path path = new Path();
    /**
     * Degree-to-radian factors, in float for drawing and in double for the trigonometry in
     * computeCornerRadius.
     */
    public float degToRadF = (float) (Math.PI / 180);
    public double degToRadD = (Math.PI / 180);
    public Paint centerPaint;

    public NetPieChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Both sizes are in dp and are turned into pixels here, so the ring and the gap scale with
        // screen density.
        setRingWidth(19.5f);
        setSliceSpace(2);
        initPaints();
    }

    // Radius at which the slice's tip meets the bisector of the slice
    public float computeCornerRadius(PieCenter pieCenter, float circleR, float angle, float sA0x, float sA0y, float startAngle, float sweepAngle) {
        float cF = startAngle + sweepAngle / 2f;
        float sA1x = pieCenter.centerX + circleR * ((float) Math.cos(degToRadF * (startAngle + sweepAngle)));
        float sA1y = pieCenter.centerY + circleR * ((float) Math.sin(degToRadF * (startAngle + sweepAngle)));
        float sFx = pieCenter.centerX + circleR * ((float) Math.cos(degToRadF * cF));
        float sFy = pieCenter.centerY + circleR * ((float) Math.sin(degToRadF * cF));
        // hA is half the chord between the arc's two ends, hF is the distance from the arc's
        // midpoint down to that chord, and hC is the chord's distance from the tip point. With
        // sweep equal to angle they add up to the radius and the result is 0: for radius 100 and
        // 90 degrees, hA = 70.7, hC = 70.7 and hF = 29.3. A gap makes sweep smaller, pulling the
        // tip a little way out from the centre.
        double hA = Math.sqrt(Math.pow((sA1x - sA0x), 2) + Math.pow((sA1y - sA0y), 2)) / 2;
        float hC = (float) (hA * Math.tan((180.0 - angle) / 2 * degToRadD));
        double hF = Math.sqrt(Math.pow(sFx - (sA1x + sA0x) / 2, 2) + Math.pow(sFy - (sA1y + sA0y) / 2, 2));
        return (float) (circleR - hC - hF);
    }

    public final void drawCenter(@NonNull Canvas canvas) {
        // Painted after the slices, so it covers their inner tips and leaves a ring ringWidth
        // thick.
        float innerR = viewWidth / 2f - ringWidth;
        canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, innerR, centerPaint);
    }

    public final void initPaints() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(0xFFFFFFFF);
        centerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (slices == null) return;
        drawSlices(canvas);
        // Slices first, then the center disc over them.
        drawCenter(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    public final void drawSlices(Canvas canvas) {
        RectF mainBounds = new RectF(0, 0, viewWidth, viewHeight);
        PieCenter pieCenter = new PieCenter();
        pieCenter.centerX = viewWidth / 2f;
        pieCenter.centerY = viewHeight / 2f;
        float circleR = viewWidth / 2f;
        float sliceSpaceDegree = 0;
        float ownPercentage = sliceSpace;
        float ownAngle = ownPercentage;
        float currentAngle = 0;
        if (slices.size() == 1) {
            sliceSpaceDegree = 0;
        } else {
            // Turns the gap's arc length in pixels into degrees at the outer radius: 6px at radius
            // 100 gives 6 / 1.745, about 3.44 degrees. A lone slice gets no gap.
            sliceSpaceDegree = ownAngle / (degToRadF * circleR);
        }
        for (int i = 0; i < slices.size(); i++) {
            PieSlice slice = slices.get(i);
            fillPaint.setColor(slice.color);
            path.reset();
            float sweepAngle = slice.angle;
            // Subtracting 90 moves the start to 12 o'clock, since Canvas angles start at 3 o'clock
            // and run clockwise; half the gap goes before the slice and half after.
            float startAngle = currentAngle + sliceSpaceDegree / 2 - 90;
            sweepAngle = sweepAngle - sliceSpaceDegree <= 0 ? 0 : sweepAngle - sliceSpaceDegree;
            // Advances by the full angle, not the shortened sweep, so the gaps don't pull later
            // slices out of place.
            currentAngle += slice.angle;
            // A lone slice with a full 360 sweep is added as a whole circle instead of an arc.
            if (sweepAngle < 360) {
                path.arcTo(mainBounds, startAngle, sweepAngle);
                float angle = slice.angle;
                float cornerHeight = computeCornerRadius(pieCenter, circleR, angle, pieCenter.centerX + circleR * ((float) Math.cos(degToRadF * startAngle)), pieCenter.centerY + circleR * ((float) Math.sin(degToRadF * startAngle)), startAngle, sweepAngle);
                float cornerBottomLineX = pieCenter.centerX + cornerHeight * ((float) Math.cos(degToRadF * (startAngle + sweepAngle / 2f)));
                float cornerBottomLineY = pieCenter.centerY + cornerHeight * ((float) Math.sin(degToRadF * (startAngle + sweepAngle / 2f)));
                // Runs from the arc's end to the tip on the slice's bisector; filling the path
                // closes it back to the arc's start, giving a wedge.
                path.lineTo(cornerBottomLineX, cornerBottomLineY);
            } else {
                path.addCircle(pieCenter.centerX, pieCenter.centerY, (viewWidth / 2f), Path.Direction.CW);
            }
            canvas.drawPath(path, fillPaint);
        }
    }

    /**
     * Values 1 and 3 give angles of 90 and 270. If all values sum to 0, each slice gets an equal
     * share by integer division, 120 each for three slices; an empty list skips both loops, so
     * there is no divide by zero.
     */
    public void setData(List<PieSlice> slices) {
        this.slices = slices;
        long sum = 0;
        for (PieSlice slice : slices) {
            sum += slice.value;
        }
        for (PieSlice slice : slices) {
            if (sum == 0) {
                slice.angle = 360 / slices.size();
            } else {
                slice.angle = slice.value * 360.0F / sum;
            }
        }
    }

    public void setRingWidth(float dp) {
        ringWidth = NetUtils.dpToPx(getContext(), dp);
    }

    public void setSliceSpace(float dp) {
        sliceSpace = NetUtils.dpToPx(getContext(), dp);
    }

    /**
     * Holds the view's center so computeCornerRadius and drawSlices share one point.
     */
    public class PieCenter {
        public float centerX;
        public float centerY;
    }

    public static class PieSlice {
        /**
         * Set by setData from this slice's share of the total; read by drawSlices.
         */
        public float angle;
        public final int color;
        public final long value;

        public PieSlice(@ColorInt int color, long value) {
            this.color = color;
            this.value = value;
        }
    }
}

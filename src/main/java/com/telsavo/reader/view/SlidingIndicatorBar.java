package com.telsavo.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The drag handle on top of a bottom sheet: a rounded bar that bends into a chevron as the sheet
 * moves. A bending ratio of 0 draws it straight; positive values push its middle down, negative
 * values up, by up to half the free height at a ratio of 2.
 */
public class SlidingIndicatorBar extends View {

    public static final float MAX_BENDING = 2f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float bendingRatio;

    public SlidingIndicatorBar(Context context) {
        this(context, null);
    }

    public SlidingIndicatorBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingIndicatorBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.LTGRAY);
    }

    public void setBarColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setBendingRatio(float ratio) {
        bendingRatio = ratio;
        invalidate();
    }

    /** Same as setBendingRatio, with the ratio kept within -2..2. */
    public void setBendingRatioValidate(float ratio) {
        setBendingRatio(Math.max(-MAX_BENDING, Math.min(MAX_BENDING, ratio)));
    }

    public float getBendingRatio() {
        return bendingRatio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float stroke = Math.min(height, 4 * getResources().getDisplayMetrics().density);
        paint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + stroke / 2;
        float right = getPaddingLeft() + width - stroke / 2;
        float centerY = getPaddingTop() + height / 2;
        float amplitude = Math.max(0, (height - stroke) / 2) / MAX_BENDING;
        path.reset();
        path.moveTo(left, centerY);
        path.lineTo(getPaddingLeft() + width / 2, centerY + bendingRatio * amplitude);
        path.lineTo(right, centerY);
        canvas.drawPath(path, paint);
    }
}

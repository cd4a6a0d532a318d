/*
 * Draws a text view's own text inside a rounded rectangle outline, both in one color, instead of
 * the default text drawing. Two paints are built once at construction: a stroke paint for the
 * border and a fill paint with a fixed 10 sp size for the text. onMeasure adds the border width to
 * the measured size unless a dimension is exact, onDraw centers the text horizontally and
 * vertically in that box, and setBorderColor recolors both paints from a color resource.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * 带边框的TextView
 */
public class BorderTextView extends AppCompatTextView {

    public float borderWidth = 2;// 边框宽度
    public float cornerRadius = 4;// 背景圆角半径
    /**
     * Field initializers run after the superclass constructor, so this picks up the text color
     * from XML before initPaints uses it.
     */
    public int textColor = getCurrentTextColor();// text颜色
    public Rect textBounds;
    public RectF borderRect;

    public Paint textPaint = null;
    public Paint borderPaint = null;

    public BorderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public final void initPaints() {
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(this.textColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(this.borderWidth);
        textBounds = new Rect();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(this.textColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(1.0F);
        int textSizepx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10.0F, this.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSizepx);
        borderRect = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            // Empty text draws nothing, not even the border.
            if (getText().toString().length() == 0) {
                return;
            }
            // The left and top insets are half the stroke so it stays inside the view; with
            // borderWidth 2 on a 100 by 40 view the rectangle runs from 1,1 to 98,38.
            borderRect.set(borderWidth / 2.0F, borderWidth / 2.0F,
                    getMeasuredWidth() - borderWidth, getMeasuredHeight()
                            - borderWidth);
            canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius,
                    borderPaint);
            textPaint.getTextBounds(getText().toString(), 0, getText().toString().length(), textBounds);
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            // Centers the text vertically: with top -11, bottom 3 and height 40, (40 - 3 - 11) / 2
            // + 11 gives a baseline of 24.
            int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            // The x start is half the view width minus half the measured text width; integer
            // division drops an odd half pixel.
            canvas.drawText(getText().toString(), getMeasuredWidth() / 2 - this.textBounds.width() / 2, baseline, textPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // An EXACTLY spec keeps the parent's size; otherwise the border width is added to the
        // superclass measurement, so 30 becomes 32 with width 2.
        int height = heightSpecMode == View.MeasureSpec.EXACTLY ? heightSpecSize
                : (int) borderWidth + getMeasuredHeight();
        int width = widthSpecMode == View.MeasureSpec.EXACTLY ? widthSpecSize
                : (int) borderWidth + getMeasuredWidth();
        setMeasuredDimension(width, height);
    }

    public void setBorderColor(int borderColor) {
        // borderColor is a color resource id, not a color value, and the text paint gets the same
        // color as the border.
        borderPaint.setColor(ContextCompat.getColor(getContext(), borderColor));
        textPaint.setColor(ContextCompat.getColor(getContext(), borderColor));
        invalidate();
    }
}

/*
 * A LinearLayout that draws two nested rectangular stroke frames over its background: a thin
 * light-grey outer frame and a thicker darker inner frame. init converts the stroke widths and gap
 * from dp once, onLayout recomputes both rectangles from the current size, and onDraw strokes
 * them. Each layout pass also logs the width and height.
 */
package com.telsavo.reader.ui.read.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.telsavo.reader.utils.DrawableUtils;
import app.common.log.ProgressLogger;

public class ReadShareModule2ViewGroup extends LinearLayout {

    public int outerStroke;//外框
    public int innerStroke;//内框
    public int gap;//内外框距离


    public int outerColor = 0xffdfdfdf;
    public int innerColor = 0xffc8c8c8;

    public Paint paint = new Paint();

    public RectF outerRect = new RectF();
    public RectF innerRect = new RectF();

    public ReadShareModule2ViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        // ViewGroups skip onDraw by default; without this the frames would never be drawn.
        setWillNotDraw(false);
        outerStroke = DrawableUtils.dpToPx(getContext(),1.5f);
        // The inner stroke is always twice the outer stroke in pixels, after the outer one has
        // been converted from dp.
        innerStroke = outerStroke * 2;
        gap = DrawableUtils.dpToPx(getContext(),2.0f);

        paint.setStyle(Paint.Style.STROKE);
    }

    public final void updateRects(){
        // Paint strokes are centred on the path, so insetting by the full stroke width leaves half
        // a stroke of space between the frame and the view edge.
        outerRect.left = outerStroke;
        outerRect.right = getWidth() - outerStroke;
        outerRect.top = outerStroke;
        outerRect.bottom = getHeight() - outerStroke;

        // The inner frame's inset adds up the outer stroke, the gap and its own stroke; with 3, 4
        // and 6 px it sits 13 px in from every edge.
        int inner = outerStroke + gap + innerStroke;

        innerRect.left = inner;
        innerRect.right = getWidth() - inner;
        innerRect.top = inner;
        innerRect.bottom = getHeight() - inner;

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The style is set again before drawing, so the shared paint is always in stroke mode
        // here.
        paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeWidth(outerStroke);
        paint.setColor(outerColor);
        canvas.drawRect(outerRect,paint);

        paint.setStrokeWidth(innerStroke);
        paint.setColor(innerColor);
        canvas.drawRect(innerRect,paint);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Rectangles depend on the final size, so they are rebuilt after every layout and before
        // the next draw.
        updateRects();
        ProgressLogger.e("ReadShareModule2ViewGroup "," width = " + getWidth() +
                " height = " + getHeight());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public void setBackgroundTintList(@Nullable ColorStateList tint) {
        super.setBackgroundTintList(tint);
    }

    public ReadShareModule2ViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}

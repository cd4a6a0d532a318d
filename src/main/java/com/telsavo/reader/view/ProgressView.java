/*
 * Draws a filled rounded bar from the left edge whose width in pixels is the progress value.
 * startAnimation grows that width from zero to the current progress with an ObjectAnimator. The
 * animator drives the property named "progress", so each frame goes through setProgress, which
 * stores the value and invalidates.
 */
package com.telsavo.reader.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ProgressView extends View {

    //进度条宽高
    public float progress = 0;
    //圆角半径
    public float radius = 0;
    public Paint paint;
    public int color = Color.BLACK;
    public long duration = 1000L;
    /**
     * Created once in initPaint and reused by every startAnimation call.
     */
    public ObjectAnimator animator;

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        animator = new ObjectAnimator();
        // ObjectAnimator finds setProgress by this name, so renaming either one breaks the
        // animation.
        animator.setPropertyName("progress");
        animator.setTarget(this);
    }

    /**
     * Does not invalidate; the colour is used on the next draw.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }


    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    /**
     * Set the target width with setProgress first; for example, progress 200 with the default
     * duration grows the bar to 200 px over one second.
     */
    public void startAnimation() {
        //如果动画正在进行，先停止动画
        if (animator.isRunning()) {
            // end() jumps the running animation to its final value before the new one restarts
            // from 0.
            animator.end();
        }
        animator.setFloatValues(0, this.progress);
        animator.setDuration(this.duration);
        animator.start();
    }

    public ObjectAnimator getAnimator() {
        return animator;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getProgress() {
        return progress;
    }

    @SuppressLint({"NewApi", "DrawAllocation"})
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        paint.setColor(this.color);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1f);
        // The bar spans from x=0 to progress at full height, so progress 0 gives an empty
        // rectangle.
        RectF rectf = new RectF(0, 0, this.progress, getHeight());
        canvas.drawRoundRect(rectf, radius, radius, paint);
    }
}

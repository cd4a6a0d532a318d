/*
 * Draws a centred download bar with a caption below it, and onDraw picks an empty idle look, a
 * waiting look or a filled downloading look from the state field. setStateLoading and setProgress
 * store the progress and ask for a redraw. setMax sets the range that progress is clamped to and
 * divided by. Both draw methods set the paint's colour before each shape they draw, so drawing one
 * look never carries its colour into the other.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BookProgressBar extends View {
    /**
     * onDraw switches on these three values. State starts idle, and in this code only
     * setStateLoading changes it, always to downloading.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_WAITING = 1;
    private static final int STATE_DOWNLOADING = 2;

    private int state = STATE_IDLE;

    private Paint paint;
    private float textSize;
    private float barWidth;
    private float barHeight;

    private int backgroundColor;
    private int trackColor;
    private int progressColor;
    private int textColor;

    private int progress;
    private int max;

    public BookProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        switch (state) {
            case STATE_IDLE:
                // An idle bar shows nothing, not even its
                // background.
                this.setBackgroundColor(Color.TRANSPARENT);
                break;
            case STATE_WAITING:
                drawWaiting(canvas);
                break;
            case STATE_DOWNLOADING:
                drawDownloading(canvas);
                break;
            default:
                break;
        }
    }

    private void drawWaiting(Canvas canvas) {
        this.setBackgroundColor(backgroundColor);

        final int w = this.getWidth();
        final int h = this.getHeight();
        // The cast applies to w - barWidth before the integer halving, which centres the bar: w
        // 300 and barWidth 200 give barLeft 50.
        final int barLeft = (int) (w - barWidth) / 2;

        paint.setColor(trackColor);
        paint.setStyle(Paint.Style.FILL);
        // The bar's bottom edge sits 4 px above the vertical centre and the caption's baseline 4
        // px below it, leaving an 8 px gap between them.
        canvas.drawRect(barLeft, h / 2 - barHeight - 4, barWidth + barLeft, h / 2 - 4, paint);

        paint.setTextSize(textSize);
        paint.setColor(textColor);
        // Centres the caption by subtracting its measured width, which depends on the text size
        // set just above.
        canvas.drawText("等待下载", (w - (int) paint.measureText("等待下载")) / 2, h / 2 + 4, paint);
    }

    private void drawDownloading(Canvas canvas) {
        this.setBackgroundColor(backgroundColor);

        final int w = this.getWidth();
        final int h = this.getHeight();
        final int barLeft = (int) (w - barWidth) / 2;

        paint.setColor(trackColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(barLeft, h / 2 - barHeight - 4, barWidth + barLeft, h / 2 - 4, paint);

        // 已下载部分
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.FILL);
        // The filled width scales barWidth by progress/max in float: barWidth 200, progress 30 and
        // max 120 fill 50 px, so the right edge lands at barLeft + 50.
        canvas.drawRect(barLeft, h / 2 - barHeight - 4, barLeft + barWidth * progress / max, h
                / 2 - 4, paint);

        paint.setTextSize(textSize);
        paint.setColor(textColor);
        canvas.drawText("下载中", (w - (int) paint.measureText("下载中")) / 2, h / 2 + 4, paint);
    }

    public void setStateLoading(int value) {
        // The state switches to downloading before the argument is checked, so a negative value
        // throws but still leaves the bar in the downloading look.
        state = STATE_DOWNLOADING;

        if (value < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped to max rather than rejected.
        if (value > max) {
            value = max;
        }
        if (value <= max) {
            progress = value;
            // A visible bar is invalidated at once; otherwise only a new layout pass is requested.
            // invalidate must run on the UI thread, unlike postInvalidate in setProgress.
            if (this.isShown()) {
                invalidate();
            } else {
                forceLayout();
            }
        }
    }

    /**
     * 获取最大值
     */
    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置最大值
     */
    public synchronized void setMax(int max) {
        // max is the divisor for the filled width, so it should be set before progress; changing
        // it does not re-clamp a progress already stored.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取当前进度
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置当前进度
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            // postInvalidate queues the redraw on the UI thread, so this setter may be called from
            // another thread. Unlike setStateLoading it leaves the state alone, so the fill shows
            // only once the state is downloading.
            postInvalidate();
        }
    }
}

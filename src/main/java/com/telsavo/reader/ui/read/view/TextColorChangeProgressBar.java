/*
 * A horizontal progress bar with a rounded border, a fill cut at the progress fraction of the
 * width, and an optional centred label whose covered part turns white. Colors come from
 * normalColor until the bar is stopped, then from activeColor; setProgress at or above the maximum
 * stops the bar. Paints, textBounds and progressRect are created on the first onMeasure, so the
 * view must be measured before it draws. In onDraw, drawCenteredText fills textBounds before
 * drawLeftText reads it, so those calls must keep their order.
 */
package com.telsavo.reader.ui.read.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.telsavo.reader.R;

public class TextColorChangeProgressBar extends View {

    /**
     * Replaced by the integer at attribute index 2 when the view is inflated.
     */
    public float maxProgress = 100.0f;
    /**
     * 当前进度
     */
    public float progress;

    /**
     * 进度条外框宽度
     */
    public int strokeWidth;
    /**
     * 圆角
     */
    public int cornerRadius;
    /**
     * 是否停止
     */
    public boolean stopped;

    /**
     * 正常时进度条颜色
     */
    public int normalColor;
    /**
     * 停止时进度条颜色
     */
    public int activeColor;

    /**
     * 进度文本大小
     */
    public int textSize;

    /**
     * 进度文本
     */
    public String progressText;

    /**
     * 进度条画笔
     */
    public Paint borderPaint;
    /**
     * 当前画板填充色进度条画笔
     */
    public Paint fillPaint;
    /**
     * 当前画板字体进度条画笔
     */
    public Paint textPaint;


    /**
     * Pixel extent of progressText; refreshed by drawCenteredText on every frame and read by
     * drawLeftText.
     */
    public Rect textBounds;

    /**
     * 进度条背景Rect
     */
    public RectF progressRect;

    /**
     * 进度条当前颜色
     */
    public int currentColor;

    /**
     * Height in dp, used when the height spec is AT_MOST or UNSPECIFIED.
     */
    public int defaultHeight = 35;

    public float getProgress() {
        return progress;
    }

    public TextColorChangeProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextColorChangeProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }


    public final void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TextColorChangeProgressBar);
        try {
            // getDimension returns pixels, and its defaults (12 here, 1 for the stroke) are also
            // used as raw pixels, not dp.
            textSize = (int) ta.getDimension(5, 12);
            normalColor = ta.getColor(1, Color.parseColor("#40c4ff"));
            activeColor = ta.getColor(4, Color.parseColor("#ff9800"));
            cornerRadius = (int) ta.getDimension(3, 0);
            strokeWidth = (int) ta.getDimension(0, 1);
            maxProgress = ta.getInt(2, 100);
        } finally {
            ta.recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBorder(canvas);
        drawProgressFill(canvas);
        // Border and fill are drawn first, then the label in the bar color, then the white part on
        // top of it.
        if (!TextUtils.isEmpty(progressText)) {
            drawCenteredText(canvas);
            drawLeftText(canvas);
        }

    }

    /**
     * 绘制边框
     *
     * @param canvas 画布
     */
    public final void drawBorder(Canvas canvas) {
        borderPaint.setColor(currentColor);
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, borderPaint);
    }


    /**
     * 画面左边的文字
     *
     * @param canvas 画布
     */
    public final void drawLeftText(Canvas canvas) {
        // The fill fraction uses the full measured width rather than progressRect, e.g. progress
        // 40 of 100 on a 300 px bar gives 120 px.
        float progressWidth = progress / maxProgress * getMeasuredWidth();//进度条进度
        int avalibaleWidth = getMeasuredWidth();//进度条最大宽度
        // The subtraction is integer division before the float conversion, e.g. width 300 and text
        // 61 px give 119, not 119.5.
        float startTxt = (avalibaleWidth - textBounds.width()) / 2;//中间文字在画面中开始显示的位置
        float textWidth = textBounds.width();//进度条中间文字宽度
        if (progressWidth > 0) {
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.LEFT);
            Paint.FontMetrics baselineMetrics = textPaint.getFontMetrics();
            // FontMetrics top is negative, so subtracting top and bottom from the rect's top plus
            // bottom and halving centres the font box vertically in the bar.
            float fontBaselineY = (progressRect.top + progressRect.bottom - baselineMetrics.bottom - baselineMetrics.top) / 2;
            // White text appears only once the fill reaches the label's start; the clip runs from
            // there to the fill edge, capped at 1.1 times the text width, e.g. start 120 and fill
            // 150 make the first 30 px of the label white.
            if (progressWidth > startTxt) {
                canvas.save();
                //裁剪画布
                canvas.clipRect(startTxt, 0, Math.min(progressWidth, textWidth * 1.1f + startTxt), getMeasuredHeight());
                //绘制白色实心文字
                canvas.drawText(progressText, startTxt, fontBaselineY, textPaint);
                // save and restore limit the clip to the white text, so later drawing is not cut
                // off.
                canvas.restore();
            }
        }
    }

    /**
     * 画面中间的文字
     *
     * @param canvas 画布
     */
    public final void drawCenteredText(Canvas canvas) {
        textPaint.setColor(currentColor);
        // getTextBounds fills the shared textBounds that drawLeftText uses on the same frame.
        textPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);

        // The horizontal centre of progressRect; with Align.CENTER the text is centred on this
        // point.
        float textCenterX = progressRect.right + progressRect.left;
        textCenterX = textCenterX / 2;
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics baselineMetrics = textPaint.getFontMetrics();
        float fontBaselineY = (progressRect.top + progressRect.bottom - baselineMetrics.bottom - baselineMetrics.top) / 2;
        canvas.drawText(progressText, textCenterX, fontBaselineY, textPaint);
    }

    /**
     * 绘制填充
     */
    public final void drawProgressFill(Canvas canvas) {
        fillPaint.setColor(currentColor);
        float pw = progress / maxProgress * getMeasuredWidth();
        if (pw > 0) {
            canvas.save();
            // Clipping a full rounded rectangle keeps the rounded left corners while cutting the
            // fill straight at the progress edge.
            canvas.clipRect(0, 0, pw, getMeasuredHeight());
            canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, fillPaint);
            canvas.restore();
        }
    }

    public void setProgress(float progress) {
        // Values below the maximum are stored as given, and negative ones draw no fill; reaching
        // the maximum clamps the value and switches to activeColor. A later lower value keeps that
        // color until setStop(false).
        if (progress < maxProgress) {
            this.progress = progress;
        } else {
            this.progress = maxProgress;
            stop();
        }
        invalidate();
    }

    public void stop() {
        setStop(true);
    }

    public void setProgressText(String progressText) {
        // Does not invalidate; the new text appears on the next redraw, such as the one
        // setProgress triggers.
        this.progressText = progressText;
    }

    public void setStop(boolean stop) {
        this.stopped = stop;
        if (stop) {
            // When called before the first measure, initPaints later derives the same color from
            // stopped, so the choice survives.
            currentColor = activeColor;
        } else {
            currentColor = normalColor;
        }
        invalidate();
    }

    public void setMaxProgress(float maxProgress) {
        // Does not clamp the current progress or redraw.
        this.maxProgress = maxProgress;
    }

    /**
     * Width always follows the spec. Paints are created on the first measure only; progressRect
     * follows every measured size.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightResult = 0;
        // Height ignores the AT_MOST limit and uses defaultHeight, e.g. 35 dp at density 3 gives
        // 105 px.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            heightResult = dpToPx(defaultHeight);
        } else if (heightMode == MeasureSpec.EXACTLY) {
            heightResult = heightSize;
        }
        setMeasuredDimension(widthSize, heightResult);
        if (borderPaint == null) {
            initPaints();
        }
        // initPaints also creates progressRect, so this call never sees null; it keeps the
        // rectangle inset by the stroke width at each new size.
        progressRect.set(strokeWidth, strokeWidth,
                getMeasuredWidth() - strokeWidth, getMeasuredHeight() - strokeWidth);
    }

    public final void initPaints() {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textBounds = new Rect();

        progressRect = new RectF(strokeWidth, strokeWidth,
                getMeasuredWidth() - strokeWidth, getMeasuredHeight() - strokeWidth);

        if (stopped) {
            currentColor = activeColor;
        } else {
            currentColor = normalColor;
        }
    }

    public final int dpToPx(int dpValue) {
        Context mContext = getContext();
        float scale = mContext.getResources().getDisplayMetrics().density;
        // The cast truncates, e.g. 35 dp at density 2.625 gives 91.875, stored as 91.
        return (int) ((float) dpValue * scale);
    }
}

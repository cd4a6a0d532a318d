/*
 * Draws a rounded, outlined bar whose left part fills in proportion to progress over maxProgress,
 * with optional centred label text. onMeasure sets up the paints once and sizes progressRect.
 * onDraw then paints the outline, the fill, and the label twice: once in the bar colour across the
 * whole bar, and once in white clipped to the filled part, so the text seems to change colour as
 * the fill passes it. Reaching the maximum through setProgress switches the bar to the stop
 * colour.
 */
package com.telsavo.reader.ui.read;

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
    private RectF progressRect;
    private Paint strokePaint;
    private Paint fillPaint;
    private Paint textPaint;
    private Rect textBounds;

    /**
     * In dp; dpToPx converts it whenever the height mode is not exact.
     */
    private int defaultHeight = 35;
    
    private int textSize;
    private int strokeWidth;
    private int cornerRadius;
    private int stopColor;
    private int normalColor;
    private int currentColor;
    private float progress;
    private float maxProgress = 100;
    
    private String progressText;

    private boolean finished;
    private boolean stopped;

    public TextColorChangeProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    public TextColorChangeProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read by index: 0 text size, 1 normal colour, 2 stop colour, 3 corner radius,
     * 4 stroke width, 5 maximum. The dimension defaults are taken as raw pixels, not dp.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TextColorChangeProgressBar);

        try {
            textSize = (int) typedArray.getDimension(0, 12);
            normalColor = typedArray.getColor(1, Color.parseColor("#40c4ff"));
            stopColor = typedArray.getColor(2, Color.parseColor("#ff9800"));
            cornerRadius = (int) typedArray.getDimension(3, 0);
            strokeWidth = (int) typedArray.getDimension(4, 1);
            maxProgress = typedArray.getInt(5, 100);
        } finally {
            typedArray.recycle();
        }
    }

    private void initPaints() {
        //边框画笔
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        //背景画笔
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        //文字画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        //初始化矩形
        textBounds = new Rect();
        // This is resized by onMeasure on every pass. initPaints runs once, because onMeasure
        // calls it only while strokePaint is null.
        progressRect = new RectF(strokeWidth, strokeWidth, getMeasuredWidth() - strokeWidth, getMeasuredHeight() - strokeWidth);
        //初始化颜色
        if (stopped) {
            currentColor = stopColor;
        } else {
            currentColor = normalColor;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        switch (mode) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                // Wrap-content and unspecified heights become 35dp. The width is always taken as given.
                height = dpToPx(defaultHeight);
                break;
            default:
                height = 0;
                break;
        }
        setMeasuredDimension(width, height);
        if (strokePaint == null) {
            initPaints();
        }
        // Insetting by the stroke width on every side keeps the outline's stroke, which straddles
        // the rect edge, inside the view.
        progressRect.set(strokeWidth, strokeWidth, getMeasuredWidth() - strokeWidth, getMeasuredHeight() - strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawProgress(canvas);
        // drawText must run first because it fills textBounds, which drawProgressText uses to
        // place the white copy.
        if(!TextUtils.isEmpty(progressText)) {
            drawText(canvas);
            drawProgressText(canvas);
        }
    }

    private void drawBackground(Canvas canvas) {
        strokePaint.setColor(currentColor);
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, strokePaint);
    }

    private void drawProgress(Canvas canvas) {
        fillPaint.setColor(currentColor);
        // Example: progress 30 of 100 on a 200px-wide view puts the clip edge at 60px. The whole
        // rounded rect is drawn inside that clip, so the fill keeps the bar's left corners.
        float radio = progress / maxProgress;
        float progressRight = radio * getMeasuredWidth();
        if (progressRight > 0) {
            canvas.save(Canvas.CLIP_SAVE_FLAG);
            canvas.clipRect(0, 0, progressRight, getMeasuredHeight());
            canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, fillPaint);
            canvas.restore();
        }
    }

    private void drawText(Canvas canvas) {
        textPaint.setColor(currentColor);
        textPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float xPos = (progressRect.right + progressRect.left) / 2;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Subtracting the font's top and bottom metrics from the rect's top plus bottom, then
        // halving, places the baseline so the glyph box is vertically centred.
        float yPos = (progressRect.top + progressRect.bottom - fontMetrics.bottom - fontMetrics.top) / 2;;
        canvas.drawText(progressText, xPos, yPos, textPaint);
    }

    private void drawProgressText(Canvas canvas) {
        float radio = progress / maxProgress;
        float textRight = radio * getMeasuredWidth();
        if(textRight <= 0) {
            return ;
        }
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.LEFT);
        int textWidth = textBounds.width();
        // Left-aligning at half the free width lays the white copy over the centred coloured one.
        // Example: width 200 and text width 40 give xPos 80; at 50% progress textRight is 100, so
        // the clip spans 80 to 100 and the left half of the label turns white. The clip never
        // reaches past 1.1 text widths from xPos.
        float xPos = (getMeasuredWidth() - textWidth) / 2;
        if (textRight > xPos) {
            canvas.save(Canvas.CLIP_SAVE_FLAG);
            canvas.clipRect(xPos, 0, Math.min(textRight, xPos + textWidth * 1.1f), getMeasuredHeight());
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float yPos = (progressRect.top + progressRect.bottom - fontMetrics.bottom - fontMetrics.top) / 2;
            canvas.drawText(progressText, xPos, yPos, textPaint);
            canvas.restore();
        }
    }

    public void setProgress(float progress) {
        // A value at or above the maximum is clamped to it and finishes the bar, which also
        // switches it to the stop colour. Lower values, negatives included, are stored as given,
        // and a negative one draws no fill.
        if (progress < maxProgress) {
            this.progress = progress;
        } else {
            this.progress = maxProgress;
            finish();
        }
        invalidate();
    }

    public void setStop(boolean isStop) {
        this.stopped = isStop;
        if (stopped) {
            currentColor = stopColor;
        } else {
            currentColor = normalColor;
        }
        invalidate();
    }

    /**
     * Marks the bar finished and recolours it with the stop colour through setStop.
     */
    public void finish() {
        finished = true;
        setStop(true);
    }

    public float getProgress() {
        return progress;
    }

    private int dpToPx(int dp) {
        // Truncates toward zero; at density 2 the 35dp default height becomes 70px.
        return (int) (getContext().getResources().getDisplayMetrics().density * dp);
    }

    public void setProgressText(String progressText) {
        // Stores the text without invalidating, so it appears on the next redraw, such as the one
        // setProgress requests.
        this.progressText = progressText;
    }

    public void setMaxProgress(float maxProgress) {
        // Does not re-clamp the current progress or redraw. A maximum of zero makes the progress
        // ratio in the draw methods infinite or NaN.
        this.maxProgress = maxProgress;
    }
}

package com.telsavo.reader.ui.read.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * 在滑块上绘制进度文字的 SeekBar，文字由 ProgressTextListener.formatProgress 给出
 */
public class SeekBarWithText extends AppCompatSeekBar {

    public interface ProgressTextListener extends SeekBar.OnSeekBarChangeListener {
        String formatProgress(int progress, int max);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private ProgressTextListener textListener;

    public SeekBarWithText(Context context) {
        this(context, null);
    }

    public SeekBarWithText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public SeekBarWithText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        textListener = l instanceof ProgressTextListener ? (ProgressTextListener) l : null;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (textListener == null) {
            return;
        }
        String text = textListener.formatProgress(getProgress(), getMax());
        if (text == null || text.isEmpty()) {
            return;
        }
        Drawable thumb = getThumb();
        float cx;
        float cy;
        if (thumb != null) {
            Rect b = thumb.getBounds();
            cx = getPaddingLeft() - getThumbOffset() + b.exactCenterX();
            cy = getPaddingTop() + b.exactCenterY();
        } else {
            cx = getWidth() / 2f;
            cy = getHeight() / 2f;
        }
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        canvas.drawText(text, cx, cy - textBounds.exactCenterY(), textPaint);
    }
}

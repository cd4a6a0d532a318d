/*
 * Sizes and draws the text to the tight pixel bounds of its glyphs instead of TextView's line
 * metrics. measureTextBounds fills the shared textBounds using a separate Paint set to the current
 * text size. onMeasure then replaces the measured size with those bounds, and onDraw draws the
 * text shifted so the glyph box starts at the view's top-left. Only the text size and colour are
 * copied into that Paint, and the text is drawn as one line without TextView's own drawing.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 无内边距的TextView
 */
public class TextViewWithoutPadding extends AppCompatTextView {

    public final Paint textPaint = new Paint();
    public final Rect textBounds = new Rect();

    public TextViewWithoutPadding(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithoutPadding(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final String measureTextBounds() {
        String text = getText().toString();
        int textLength = text.length();
        textPaint.setTextSize(getTextSize());
        textPaint.getTextBounds(text, 0, textLength, textBounds);
        // Empty text is forced to zero width, so the view then measures 1 pixel wide.
        if (textLength == 0) {
            textBounds.right = textBounds.left;
        }
        return text;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        String text = measureTextBounds();
        int textOffsetLeft = textBounds.left;
        int textOffsetBottom = textBounds.bottom;
        textBounds.offset(-textOffsetLeft, -textBounds.top);
        textPaint.setAntiAlias(true);
        textPaint.setColor(getCurrentTextColor());
        // The baseline lands at minus the original top. For example, a top of -30 and a bottom of
        // 8 give y = 38 - 8 = 30, so the tallest glyph touches y 0; x = -left does the same
        // horizontally.
        canvas.drawText(text, -textOffsetLeft, textBounds.bottom - textOffsetBottom, textPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureTextBounds();
        // Height is the rise above the baseline plus 3, so a top of -30 gives 33, and descenders
        // reaching more than 3 pixels below the baseline fall outside it.
        setMeasuredDimension(textBounds.width() + 1, -textBounds.top + 3);
    }
}

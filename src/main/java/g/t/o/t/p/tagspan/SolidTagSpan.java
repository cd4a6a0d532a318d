/*
 * Draws the span's text on a filled rounded rectangle in backgroundColor, with the text in
 * textColor. The rectangle covers the whole line height from top to bottom. getSize reserves the
 * text width plus tagPadding. Only the paint color is changed and then restored.
 */
package g.t.o.t.p.tagspan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util4.ClickUtils;

/**
 * 实心tag
 */
public class SolidTagSpan extends ReplacementSpan {
    // 标签左右两边的空白padding
    public final int tagPadding;
    // 圆角半径
    public final int cornerRadius;
    // 文字和边框之间的间距
    public final int innerPadding;

    // 背景颜色
    public final int backgroundColor;
    // 文字颜色
    public final int textColor;

    public SolidTagSpan(int backgroundColor, int textColor) {
        this.tagPadding = ClickUtils.dp2px(12f);
        this.cornerRadius = ClickUtils.dp2px(3f);
        this.innerPadding = ClickUtils.dp2px(4f);

        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        int oldColor = paint.getColor();
        paint.setColor(backgroundColor);

        // 画个圆角矩形
        float right = (int) paint.measureText(text, start, end) + innerPadding * 2 + x;
        RectF rectF = new RectF(x, top, right, bottom);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        // 画文本
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + innerPadding, y,  paint);

        paint.setColor(oldColor);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                       @Nullable Paint.FontMetricsInt fm) {
        // fm is not touched, so the tag does not change the line height.
        return (int)paint.measureText(text, start, end) + tagPadding;
    }
}

/*
 * Draws the span's text inside a rounded outline in strokeColor, with the text in textColor. All
 * sizes come from dp values converted once in the constructor. getSize reserves the text width
 * plus tagPadding. draw fits the outline inside the line's top and bottom, centers the text in it,
 * and restores the paint afterwards. The line's font metrics are never changed.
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
 * 空心tag
 */
public class OutlineTagSpan extends ReplacementSpan {
    // 标签左右两边的空白padding
    public final int tagPadding;
    // 圆角半径
    public final int cornerRadius;
    // 文字和边框之间的内边距
    public final int innerPadding;
    // 描边宽度
    public final int strokeWidth;

    // 描边颜色
    public final int strokeColor;
    // 文字颜色
    public final int textColor;

    public OutlineTagSpan(int strokeColor, int textColor) {
        this.tagPadding = ClickUtils.dp2px(12f);
        this.cornerRadius = ClickUtils.dp2px(3f);
        this.innerPadding = ClickUtils.dp2px(4f);
        this.strokeWidth = ClickUtils.dp2px(1f);

        this.strokeColor = strokeColor;
        this.textColor = textColor;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        float oldWidth = paint.getStrokeWidth();
        boolean oldAntiAlias = paint.isAntiAlias();
        paint.setAntiAlias(true);

        // Example at density 2: innerPadding 8 px, stroke 2 px and text 40 px wide give an outline
        // from x+1 to x+55, while getSize reserves 40+24 = 64 px.
        float textWidth = paint.measureText(text, start, end);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float fmTop = y + fm.ascent;
        int padding = innerPadding;
        float fmBottom = y + fm.descent + padding;

        // 描边宽度至少为 1
        float lineWidth = Math.max(1f, strokeWidth);
        float halfLine = lineWidth / 2f;

        // The outline spans the ascent-to-descent box widened by innerPadding, clamped to the line
        // bounds and inset by half the stroke so the stroke is not clipped.
        float strokeRectTop = Math.max(top + halfLine, fmTop - padding + halfLine);
        float strokeRectBottom = Math.min(bottom - halfLine, fmBottom - halfLine);
        // 上面两个不能保证，所以再强制保证下高度
        if ((strokeRectBottom - strokeRectTop) < lineWidth) {
            float centerY = (top + bottom) / 2f;
            strokeRectTop = centerY - Math.max(lineWidth, innerPadding);
            strokeRectBottom = centerY + Math.max(lineWidth, innerPadding);
        }

        float strokeRectLeft = x + halfLine;
        float strokeRectRight = x + innerPadding * 2 + textWidth - halfLine;

        // 画描边 / 线框
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        RectF strokeRect = new RectF(strokeRectLeft, strokeRectTop,
                strokeRectRight, strokeRectBottom);
        canvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, paint);

        // 画文本
        // 文本位置跟随描边矩形定位
        Paint.FontMetrics textFm = paint.getFontMetrics();
        float textCenterY = (strokeRectTop + strokeRectBottom) / 2f;
        // Centers the glyphs in the outline. For example, ascent -30, descent 8 and center 100
        // give baseline 111, so the text spans 81 to 119 with its middle at 100.
        float baseline = textCenterY - (textFm.ascent + textFm.descent) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(oldWidth);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + innerPadding,  baseline, paint);

        // The paint is shared with the surrounding text, so color, style, stroke width and
        // anti-aliasing are restored.
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
        paint.setStrokeWidth(oldWidth);
        paint.setAntiAlias(oldAntiAlias);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                       @Nullable Paint.FontMetricsInt fm) {
        // The width is truncated to an int before tagPadding is added; fm is left unchanged, so
        // the line height stays as it is.
        return (int)paint.measureText(text, start, end) + tagPadding;
    }
}

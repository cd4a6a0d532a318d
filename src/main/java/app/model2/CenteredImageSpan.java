/*
 * Draws an image span centred on the text line. getSize widens the line's font metrics so an image
 * taller than the text still fits, and draw places the image halfway between the top and bottom of
 * the line.
 */
package app.model2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span drawn centred on the text line instead of on the baseline. The drawable's bounds
 * must be set before it is added.
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fontFm = paint.getFontMetricsInt();
            int fontHeight = fontFm.descent - fontFm.ascent;
            int drawableHeight = rect.bottom - rect.top;
            int centerY = fontFm.ascent + fontHeight / 2;
            // For example, ascent -30 and descent 10 give centerY -10. A 60 px image then widens
            // the line to ascent -40 and descent 20.
            fm.ascent = fm.top = Math.min(fontFm.ascent, centerY - drawableHeight / 2);
            fm.descent = fm.bottom = Math.max(fontFm.descent, centerY + drawableHeight / 2);
        }
        // The span width is the right edge of the bounds, which matches the image width only when
        // the bounds start at x = 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // bounds.bottom is used as the image height, which assumes the bounds start at y = 0. The
        // offset centres the image in the line box from top to bottom.
        int transY = top + (bottom - top - drawable.getBounds().bottom) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}

/*
 * ImageSpan that draws its bitmap at the surrounding font's height, with a width of that height
 * times scale, and reserves extraWidth of empty space after it. When the spanned text starts with
 * an ellipsis or a two-dot leader, draw paints that text instead of the image. The sized drawable
 * is held through a weak reference, so getSize and draw share it until it is collected and
 * rebuilt.
 */
package app.model2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class ScaledImageSpan extends ImageSpan {

    public static final char[] ELLIPSIS_CHARS = new char[] {'…'};
    public static final char[] TWO_DOT_LEADER_CHARS = new char[] {'‥'};

    public float scale = 1.0F;
    public int extraWidth = 0;
    public WeakReference<Drawable> cachedDrawable;

    public ScaledImageSpan(Context context, Bitmap b, float scale) {
        super(context, b);
        // A scale of zero or below is ignored and stays at 1.0.
        if (scale > 0) {
            this.scale = scale;
        }
    }

    public ScaledImageSpan(Context context, Bitmap b, float scale, int extraWidth) {
        super(context, b);
        if (scale > 0) {
            this.scale = scale;
        }
        // extraWidth is added to the reported width but never drawn, so it acts as a trailing gap.
        this.extraWidth = extraWidth;
    }

    public Drawable loadDrawable(Paint paint) {
        Drawable d = null;
        if (cachedDrawable != null) {
            d = cachedDrawable.get();
        }
        if (d == null) {
            d = getDrawable();
            // Bounds come from the paint's line spacing, e.g. font height 40 and scale 1.5 give a
            // 60x40 drawable. They stay as computed for the first paint until the weak reference
            // is cleared.
            int fontHeight = paint.getFontMetricsInt(null);
            int towidth = (int) (fontHeight * scale);
            d.setBounds(new Rect(0, 0, towidth, fontHeight));
            cachedDrawable = new WeakReference<>(d);
        }
        return d;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        String label = text.toString().substring(start, end);
        if((ELLIPSIS_CHARS[0] == label.charAt(0)) || (TWO_DOT_LEADER_CHARS[0] == label.charAt(0))) {
            canvas.save();
            canvas.drawText(label, x, y, paint);
            canvas.restore();
        } else {
            Drawable b = loadDrawable(paint);
            canvas.save();
            Paint.FontMetricsInt fm = new Paint.FontMetricsInt();
            paint.getFontMetricsInt(fm);
            // Moves the origin to the baseline plus the (negative) ascent, so the image top lines
            // up with the text ascent, e.g. y 100 and ascent -30 put it at 70.
            canvas.translate(x, y + fm.ascent);
            b.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable b = loadDrawable(paint);
        Rect rect = b.getBounds();
        //沿用画笔的字体度量
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = new Paint.FontMetricsInt();
            paint.getFontMetricsInt(fmPaint);
            fm.ascent = fmPaint.ascent;
            fm.descent = fmPaint.descent;
            fm.top = fmPaint.top;
            fm.bottom = fmPaint.bottom;
        }
        // The width is the drawable's right edge plus the gap, e.g. 60 + 8 = 68.
        return rect.right+extraWidth;
    }

}

/*
 * Produces a same-size copy of the image for Glide with rounded corners. It does this by filling a
 * rounded rectangle with a shader of the source, then optionally stroking a border just inside the
 * edge. equals, hashCode and the disk cache key depend on all three settings, so Glide can reuse
 * results made with identical settings.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners by radius px and draws a border of borderWidth px
 * in borderColor inside the edge (no border when the width is 0).
 */
public class RoundedTransform extends BitmapTransformation {
    private static final String ID = "app.image.RoundedTransform.1";

    public final int radius;
    public final int borderColor;
    public final int borderWidth;

    public RoundedTransform(int radius, int borderColor, int borderWidth) {
        this.radius = radius;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        // The result always matches the source size; the requested outWidth and outHeight do not
        // change it.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        // Marking the bitmap as having alpha keeps the corners outside the rounded rectangle
        // transparent instead of black.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP tiling with the rectangle starting at 0,0 maps every source pixel onto the same
        // spot in the result, so the image is only masked, never scaled.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            // A stroke is centred on its path, so insetting by half the width keeps all of it
            // inside: a width of 4 strokes the rectangle from 2 to w - 2.
            float half = borderWidth / 2f;
            canvas.drawRoundRect(new RectF(half, half, w - half, h - half), radius, radius, border);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedTransform)) {
            return false;
        }
        RoundedTransform other = (RoundedTransform) o;
        return other.radius == radius && other.borderColor == borderColor && other.borderWidth == borderWidth;
    }

    @Override
    public int hashCode() {
        // Built from the same three fields that equals compares, so equal transforms share a hash
        // code.
        return ID.hashCode() + radius * 31 * 31 + borderColor * 31 + borderWidth;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The underscores keep adjacent numbers apart in the key, so for example radius 1 with
        // color 23 and radius 12 with color 3 give different keys.
        messageDigest.update((ID + radius + "_" + borderColor + "_" + borderWidth).getBytes(Key.CHARSET));
    }
}

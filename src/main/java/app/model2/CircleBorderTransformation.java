/*
 * Glide bitmap transformation that crops the centre square of an image, paints it as a circle and
 * strokes a ring of one color over its edge. The constructor converts the border width from dp to
 * pixels and stores it with the color. equals, hashCode and updateDiskCacheKey all derive from
 * those two values, so results for equal settings are treated as the same cache entry. transform
 * ignores the requested output size and returns a square whose side is the shorter side of the
 * input.
 */
package app.model2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 具有边框的圆形图片
 * 1) 显示bitmap环形边框
 * 2) glide变换：圆形图片 + 边框
 *
 */

public class CircleBorderTransformation extends BitmapTransformation {
    public static final String ID = "g.t.o.w.t";
    public static final byte[] ID_BYTES = CircleBorderTransformation.class.getName().getBytes(Key.CHARSET);
    public final float borderWidth;
    public final Paint borderPaint = new Paint();
    public final int borderColor;
    public int hashCache = 0;

    public CircleBorderTransformation(int borderWidth, int borderColor) {
        super();
        // The width is taken in dp and scaled by the system density, e.g. 2 at density 3.0 gives a
        // 6 px stroke.
        this.borderWidth = borderWidth * Resources.getSystem().getDisplayMetrics().density;
        this.borderColor = borderColor;
        // Border
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(this.borderWidth);
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    public final Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // For a 300x200 source, size is 200, x is 50 and y is 0, so the square is cut from the
        // horizontal middle.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        // Glide's pool hands back a bitmap with all pixels cleared, so the corners outside the
        // circle stay transparent.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The square is exactly canvas-sized and drawn from the origin, so the shader places it
        // 1:1 and the circle of radius r at (r, r) shows the image inside it.
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        // 在图片上层沿边缘绘制边框
        float borderTransparentR = r-borderWidth/2;
        // A stroke is centred on its path, so shrinking the radius by half the width keeps the
        // whole ring inside the bitmap, e.g. size 200 and width 6 give radius 97 covering 94 to
        // 100.
        canvas.drawCircle(r, r, borderTransparentR, borderPaint);
        return result;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        return (o instanceof CircleBorderTransformation)
                && borderWidth == ((CircleBorderTransformation) o).borderWidth
                && borderColor == ((CircleBorderTransformation) o).borderColor;
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed; the value is built from ID, width and color and then kept.
        if (hashCache == 0) {
            int result = Util.hashCode(ID.hashCode(), Util.hashCode(borderWidth));
            result = Util.hashCode(result, Util.hashCode(borderColor));
            return hashCache = result;
        }
        return hashCache;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // One 4-byte buffer is reused: the float width is written, the buffer is cleared, then the
        // int color is written. The digest therefore receives ID_BYTES followed by 4 bytes of
        // width and 4 bytes of color.
        ByteBuffer buffer = ByteBuffer.allocate(4);
        if (buffer.hasArray()) {
            messageDigest.update(buffer.putFloat(borderWidth).array());
            buffer.clear();
            messageDigest.update(buffer.putInt(borderColor).array());
        }
    }

}
